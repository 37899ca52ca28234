package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.OrderDetail;
import com.mw.cw.store.model.base.BaseStoreResponse;

public class AddressInfoResponse extends BaseStoreResponse {
    public OrderDetail.AddressInfo data;
}
