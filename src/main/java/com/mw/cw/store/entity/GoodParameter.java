/*
 * Holds one parameter entry of a product as two public strings.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;

/**
 * Description:商品详情-商品参数
 */
public class GoodParameter implements Serializable {
    public String argType;  // 商品参数类
    public String argDetail;  // 商品参数内容
}
