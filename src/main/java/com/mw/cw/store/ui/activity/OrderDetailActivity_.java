package com.mw.cw.store.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the order id and the views into OrderDetailActivity. This is the class that
 * intents target.
 */
public final class OrderDetailActivity_ extends OrderDetailActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(ORDER_ID)) {
            orderId = extras.getInt(ORDER_ID);
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.order_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        serviceNameView = (TextView) finder.internalFindViewById(R.id.serviceNameView);
        typeView = (TextView) finder.internalFindViewById(R.id.typeView);
        typeLabelView = (TextView) finder.internalFindViewById(R.id.typeLabelView);
        payStatusView = (TextView) finder.internalFindViewById(R.id.payStatusView);
        payPriceView = (TextView) finder.internalFindViewById(R.id.payPriceView);
        orderIdView = (TextView) finder.internalFindViewById(R.id.orderIdView);
        payTypeView = (TextView) finder.internalFindViewById(R.id.payTypeView);
        payTimeView = (TextView) finder.internalFindViewById(R.id.payTimeView);
        mobileLabel = (TextView) finder.internalFindViewById(R.id.mobileLabel);
        buyerNameView = (TextView) finder.internalFindViewById(R.id.buyerNameView);
        buyerPhoneView = (TextView) finder.internalFindViewById(R.id.buyerPhoneView);
        buyerAddressView = (TextView) finder.internalFindViewById(R.id.buyerAddressView);
        addressBlock = (LinearLayout) finder.internalFindViewById(R.id.addressBlock);
        nameBlock = (LinearLayout) finder.internalFindViewById(R.id.nameBlock);
        phoneBlock = (LinearLayout) finder.internalFindViewById(R.id.phoneBlock);
        contentScroll = (ScrollView) finder.internalFindViewById(R.id.contentScroll);
        titleView = (TitleView) finder.internalFindViewById(R.id.title);
        loadingView = (LoadingView) finder.internalFindViewById(R.id.loading_view);
        noDataView = (TextView) finder.internalFindViewById(R.id.nodata);
        setupTitle();
        loadOrder();
    }
}
