package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.PayQrInfo;
import com.mw.cw.store.model.base.BaseStoreResponse;

public class PayQrResponse extends BaseStoreResponse {
    public PayQrInfo data;
}
