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

import unnamed.ExtrasReader;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Subclass that wires the order id and the views into OrderDetailActivity. This is the class that
 * intents target.
 */
public final class OrderDetailActivity_ extends OrderDetailActivity implements ViewFinder, ExtrasReader {
    private final InjectionHelper helper = new InjectionHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InjectionHelper previousHelper = InjectionHelper.replaceCurrent(helper);
        InjectionHelper.register((ExtrasReader) this);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(ORDER_ID)) {
            orderId = extras.getInt(ORDER_ID);
        }
        super.onCreate(savedInstanceState);
        InjectionHelper.replaceCurrent(previousHelper);
        setContentView(R.layout.order_detail);
    }

    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewsChanged(this);
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        serviceNameView = (TextView) finder.findView(R.id.serviceNameView);
        typeView = (TextView) finder.findView(R.id.typeView);
        typeLabelView = (TextView) finder.findView(R.id.typeLabelView);
        payStatusView = (TextView) finder.findView(R.id.payStatusView);
        payPriceView = (TextView) finder.findView(R.id.payPriceView);
        orderIdView = (TextView) finder.findView(R.id.orderIdView);
        payTypeView = (TextView) finder.findView(R.id.payTypeView);
        payTimeView = (TextView) finder.findView(R.id.payTimeView);
        mobileLabel = (TextView) finder.findView(R.id.mobileLabel);
        buyerNameView = (TextView) finder.findView(R.id.buyerNameView);
        buyerPhoneView = (TextView) finder.findView(R.id.buyerPhoneView);
        buyerAddressView = (TextView) finder.findView(R.id.buyerAddressView);
        addressBlock = (LinearLayout) finder.findView(R.id.addressBlock);
        nameBlock = (LinearLayout) finder.findView(R.id.nameBlock);
        phoneBlock = (LinearLayout) finder.findView(R.id.phoneBlock);
        contentScroll = (ScrollView) finder.findView(R.id.contentScroll);
        titleView = (TitleView) finder.findView(R.id.title);
        loadingView = (LoadingView) finder.findView(R.id.loading_view);
        noDataView = (TextView) finder.findView(R.id.nodata);
        setupTitle();
        loadOrder();
    }
}
