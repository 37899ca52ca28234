package com.mw.pay.entity;

import java.io.Serializable;

/**
 * 门店的支付配置
 */
public class PayUnionShopConfig implements Serializable {
}
