package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * A staff member who takes bookings (row of operatortable; id is the server's operatorId).
 */
public class OrderBooksOperatorEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int shopId;
    private String name;
    private String mobile;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
