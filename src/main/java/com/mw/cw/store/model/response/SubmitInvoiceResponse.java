package com.mw.cw.store.model.response;

import com.mw.cw.store.model.base.BaseStoreResponse;

/**
 * 申请发票的结果
 */
public class SubmitInvoiceResponse extends BaseStoreResponse {
    public boolean data;
}
