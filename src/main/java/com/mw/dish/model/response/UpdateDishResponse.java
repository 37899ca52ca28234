package com.mw.dish.model.response;

/**
 * 修改菜品状态或价格的应答
 */
public class UpdateDishResponse {
    public int errno;
    public String errmsg = "";
}
