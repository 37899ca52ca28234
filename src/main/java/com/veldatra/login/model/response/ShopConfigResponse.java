package com.veldatra.login.model.response;

import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.veldatra.login.entity.QueueShopConfig;

/**
 * The shop's queue settings, loaded after login.
 */
public class ShopConfigResponse extends OkHttpResponse<QueueShopConfig> {
}
