package com.mw.pay.model;

import com.mw.pay.entity.PayAccount;
import com.mw.pay.model.response.PayResultResponse;

import cn.raldelor.android.table.okhttp.HttpRequest;
import unnamed.PayConstants;
import unnamed.TypedHttpCallback;

/**
 * 收银接口: 二维码下单, 扫顾客付款码收款, 查询支付结果.
 * The setting (system property) "pay.server.base" points it at another server.
 */
public class PayModel {
    public static final String PAY_API_PATH = System.getProperty("pay.server.base", PayConstants.PAY_ROOT)
            + PayConstants.B_URL_ROOT;
    public static final String PAY_QR_ORDER = PAY_API_PATH + "pay.qrorder";
    public static final String PAY_SCAN_CASH = PAY_API_PATH + "pay.scancash";
    public static final String PAY_QUERY = PAY_API_PATH + "pay.query";

    private static PayModel instance = new PayModel();

    public static PayModel getInstance() {
        return instance;
    }

    private PayModel() {
    }

    /**
     * 扫顾客的付款码收款
     */
    public void payScanCashGet(String sessionId, String authCode, String amount, String discount, String payType,
                               String orderId, String orderNo, TypedHttpCallback<BasePayResponse> callback) {
        HttpRequest.newCallbackBuilder().url(PAY_SCAN_CASH).addParam("SessionID", sessionId)
                .addParam("authcode", authCode).addParam("total", amount).addParam("discount", discount)
                .addParam("paytype", payType).addParam("orderid", orderId).addParam("orderno", orderNo)
                .callback(callback).execute();
    }

    /**
     * 下单, 得到顾客扫码支付的二维码
     */
    public void pay(String sessionId, String amount, String payType, String shopId, String orderNo, String orderId,
                    String discount, String wechatId, TypedHttpCallback<PayResultResponse> callback) {
        HttpRequest.newCallbackBuilder().url(PAY_QR_ORDER).addParam("SessionID", sessionId)
                .addParam("total", amount).addParam("paytype", payType).addParam("shopid", shopId)
                .addParam("orderno", orderNo).addParam("orderid", orderId).addParam("discount", discount)
                .addParam("wecha_id", wechatId).callback(callback).execute();
    }

    /**
     * 查询一笔二维码收款: errno 0 已支付(data 为收款单), 12 未支付
     */
    public void queryPay(String sessionId, String serial, TypedHttpCallback<PayAccount> callback) {
        HttpRequest.newCallbackBuilder().url(PAY_QUERY).addParam("SessionID", sessionId)
                .addParam("serial", serial).callback(callback).execute();
    }
}
