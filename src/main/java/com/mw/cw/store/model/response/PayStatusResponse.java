package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.PayResultInfo;
import com.mw.cw.store.model.base.BaseStoreResponse;

public class PayStatusResponse extends BaseStoreResponse {
    public PayResultInfo data;
}
