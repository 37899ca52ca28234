package cn.zenvavan.pos.sdk;

/**
 * The terminal's sound-wave data channel.
 */
public interface Sonar {

    interface OnReceiveListener {
        void onReceive(byte[] buffer);
    }

    void setOnReceiveListener(OnReceiveListener listener);

    void send(byte[] buffer);

    void init(int carrierFrequency);

    void pause();

    void resume();

    void release();
}
