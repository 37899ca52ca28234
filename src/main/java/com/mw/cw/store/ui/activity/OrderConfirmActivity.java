/*
 * Shows the order confirmation screen for one goods item and hands a complete order to
 * PayActivity. Goods data arrive as intent extras. The receiver address comes from an
 * AddressPresenter request or from the address screen's reply. Count, pay type and address survive
 * recreation through the saved-state bundle. The quantity editor, price labels, pay-type marks and
 * submit all share the goodsCount, payType and addressInfo fields, and submit only goes on once
 * validateOrder finds name, mobile and address filled in.
 */
package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mw.cw.basestyle.widget.TitleView_;
import com.mw.cw.store.R;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.OrderDetail;
import com.mw.cw.store.widget.NumEditView;
import com.mw.tools.DialogHelper;
import com.mw.tools.ToastUtil;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.AddressCallback;
import unnamed.AddressPresenter;
import unnamed.FeeFormatter;
import com.mw.tools.LoadingDialog;
import unnamed.NetworkChecker;

@EActivity(resName = "order_confirm_v")
public class OrderConfirmActivity extends FragmentActivity implements AddressCallback {

    /**
     * Request code for the address screen; its reply is only accepted together with
     * RESULTCODE_EDIT_ADDRESSINFO, not RESULT_OK, as onActivityResult checks.
     */
    public static final int REQUESTCODE_EDIT_ADDRESSINFO = 100;
    public static final int RESULTCODE_EDIT_ADDRESSINFO = 101;
    public static final String ORDER_GOODS_ID = "order_goods_id";
    public static final String ORDER_GOODS_NAME = "order_goods_name";
    public static final String ORDER_GOODS_LOGO = "order_goods_logo";
    public static final String ORDER_GOODS_COUNT = "order_goods_count";
    public static final String ORDER_GOODS_UNIT_PRICE = "order_goods_unit_price";
    public static final String ORDER_GOODS_INTRODUCTION = "order_goods_introduction";
    public static final String ORDER_PAY_TYPE = "order_pay_type";
    /**
     * Saved-state flag that onSaveInstanceState always writes as true, so any restore from a
     * bundle counts as a configuration change for loadAddress.
     */
    public static final String IS_ORIENTATION_CHANGED = "isOrientationChanged";

    @ViewById(resName = "layout_title")
    TitleView_ titleView;

    @ViewById
    TextView shopNameView;
    @ViewById
    RelativeLayout editAddressLayout;
    @ViewById
    TextView editAddressText;
    @ViewById
    TextView buyerNameView;
    @ViewById
    TextView buyerPhoneView;
    @ViewById
    TextView buyerAddressView;
    @ViewById
    ImageView goodsImage;
    @ViewById
    TextView goodsNameView;
    @ViewById
    TextView unitPriceView;
    @ViewById
    NumEditView numEditView;
    @ViewById
    TextView totalPriceView;
    @ViewById
    TextView freightView;
    @ViewById
    LinearLayout goodIntroLayout;
    @ViewById
    TextView shoppingDeclareView;
    @ViewById
    ImageView alipayCheck;
    @ViewById
    ImageView wxpayCheck;
    @ViewById
    RelativeLayout aliPayLayout;
    @ViewById
    RelativeLayout wxPayLayout;
    @ViewById
    TextView cartView;
    @ViewById
    Button submitButton;

    /**
     * Created by showError on first use and then reused, so repeated errors update one dialog
     * instead of opening new ones.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set by loadAddress only when it actually starts a request; it stays null when a restored
     * address makes the request unnecessary.
     */
    private AddressPresenter addressRequest;

    @Extra(ORDER_GOODS_NAME)
    String goodsName;

    @Extra(ORDER_GOODS_LOGO)
    String goodsLogo;

    /**
     * Price of one item; every total on this screen is unitPrice times the count in int
     * arithmetic, which wraps past Integer.MAX_VALUE.
     */
    @Extra(ORDER_GOODS_UNIT_PRICE)
    int unitPrice;

    /**
     * Starts from the intent, is replaced from saved state in onCreate, and is kept in step with
     * the quantity editor afterwards.
     */
    @Extra(ORDER_GOODS_COUNT)
    int goodsCount;

    @Extra(ORDER_GOODS_ID)
    int goodsId;

    @Extra(ORDER_GOODS_INTRODUCTION)
    String goodsIntroduction;

    /**
     * Not shown on this screen; it is only forwarded to PayActivity on submit.
     */
    @Extra("successDesc")
    String successDesc;

