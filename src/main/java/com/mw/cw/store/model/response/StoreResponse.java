package com.mw.cw.store.model.response;

import com.mw.cw.store.model.base.BaseStoreResponse;

/**
 * 商城的服务与耗材列表
 */
public class StoreResponse extends BaseStoreResponse {
    public ServiceInfoResponce data;
}
