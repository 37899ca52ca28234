/*
 * Answers device questions for shared code through the /service/deviceInfo route: the hardware
 * model, the check WeiposImpl.IsWeiposDevice makes, and a fixed app version. init does nothing.
 */
package com.veldatra.service;

import android.content.Context;
import android.os.Build;

import cn.raldelor.android.queue.commonservice.DeviceService;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/service/deviceInfo", name = "Device")
public class DeviceServiceImpl implements DeviceService {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isWeiposDevice() {
        return WeiposImpl.IsWeiposDevice();
    }

    @Override
    public boolean isKuisiDevice() {
        // True when the model name begins with either of two prefixes; startsWith is
        // case-sensitive.
        return Build.MODEL.startsWith("lcsh") || Build.MODEL.startsWith("V1");
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getImei() {
        // Returns null on every call, so callers must handle a null IMEI.
        return null;
    }

    @Override
    public String getAppVersion() {
        // Hard-coded rather than read from the installed package, so it must be changed by hand.
        return "3.23.5";
    }
}
