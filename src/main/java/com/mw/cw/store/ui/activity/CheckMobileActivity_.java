package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.tools.LoadingDialog;
import com.mw.tools.ToastUtil;

import unnamed.CheckMobileView;
import unnamed.CheckMobilePresenter;

/**
 * Verifies the shop's phone number with an SMS code before a service that needs one is bought;
 * a verified number goes back to the caller as the "mobile" result extra.
 */
public class CheckMobileActivity_ extends FragmentActivity implements CheckMobileView {

    private TitleView titleView;
    private EditText mobileEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private LoadingDialog progressDialog;
    private CheckMobilePresenter presenter;
    private int serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mobile);
        serviceId = getIntent().getIntExtra("serviceId", 0);
        presenter = new CheckMobilePresenter(this);
        titleView = (TitleView) findViewById(R.id.layout_title);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        titleView.setTitle(getIntent().getStringExtra("check_mobile_title"));
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mobile())) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                presenter.sendCode(serviceId, mobile());
            }
        });
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mobile()) || TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtil.show("请输入手机号和验证码");
                    return;
                }
                presenter.verify(serviceId, mobile(), codeEdit.getText().toString().trim());
            }
        });
    }

    private String mobile() {
        return mobileEdit.getText().toString().trim();
    }

    @Override
    public void showProgress(String info) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(info);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCodeSent(String info) {
        dismissProgress();
        if (!TextUtils.isEmpty(info)) {
            ToastUtil.show(info);
        }
    }

    @Override
    public void onCodeSendFailed(String info) {
        dismissProgress();
        ToastUtil.show(info);
    }

    @Override
    public void onVerifySuccess() {
        dismissProgress();
        Intent data = new Intent();
        data.putExtra("mobile", mobile());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onVerifyFailed(String info) {
        dismissProgress();
        ToastUtil.show(info);
    }
}
