/*
 * Serializable request payload: base URL, token, API version and a list of RunInfoRequestData
 * records, all as public fields.
 */
package cn.raldelor.android.pay.infocollect.source.entity;

import cn.raldelor.android.pay.infocollect.CollectEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 保存参数
 */
@CollectEntity
public class AddRunInfoRequest implements Serializable {
    public String baseUrl;
    public String token;
    public String apiVersion;
    public List<RunInfoRequestData> data;
}
