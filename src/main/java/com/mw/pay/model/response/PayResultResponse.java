package com.mw.pay.model.response;

import com.mw.pay.entity.PayResult;
import com.mw.pay.model.BasePayResponse;

/**
 * 下单(二维码收款)应答
 */
public class PayResultResponse extends BasePayResponse {
    private PayResult data;

    public PayResult getData() {
        return data;
    }
}
