package com.veldatra.views;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;

import unnamed.DefaultConfig;
import unnamed.NowWifiBinder;
import unnamed.WifiConnector;

/**
 * Looks for the shop's Wi-Fi and binds the tablet to it, showing how the search went.
 */
public class WifiMatchDialog extends Dialog {

    private TextView messageView;
    private View progressView;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressView.setVisibility(View.GONE);
            switch (msg.what) {
                case NowWifiBinder.BINDNOW_MSG_RESULT_NOT_FOUND:
                    messageView.setText(com.mw.queue.R.string.not_found_assorted_wifi);
                    break;
                case NowWifiBinder.BINDNOW_MSG_RESULT_COMPLETE:
                    ScanResult connection = (ScanResult) msg.obj;
                    if (connection != null) {
                        WifiConnector.setSsid(connection.SSID);
                        AppInfo.setAppMode(DefaultConfig.appMode);
                        WifiConnector.setEnabled(true);
                        messageView.setText(String.format(getContext().getString(com.mw.queue.R.string.linking), connection.SSID));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WifiMatchDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_setting_auto_wifi);
        setContentView(R.layout.dialog_wifi_match);
        messageView = (TextView) findViewById(R.id.tv_wifi_match);
        progressView = findViewById(R.id.pb_wifi_match);
        DefaultConfig.configureAp(handler);
    }

    @Override
    protected void onStop() {
        DefaultConfig.reset();
        super.onStop();
    }
}
