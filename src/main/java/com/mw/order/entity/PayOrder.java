package com.mw.order.entity;

import com.mw.queue.util.GsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.HttpHelper;

/**
 * 预点单/支付订单
 */
public class PayOrder implements Serializable {

    public static Map<Integer, String> payTypeName = new HashMap<>();

    public int errno;
    public String errmsg = "";

    public int id;
    /** 1 预点单, 3/4 支付订单 */
    public int type;
    public int state;
    public String orderState = "";
    public String createDate = "";
    public String lastTime = "";
    public String mobile = "";
    public String memberNo = "";
    public int paytype;
    public String print = "";
    public String printid = "";
    public int people;
    public boolean printRefund;

    public double Totalall;
    public double totalall;
    public double leftTotal;
    public double receipt;
    public double payMoney;
    public double payBack;
    public double mwDiscount;
    public double shopDiscount;
    public double couponAmount;
    public double extDiscount;
    public double aliDiscount;
    public double memberDiscount;
    public int giveMemberScore;

    public ArrayList<Good> goods = new ArrayList<>();

    /** 本地排队号的就餐人数、号码与队列名 */
    public int waitNum;
    public String custNum = "";
    public String tableName = "";

    /**
     * Fetches the order at url. The response's errno and errmsg are copied onto the order; null
     * when nothing could be read.
     */
    public static PayOrder getDetail(String url) {
        String json = new HttpHelper(url).requestGetUrl(url);
        PayOrderResponse response = GsonHelper.fromJson(json, PayOrderResponse.class);
        if (response == null) {
            return null;
        }
        PayOrder order = response.order != null ? response.order : new PayOrder();
        order.errno = response.errno;
        order.errmsg = response.errmsg;
        return order;
    }

    public static class PayOrderResponse {
        public int errno;
        public String errmsg = "";
        public PayOrder order;
    }
}
