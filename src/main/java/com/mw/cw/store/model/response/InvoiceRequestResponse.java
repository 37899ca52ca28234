package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.StoreOrderListInfo;
import com.mw.cw.store.model.base.BaseStoreResponse;

/**
 * 可开发票的订单列表
 */
public class InvoiceRequestResponse extends BaseStoreResponse {
    public StoreOrderListInfo data;
}