    /**
     * Null until an address is loaded, restored or returned by the address screen; validateOrder
     * blocks submit while it is null or incomplete.
     */
    private OrderDetail.AddressInfo addressInfo;

    // 1: WeChat Pay, 2: Alipay (default)
    private int payType = 2;

    private boolean orientationChanged = false;

    @AfterViews
    void setupViews() {
        shopNameView.setText(StoreServiceManager.getShopName());
        titleView.setTitle(goodsName);
        goodsNameView.setText(goodsName);
        unitPriceView.setText(FeeFormatter.formatPrice(unitPrice));
        if (!TextUtils.isEmpty(goodsLogo)) {
            Picasso.get()
                    .load(goodsLogo)
                    .into(goodsImage);
        }
        bindAddress(addressInfo);
        selectPayType(payType);
        updatePrices(goodsCount);
        updateGoodsIntro();
        numEditView.setCount(goodsCount);
        numEditView.setVisibility(View.VISIBLE);

        // Each quantity change updates goodsCount, so the submit extras and the saved state match
        // what the editor shows.
        numEditView.setOnClickBtnListener(new NumEditView.OnNumChangeListener() {
            @Override
            public void onCountChanged(int count) {
                goodsCount = count;
                updatePrices(count);
            }
        });
    }

    /**
     * Example: unitPrice 1500 and count 3 pass 4500 to FeeFormatter.formatPrice for both labels;
     * the cart label also gets the count itself as its first format argument.
     */
    private void updatePrices(int count) {
        totalPriceView.setText(FeeFormatter.toDisplayText(String.format(getString(R.string.store_order_total_price),
                FeeFormatter.formatPrice(unitPrice * count))));
        cartView.setText(FeeFormatter.toDisplayText(String.format(getString(R.string.store_order_cart), count,
                FeeFormatter.formatPrice(unitPrice * count))));
    }

