package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.model.base.BaseStoreResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发票记录
 */
public class InvoiceListResponse extends BaseStoreResponse {
    public GetResultOuter data;

    public static class GetResultOuter implements Serializable {
        public int totalCount;
        public ArrayList<InvoiceEntity> list;
    }
}
