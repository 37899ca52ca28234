package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.model.base.BaseStoreResponse;

public class InvoiceDetailResponse extends BaseStoreResponse {
    public InvoiceEntity.InvoiceDetail data;
}
