package cn.zenvavan.pos.sdk;

/**
 * The terminal's barcode scanner.
 */
public interface Scanner {

    interface OnResultListener {
        void onResult(int code, String barcode);
    }

    void scan(int scanTime, OnResultListener listener);
}
