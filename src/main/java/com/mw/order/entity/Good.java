package com.mw.order.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单中的一道菜(或套餐); 套餐的组成菜在 detail 中
 */
public class Good implements Serializable {
    /** 0 单品, 1 套餐 */
    public int type;
    public String itemCode = "";
    public String name = "";
    /** 1 时价 */
    public int isMarketPrice;
    public double price;
    /** 份数 */
    public int left;
    public ArrayList<Detail> detail = new ArrayList<>();

    public static class Detail implements Serializable {
        /** 0 菜品, 其它为做法/备注 */
        public int type;
        public String detailItemCode = "";
        public String name = "";
        public double price;
        public int left;
    }
}
