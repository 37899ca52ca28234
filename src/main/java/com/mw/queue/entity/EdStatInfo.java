/*
 * Carries one coupon's row of daily-settlement figures: its name, its price, and its total,
 * checked and refunded counts.
 */
package com.mw.queue.entity;

import java.io.Serializable;

/**
 * 日结统计   实体类
 */
public class EdStatInfo implements Serializable {
    public String couponName;
    public String price;
    public int total;
    public int checkCount;
    public int refundCount;
}
