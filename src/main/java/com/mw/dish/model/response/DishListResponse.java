package com.mw.dish.model.response;

import com.mw.dish.entity.Dish;
import com.mw.dish.entity.DishType;

import java.util.List;

/**
 * 菜品分类与菜品列表
 */
public class DishListResponse {
    public int errno;
    public String errmsg = "";
    private List<DishType> types;
    private List<Dish> goods;

    public List<DishType> getTypes() {
        return types;
    }

    public List<Dish> getGoods() {
        return goods;
    }
}
