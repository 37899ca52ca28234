package cn.zenvavan.pos.sdk;

/**
 * The terminal's magnetic card reader; a polling thread reports each card read.
 */
public interface MagneticReader {

    interface OnReadCallback {
        void onRead(String data);
    }

    void destory();

    byte[] readCard();

    void pause();

    void resume();

    String getDecodeCardContent();

    void setOnReadCallback(OnReadCallback callback);
}
