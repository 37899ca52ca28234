package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * A preset booking remark (row of orderbooksremark).
 */
public class OrderBooksRemarkEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orId;
    private String orderRemark;

    public int getOrId() {
        return orId;
    }

    public void setOrId(int orId) {
        this.orId = orId;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }
}
