package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider describing the device and its connection state.
 */
public interface DeviceService  extends IProvider{
    String getDeviceId();
    String getDeviceName();
    String getDeviceModel();
    boolean isConnected();
    boolean isSupported();
}
