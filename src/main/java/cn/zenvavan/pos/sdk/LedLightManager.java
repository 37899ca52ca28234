package cn.zenvavan.pos.sdk;

/**
 * The terminal's indicator lights.
 */
public interface LedLightManager {
    void setLedlightState(int onOff, boolean state);
}
