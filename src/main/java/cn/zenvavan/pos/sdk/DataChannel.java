package cn.zenvavan.pos.sdk;

/**
 * Business data channel to the terminal's service: requests with a response callback, and data
 * pushed by the service.
 */
public interface DataChannel {

    interface OnPushDataListener {
        void onDataReceived(String data);
    }

    interface ResponseCallback {
        void onResponse(String data);

        void onError(String message);
    }

    void setOnPushDataListener(OnPushDataListener listener);

    void request(String reqData, ResponseCallback resCallback);

    void destory();
}
