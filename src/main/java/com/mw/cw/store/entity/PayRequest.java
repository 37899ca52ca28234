package com.mw.cw.store.entity;

import java.io.Serializable;

/**
 * 扫码支付的下单参数
 */
public class PayRequest implements Serializable {
    public int serviceId;
    public int feeDetailId;
    public int feeCount;
    public int payType;
    public String mobile;
    /**
     * 收货地址 (OrderDetail.AddressInfo 的 JSON)，只有耗材订单有
     */
    public String addressInfo;
}
