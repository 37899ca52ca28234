package com.mw.dish.entity;

import java.io.Serializable;

/**
 * 菜品
 */
public class Dish implements Serializable {
    private int goodId;
    private String name = "";
    private double price;
    /** 1 在售, 2 估清(售完) */
    private int status;
    /** 所属菜品分类 id */
    private int type;

    public int getGoodId() {
        return goodId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }
}
