package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.model.base.BaseStoreResponse;

/**
 * 服务的核心信息
 */
public class ServiceCoreInfoResponse extends BaseStoreResponse {
    public AddedService[] data;
}
