package com.mw.pay.model;

/**
 * 支付接口的应答: errno 0 成功, 12 等待用户确认支付
 */
public class BasePayResponse {
    public int errno;
    public String errmsg = "";
}
