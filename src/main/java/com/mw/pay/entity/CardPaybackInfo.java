package com.mw.pay.entity;

import java.io.Serializable;

/**
 * 会员卡支付的回执
 */
public class CardPaybackInfo implements Serializable {
}
