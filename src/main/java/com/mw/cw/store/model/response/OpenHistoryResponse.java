package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.StoreOrderListInfo;
import com.mw.cw.store.model.base.BaseStoreResponse;

/**
 * 已购记录
 */
public class OpenHistoryResponse extends BaseStoreResponse {
    public StoreOrderListInfo data;
}
