package com.mw.dish.entity;

import java.io.Serializable;

/**
 * 菜品分类
 */
public class DishType implements Serializable {
    private int id;
    private String name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
