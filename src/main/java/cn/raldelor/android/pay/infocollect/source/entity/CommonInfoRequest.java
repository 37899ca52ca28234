/*
 * Serializable request payload shaped like AddRunInfoRequest, with base URL, token and API
 * version, but carrying a list of RuntimeInfoConfig.DeviceStateInfo entries instead.
 */
package cn.raldelor.android.pay.infocollect.source.entity;

import cn.raldelor.android.pay.infocollect.RuntimeInfoConfig;
import cn.raldelor.android.pay.infocollect.CollectEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 保存参数
 */
@CollectEntity
public class CommonInfoRequest implements Serializable {

    public String baseUrl;
    public String token;
    public String apiVersion;
    public List<RuntimeInfoConfig.DeviceStateInfo> data;
}
