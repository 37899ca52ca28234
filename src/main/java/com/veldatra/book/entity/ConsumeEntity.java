package com.veldatra.book.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A guest's consumption record fetched by phone: name, sex, remark, visit and booking counts and the guest's bookings.
 */
public class ConsumeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private int sex;
    private String remark;
    private int eatCount;
    private int orderCount;
    private ArrayList<OrderBooksEntity> orderList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getEatCount() {
        return eatCount;
    }

    public void setEatCount(int eatCount) {
        this.eatCount = eatCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public ArrayList<OrderBooksEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<OrderBooksEntity> orderList) {
        this.orderList = orderList;
    }
}
