/*
 * Holds the top-row totals of the daily-settlement statistics as strings. Gson fills them from the
 * JSON keys named in the @SerializedName annotations, not from the field names.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日结统计的总的顶部统计数据
 */
public class EdStatBean implements Serializable {

    @SerializedName("totalAmount")
    public String orderAmount;//总的预约成功金额

    @SerializedName("averageUnitPrice")
    public String avaUnitPrice;//客单价

    @SerializedName("bookingAmount")
    public String orderIncome;// 已收定金的

    @SerializedName("realTotalAmount")
    public String shishouAmount;// 总的实收金额的



    public String orderCount;//预约成功人数

    @SerializedName("transactionRate")
    public String dealRate; // 成交率

    @SerializedName("lossRate")
    public String lostRate; // 流失率

}
