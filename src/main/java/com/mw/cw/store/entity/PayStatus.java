package com.mw.cw.store.entity;

import java.io.Serializable;

public class PayStatus implements Serializable {
    /**
     * Only failed payments carry an id. Otherwise it stays 0.
     */
    public int id;  //订单ID,支付失败有，其他没有
    public int orderType;  //1消耗型/2权益型/3按时订购型
    public int serviceId; //服务ID
    public String serviceName; //服务名称
    public int feeType; //计费类型 0 //0免费  1按时  2按量
    public int count;   //服务数量值最大值5，注意是权益型和按时计费型同时存在时的指派，当两个同时存在时，根据后台指定，只能是权益型一笔时长的订单，才会需要count值
    public int payPrice;  //支付金额(eg:7,99cent)
    /**
     * Negative values are non-final or failed states. Only 100 means success.
     */
    public int payStatus;   //支付状态，-100待支付, -200支付中, -300支付失败, 100支付成功
    public String startTime;
    public String endTime;
    public String payTime;
}
