/*
 * Coupon QR scanner screen that hides the window title and makes its back button cancel with
 * RESULT_CANCELED.
 */
package com.veldatra.app;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.mw.pay.R;
import com.mw.zxing.QRCaptureActivity;

public class CouponQRCapActivity extends QRCaptureActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so that it comes before any content the parent sets.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        ((Button) findViewById(R.id.back_btn)).setOnClickListener((view) -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

}
