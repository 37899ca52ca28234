package com.mw.cw.store.model.response;

import com.mw.cw.store.model.base.BaseStoreResponse;

import java.io.Serializable;

/**
 * 取消发票的结果
 */
public class CancelInvoiceResponse extends BaseStoreResponse {
    public CancelResult result;

    public static class CancelResult implements Serializable {
        public int status;
    }
}
