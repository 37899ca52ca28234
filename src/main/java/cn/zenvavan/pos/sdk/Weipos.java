package cn.zenvavan.pos.sdk;

import android.content.Context;

/**
 * Entry to the terminal's services.
 */
public interface Weipos {

    interface OnInitListener {
        void onInitOk();

        void onError(String message);
    }

    void init(Context context, OnInitListener listener);

    String getDeviceInfo();

    void setSuspendViewVisibility(boolean visible);

    Printer openPrinter() throws Exception;

    void destroy();
}
