// Stand-in for the camera QR-code scanner screen, which needs a camera that can't be had here:
// it shows only its back button and scans nothing, so it never returns a "result" extra.
package com.mw.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

public class QRCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        Button backButton = new Button(this);
        backButton.setId(com.mw.pay.R.id.back_btn);
        backButton.setText(android.R.string.cancel);
        root.addView(backButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);
        backButton.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
