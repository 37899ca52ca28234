package com.mw.cw.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.tools.ToastUtil;

/**
 * Edits the receiver of a goods order (name, phone, address), starting from the extras it is
 * given, and hands the result back to the order confirmation screen.
 */
public class OrderAddressActivity_ extends FragmentActivity {

    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText addressEdit;

    public static IntentBuilder_ builder(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ {
        private final Intent intent;

        public IntentBuilder_(Context context) {
            this.intent = new Intent(context, OrderAddressActivity_.class);
        }

        /** The intent that opens the screen; the caller starts it. */
        public Intent get() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address);
        ((TitleView) findViewById(R.id.layout_title)).setTitle(getString(R.string.store_order_buyer));
        nameEdit = (EditText) findViewById(R.id.edt_order_address_name);
        mobileEdit = (EditText) findViewById(R.id.edt_order_address_mobile);
        addressEdit = (EditText) findViewById(R.id.edt_order_address_address);
        nameEdit.setText(getIntent().getStringExtra("order_address_name"));
        mobileEdit.setText(getIntent().getStringExtra("order_address_mobile"));
        addressEdit.setText(getIntent().getStringExtra("order_address_address"));
        findViewById(R.id.btn_order_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
            ToastUtil.show("请填写收货人信息");
            return;
        }
        Intent data = new Intent();
        data.putExtra("order_address_name", name);
        data.putExtra("order_address_mobile", mobile);
        data.putExtra("order_address_address", address);
        setResult(OrderConfirmActivity.RESULTCODE_EDIT_ADDRESSINFO, data);
        finish();
    }
}