    private void updateGoodsIntro() {
        // A null or empty introduction hides the whole block instead of showing an empty label.
        if (TextUtils.isEmpty(goodsIntroduction)) {
            goodIntroLayout.setVisibility(View.GONE);
        } else {
            goodIntroLayout.setVisibility(View.VISIBLE);
            shoppingDeclareView.setText(goodsIntroduction);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state overrides values the extras already set, so the bundle's count and pay type
        // win over the intent's.
        if (savedInstanceState != null) {
            orientationChanged = savedInstanceState.getBoolean(IS_ORIENTATION_CHANGED);
            // A new AddressInfo is created even when the bundle holds no address keys; getString
            // then yields null for each field, and validateOrder later rejects the missing name.
            if (addressInfo == null) {
                addressInfo = new OrderDetail.AddressInfo();
            }
            addressInfo.setName(savedInstanceState.getString("order_address_name"));
            addressInfo.setMobile(savedInstanceState.getString("order_address_mobile"));
            addressInfo.setAddress(savedInstanceState.getString("order_address_address"));

            goodsCount = savedInstanceState.getInt(ORDER_GOODS_COUNT);
            payType = savedInstanceState.getInt(ORDER_PAY_TYPE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, which is what lets loadAddress skip the address request after any
        // recreation.
        outState.putBoolean(IS_ORIENTATION_CHANGED, true);
        outState.putInt(ORDER_GOODS_COUNT, goodsCount);
        outState.putInt(ORDER_PAY_TYPE, payType);

        // With no address yet nothing is saved, and the restore in onCreate then builds an
        // AddressInfo from null strings.
        if (addressInfo != null) {
            outState.putString("order_address_name", addressInfo.getName());
            outState.putString("order_address_mobile", addressInfo.getMobile());
            outState.putString("order_address_address", addressInfo.getAddress());
        }

    }

    @AfterViews
    void loadAddress() {
        // The request is skipped only when restoring with a non-empty address; a first launch, or
        // a restore without one, starts AddressPresenter, whose results return through
        // showAddress, showError and showMessage.
        if (orientationChanged && addressInfo != null && !TextUtils.isEmpty(addressInfo.getAddress())) {
            //configuration changed, no need to acquire address again
        } else {
            addressRequest = new AddressPresenter(this);
            addressRequest.loadAddress();
        }
    }

    @Click(resName = "rlEditAddress")
    void onEditAddressClick() {
        // With no address yet, the address screen opens empty.
        OrderAddressActivity_.IntentBuilder_ intent = OrderAddressActivity_.builder(this);
        Intent it = intent.get();
        // The goods id is only sent together with an existing address.
        if (addressInfo != null) {
            it.putExtra("order_address_name", addressInfo.getName());
            it.putExtra("order_address_mobile", addressInfo.getMobile());
            it.putExtra("order_address_address", addressInfo.getAddress());
            it.putExtra("order_serviceid", goodsId);
        }
        // The reply is handled in onActivityResult under REQUESTCODE_EDIT_ADDRESSINFO.
        startActivityForResult(it, REQUESTCODE_EDIT_ADDRESSINFO);
    }

    @Click(resName = "rlAliPay")
    void onAliPayClick() {
        selectPayType(2);
    }

    @Click(resName = "rlWxPay")
    void onWxPayClick() {
        selectPayType(1);
    }

    /**
     * Any value is stored, but only 1 and 2 change the check marks; any other value leaves both
     * images as they were.
     */
    private void selectPayType(int payType) {
        this.payType = payType;
        switch (payType) {
            case 1:
                alipayCheck.setSelected(false);
                wxpayCheck.setSelected(true);
                break;
            case 2:
                alipayCheck.setSelected(true);
                wxpayCheck.setSelected(false);
                break;
        }
    }

    @Click(resName = "btnSubmitOrder")
    void onSubmitClick() {
        // Returns without doing anything else when NetworkChecker reports no network.
        if (!NetworkChecker.checkNetwork(this, getSupportFragmentManager(), getString(R.string.network_not_avaliable))) {
            return;
        }
        // validateOrder guarantees addressInfo is non-null before its mobile is read below.
        if (validateOrder()) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("mobile", addressInfo.getMobile());
            // The amount uses the editor's current count while the goodsCount extra uses the
            // field; the change listener keeps them equal. Example: count 2 at unitPrice 990
            // passes 1980 to formatOrderAmount.
            intent.putExtra("OrderAmount", FeeFormatter.formatOrderAmount(numEditView.getCount() * unitPrice));
            intent.putExtra("serviceName", goodsName);
            intent.putExtra("goodsCount", goodsCount);
            intent.putExtra("serviceId", goodsId);
            intent.putExtra("payType", payType);
            intent.putExtra("successDesc", this.successDesc);
            // The address travels to PayActivity as a JSON string built by Gson.
            intent.putExtra("addressInfo", new Gson().toJson(addressInfo, OrderDetail.AddressInfo.class));
            // Request code 101 marks the pay screen; onActivityResult closes this screen when it
            // returns RESULT_OK.
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Checks run in order and stop at the first missing field, showing one toast prompt for that
     * field only.
     */
    private boolean validateOrder() {
        if (addressInfo == null) {
            ToastUtil.show("请填写收货人信息");
            return false;
        }
        if (TextUtils.isEmpty(addressInfo.getName())) {
            ToastUtil.show("请填写收件人姓名");
            return false;
        }
        if (TextUtils.isEmpty(addressInfo.getMobile())) {
            ToastUtil.show("请填写收货人联系电话");
            return false;
        }
        if (TextUtils.isEmpty(addressInfo.getAddress())) {
            ToastUtil.show("请填写收货人详细地址");
            return false;
        }
        return true;
    }

    @Override
    public void showAddress(OrderDetail.AddressInfo address) {
        this.addressInfo = address;
        bindAddress(address);
    }

    private void bindAddress(OrderDetail.AddressInfo address) {
        if (address == null) {
            return;
        }
        buyerAddressView.setText(address.getAddress());
        buyerNameView.setText(address.getName());
        buyerPhoneView.setText(address.getMobile());
    }

    @Override
    public void showError(String message) {
        // Puts the message into the loading dialog, creating it on first use and calling show only
        // when it is not already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Shows the message as a toast through DialogHelper, then dismisses any loading dialog.
        DialogHelper.getInstance(this).showToast(1, message);
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment is passed up to whoever started this screen before it closes.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // The address screen signals a saved address with its own result code; data must be
        // non-null here and carry the three address extras.
        if (requestCode == REQUESTCODE_EDIT_ADDRESSINFO && resultCode == RESULTCODE_EDIT_ADDRESSINFO) {
            if (addressInfo == null) {
                addressInfo = new OrderDetail.AddressInfo();
            }

            addressInfo.setName(data.getStringExtra("order_address_name"));
            addressInfo.setMobile(data.getStringExtra("order_address_mobile"));
            addressInfo.setAddress(data.getStringExtra("order_address_address"));

            // Only the labels are refreshed; no new AddressPresenter request is made.
            bindAddress(addressInfo);
        }
    }
}
