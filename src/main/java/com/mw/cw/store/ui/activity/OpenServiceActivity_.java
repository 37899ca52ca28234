package com.mw.cw.store.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires extras, views and clicks into OpenServiceActivity. This is the class that
 * intents target.
 */
public final class OpenServiceActivity_ extends OpenServiceActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are in place before the parent onCreate, which may replace them from the
        // saved state.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_service_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Only keys that are present are copied, so absent extras keep their defaults.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(STRING_SERVICE_ID)) {
                serviceId = extras.getInt(STRING_SERVICE_ID);
            }
            if (extras.containsKey(STRING_RENEW_MODE)) {
                renewMode = extras.getBoolean(STRING_RENEW_MODE);
            }
            if (extras.containsKey(STRING_SERVICE_NAME)) {
                serviceName = extras.getString(STRING_SERVICE_NAME);
            }
            if (extras.containsKey(STRING_TRY_MODE)) {
                tryMode = extras.getBoolean(STRING_TRY_MODE);
            }
        }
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
        titleView = (TitleView) finder.internalFindViewById(R.id.layout_title);
        shopNameView = (TextView) finder.internalFindViewById(R.id.txtV_shopName);
        contactLayout = (RelativeLayout) finder.internalFindViewById(R.id.layout_contact);
        contactDivider = finder.internalFindViewById(R.id.divider_contact);
        failLoadLayout = (FrameLayout) finder.internalFindViewById(R.id.layout_fail_load);
        serviceNameView = (TextView) finder.internalFindViewById(R.id.txtV_serviceName);
        serviceImageView = (ImageView) finder.internalFindViewById(R.id.imgV_service);
        serviceDescView = (TextView) finder.internalFindViewById(R.id.txtV_service_desc);
        feeGridView = (GridView) finder.internalFindViewById(R.id.grdV_select);
        serviceDemoLayout = (LinearLayout) finder.internalFindViewById(R.id.layout_service_demo);
        payMoneyView = (TextView) finder.internalFindViewById(R.id.txtV_pay_money);
        alipayButton = (RelativeLayout) finder.internalFindViewById(R.id.btn_pay_type_alipay);
        wechatButton = (RelativeLayout) finder.internalFindViewById(R.id.btn_pay_type_wechat);
        mobileView = (TextView) finder.internalFindViewById(R.id.txtV_mobile);
        payButton = (Button) finder.internalFindViewById(R.id.btn_pay);
        openTimeTitleView = (TextView) finder.internalFindViewById(R.id.txtV_openTime_title);
        openTimeView = (TextView) finder.internalFindViewById(R.id.txtV_title_time);
        openDeadlineLayout = (RelativeLayout) finder.internalFindViewById(R.id.layout_open_deadline);
        descriptionContentView = (TextView) finder.internalFindViewById(R.id.description_content_tv);
        descriptionTextView = (TextView) finder.internalFindViewById(R.id.txtV_description);
        loadingView = (LoadingView) finder.internalFindViewById(R.id.loading_view);
        openResultView = (TextView) finder.internalFindViewById(R.id.txtV_openresult);
        demoTitleView = (TextView) finder.internalFindViewById(R.id.txtV_title_service_demo);
        demoContentView = (TextView) finder.internalFindViewById(R.id.txtV_content_service_demo);
        totalPriceView = (TextView) finder.internalFindViewById(R.id.txtV_total_price);
        tipsLayout = (LinearLayout) finder.internalFindViewById(R.id.layout_tips);
        scrollView = (ScrollView) finder.internalFindViewById(R.id.scrollView);
        submitLayout = (RelativeLayout) finder.internalFindViewById(R.id.layout_submit);
        // A view missing from the layout simply gets no click handler.
        if (alipayButton != null) {
            alipayButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectAlipay();
                }
            });
        }
        if (wechatButton != null) {
            wechatButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectWechat();
                }
            });
        }
        if (contactLayout != null) {
            contactLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startCheckMobile();
                }
            });
        }
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pay();
                }
            });
        }
        setupViews();
    }
}
