package com.mw.cw.store.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.PayQrInfo;
import com.mw.cw.store.entity.PayRequest;
import com.mw.cw.store.entity.PayStatus;
import com.mw.queue.util.QrCodeUtils;
import com.mw.tools.ToastUtil;

import unnamed.PayView;
import unnamed.PayPresenter;

/**
 * Pays for a service or goods order by QR code: asks the store for the code (unless the caller
 * already has it), shows it and polls the order until it is paid; then closes with RESULT_OK.
 */
public class PayActivity extends FragmentActivity implements PayView {

    private static final long POLL_INTERVAL = 3000;

    private TextView statusView;
    private ImageView qrView;
    private PayPresenter presenter;
    private final Handler handler = new Handler();
    private String orderId;
    private int serviceId;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            presenter.queryPayStatus(serviceId, 0, orderId);
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pay);
        serviceId = getIntent().getIntExtra(OpenServiceActivity.STRING_SERVICE_ID, 0);
        ((TitleView) findViewById(R.id.layout_title)).setTitle(getIntent().getStringExtra(OpenServiceActivity.STRING_SERVICE_NAME));
        ((TextView) findViewById(R.id.txtV_pay_money)).setText(getIntent().getStringExtra(OpenServiceActivity.STRING_ORDER_AMOUNT));
        ((TextView) findViewById(R.id.txtV_pay_desc)).setText(getIntent().getStringExtra(OpenServiceActivity.STRING_REQ_DESC));
        statusView = (TextView) findViewById(R.id.txtV_pay_status);
        qrView = (ImageView) findViewById(R.id.imgV_pay_qr);
        presenter = new PayPresenter(this);

        PayQrInfo qrInfo = (PayQrInfo) getIntent().getSerializableExtra(OpenServiceActivity.STRING_QR_INFO);
        if (qrInfo != null) {
            showQrCode(qrInfo);
        } else {
            PayRequest request = new PayRequest();
            request.serviceId = serviceId;
            request.feeDetailId = getIntent().getIntExtra(OpenServiceActivity.STRING_FEE_ID, 0);
            request.feeCount = getIntent().getIntExtra(OpenServiceActivity.STRING_GOOD_COUNT, 1);
            request.payType = getIntent().getIntExtra(OpenServiceActivity.STRING_PAY_TYPE, OpenServiceActivity.PAY_TYPE_ALIPAY);
            request.mobile = getIntent().getStringExtra(OpenServiceActivity.STRING_MOBILE);
            request.addressInfo = getIntent().getStringExtra(OpenServiceActivity.STRING_ADDRESS_INFO);
            presenter.submitPayment(request);
        }
    }

    @Override
    public void showQrCode(PayQrInfo qrBean) {
        if (qrBean == null) {
            return;
        }
        orderId = qrBean.order;
        qrView.setImageBitmap(QrCodeUtils.createQrBitmap(qrBean.qrCode, 300));
        statusView.setText(R.string.store_pay_scan);
        handler.postDelayed(pollTask, POLL_INTERVAL);
    }

    @Override
    public void showPayStatus(PayStatus orderPayBean) {
        finishPay();
        if (getIntent().getBooleanExtra("isNeedGetAuthInfoAfterPay", false)) {
            StoreServiceManager.syncAuthInfo();
        }
        String successDesc = getIntent().getStringExtra("successDesc");
        ToastUtil.show(TextUtils.isEmpty(successDesc) ? getString(R.string.store_pay_success) : successDesc);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPayError(String errMag) {
        statusView.setText(errMag);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showToast(String errMag) {
        statusView.setText(errMag);
        ToastUtil.show(errMag);
    }

    @Override
    public void dismissDialog() {
    }

    /** Stops polling the order. */
    @Override
    public void finishPay() {
        handler.removeCallbacks(pollTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishPay();
    }
}
