package com.mw.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.pay.R;
import com.mw.pay.entity.PayAccount;
import com.mw.pay.entity.PayBill;
import com.mw.pay.entity.PayResult;
import com.mw.pay.model.PayModel;
import com.mw.printer.PrintTaskExecutor;
import com.mw.printer.impl.BasePrinter;
import com.mw.router.ServiceLocator;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;
import unnamed.ClearInputEvent;
import unnamed.PayAccountReceiptPrinter;
import unnamed.PayBillPrinter;
import unnamed.TypedHttpCallback;

/**
 * 二维码收款: 顾客扫屏上(或付款单上)的二维码支付; 轮询支付结果, 支付成功后打印收款单
 */
public class PayQRActivity extends Activity implements View.OnClickListener {
    private static final long POLL_INTERVAL = 2000;

    private PayResult payResult;
    private String sessionId;
    private TextView stateText;
    private final Handler handler = new Handler();
    private boolean polling;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            queryPay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_qr_activity);
        payResult = (PayResult) getIntent().getSerializableExtra("payresult");
        sessionId = ServiceLocator.getSession(this);
        ((TextView) findViewById(R.id.tittle_tv)).setText(R.string.pay_qr_title);
        ((TextView) findViewById(R.id.tv_pay_qr_amount)).setText(getString(R.string.pay_qr_amount, payResult.payMoney));
        ((ImageView) findViewById(R.id.iv_pay_qr)).setImageBitmap(BasePrinter.createQRImage(payResult.qr));
        stateText = (TextView) findViewById(R.id.tv_pay_qr_state);
        stateText.setText(R.string.pay_qr_waiting);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.print_btn).setOnClickListener(this);
        polling = true;
        handler.postDelayed(pollTask, POLL_INTERVAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.print_btn) {
            // 打印付款单, 顾客扫单上的二维码支付
            PrintTaskExecutor.getInstance().execute(new PayBillPrinter(new PayBill(payResult, ServiceLocator.getShopName(this))));
        } else if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    private void queryPay() {
        PayModel.getInstance().queryPay(sessionId, payResult.serial, new TypedHttpCallback<PayAccount>() {
            @Override
            public void onSuccess(PayAccount account) {
                if (!polling || account == null) {
                    return;
                }
                if (account.errno == 0) {
                    onPaid(account);
                } else if (account.errno == 12) {
                    handler.postDelayed(pollTask, POLL_INTERVAL);
                } else {
                    polling = false;
                    stateText.setText(account.errmsg);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (polling) {
                    handler.postDelayed(pollTask, POLL_INTERVAL);
                }
            }
        });
    }

    private void onPaid(PayAccount account) {
        polling = false;
        stateText.setText(R.string.pay_qr_paid);
        ToastUtil.show(getString(R.string.pay_qr_paid));
        PrintTaskExecutor.getInstance().execute(new PayAccountReceiptPrinter(account, payResult.payType));
        EventBus.getDefault().post(new ClearInputEvent<>(payResult.serial));
        finish();
    }

    @Override
    protected void onDestroy() {
        polling = false;
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }
}
