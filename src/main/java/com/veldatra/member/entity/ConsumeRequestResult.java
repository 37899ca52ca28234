/*
 * Holds the outcome of a consume request: an errno and errmsg pair for status, the pay amount and
 * an order id. There is no @SerializedName, so a name-based JSON mapping would use these field
 * names unchanged.
 */
package com.veldatra.member.entity;

public class ConsumeRequestResult {

    private String errmsg;
    /**
     * Kept as a String, so callers must parse it before doing any arithmetic.
     */
    private String payAmount;
    private int errno;
    private String orderId;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
