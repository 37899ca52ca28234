/*
 * Serializable period record with every value, including index, times and order count, held as a
 * string. getApmId normalises a missing id to "0", toString gives a one-line dump, and clone
 * builds a new instance through the full constructor.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

public class BooksPeriod implements Serializable {

    private static final long serialVersionUID = 1L;


    private String apmId;
    private String apmName;
    private String indexs;
    private String startTime;
    private String endTime;
    private String orderNum;

    public String getApmId() {
        // A null or empty id is replaced by "0" and written back, so after the first get the field
        // itself holds "0". For example, a period built with apmId "" returns "0" here, and later
        // toString calls print apmId=0.
        if (apmId == null || apmId.equals("")) {
            apmId = "0";
        }
        return apmId;
    }

    /**
     * 构造函数
     */
    public BooksPeriod() {
    }

    /**
     * 全字段构造函数
     *
     * @param apmId     时间段编号
     * @param apmName   时间段名称
     * @param indexs    时间段排序
     * @param startTime 时间段开始时间
     * @param endTime   时间段结束时间
     * @param orderNum  订单可受理数
     */
    public BooksPeriod(String apmId, String apmName, String indexs, String startTime, String endTime, String orderNum) {
        // Values are stored as passed; no defaulting happens here, so a null apmId stays null
        // until getApmId is called.
        this.apmId = apmId;
        this.apmName = apmName;
        this.indexs = indexs;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orderNum = orderNum;
    }


    /**
     * 设置apmId
     */
    public void setApmId(String apmId) {
        this.apmId = apmId;
    }

    /**
     * 获取apmName
     */
    public String getApmName() {
        return apmName;
    }

    /**
     * 设置apmName
     */
    public void setApmName(String apmName) {
        this.apmName = apmName;
    }

    /**
     * 获取indexs
     */
    public String getIndexs() {
        return indexs;
    }

    /**
     * 设置indexs
     */
    public void setIndexs(String indexs) {
        this.indexs = indexs;
    }

    /**
     * 获取startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * 设置startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取orderNum
     */
    public String getOrderNum() {
        return orderNum;
    }

    /**
     * 设置orderNum
     */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        // Output looks like BooksPeriod[ apmId=1 , apmName=... , orderNum=3 ]; null fields print
        // as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("BooksPeriod[ ");
        sb.append("apmId=" + apmId + " , ");
        sb.append("apmName=" + apmName + " , ");
        sb.append("indexs=" + indexs + " , ");
        sb.append("startTime=" + startTime + " , ");
        sb.append("endTime=" + endTime + " , ");
        sb.append("orderNum=" + orderNum + " ]");
        return sb.toString();
    }

    @Override
    protected BooksPeriod clone() throws CloneNotSupportedException {
        // Copies raw fields, not getApmId, so a null id stays null in the copy. Sharing the
        // strings is enough because Java strings are immutable.
        return new BooksPeriod(apmId, apmName, indexs, startTime, endTime, orderNum);
    }
}
