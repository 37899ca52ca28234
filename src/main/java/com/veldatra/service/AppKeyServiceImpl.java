/*
 * Exposes two AppConfig values to shared code through the ARouter route /service/appkey:
 * accountName is returned as the app key and deviceCode as the secret key. init needs no setup.
 */
package com.veldatra.service;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.AppKeyService;

import unnamed.AppConfig;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/service/appkey", name = "AppKey")
public class AppKeyServiceImpl implements AppKeyService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getAppKey() {
        return AppConfig.accountName;
    }

    @Override
    public String getSecretKey() {
        return AppConfig.deviceCode;
    }
}
