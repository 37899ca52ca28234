package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider describing the device: its kind, model, IMEI and the app's version.
 */
public interface DeviceService  extends IProvider{
    boolean isWeiposDevice();
    boolean isKuisiDevice();
    String getModel();
    String getImei();
    String getAppVersion();
}
