/*
 * Fetches a booking order from the server endpoint and either shows it or prints it. A QR lookup
 * shows a loading dialog, then opens the order detail screen on success or shows the server's
 * message. A print request looks the order up by order id and business order id, builds
 * per-template coupon totals and passes a receipt job to the print executor. Responses are decoded
 * as GBK. A static flag allows only one QR lookup in flight at a time.
 */
package com.mw.queue.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.google.gson.JsonObject;
import com.mw.cw.store.StoreServiceManager;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.EdStatInfo;
import com.mw.queue.entity.YDCoupon;
import com.mw.queue.entity.YDOrderInfo;
import com.mw.queue.ui.activitys.YiDingOrderDetailActivity_;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mw.tools.LoadingDialog;
import unnamed.OrderReceiptPrintJob;
import unnamed.PdServerUrls;
import unnamed.HttpRequestBuilder;
import unnamed.TypedHttpCallback;

public class YiDingOrderHelper {
    /**
     * Shared by every caller. Set just before a QR request is sent and cleared in both its success
     * and error callbacks.
     */
    private static boolean loading = false;

    /**扫码buffer请求并跳转易订单详情界面
     * @param context
     * @param result
     */
    public static void queryOrderByQrCode(final Context context, String result) {
        // String.valueOf turns a null result into the text "null", which is then sent as the code.
        String qrcode = String.valueOf(result);
        YiDingOrderHelper.fetchOrderDetailAndOpen(context, qrcode);
    }

    public static void fetchOrderDetailAndOpen(final Context context, String qrcode) {
        // A scan that arrives while a lookup is pending is dropped without notice.
        if (YiDingOrderHelper.loading) {
            return;
        }

        JsonObject jsonSend = new JsonObject();
        jsonSend.addProperty("token", StoreServiceManager.getToken());
        jsonSend.addProperty("qrCode", qrcode);

        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在查询...");

        YiDingOrderHelper.loading = true;
        loadingDialog.show();
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_DETAIL)
                .body("edDetail")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(jsonSend.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YDOrderInfo>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<YDOrderInfo> result) {
                        YiDingOrderHelper.dismissLoading(loadingDialog);
                        YiDingOrderHelper.loading = false;

                        // A success code with no data and an error code both end in a toast of
                        // errmsg.
                        if (result.errno == 0) {
                            YDOrderInfo order = result.data;
                            if (order == null) {
                                ToastUtil.show(result.errmsg);
                                return;
                            }
                            Intent intent = new Intent(context, YiDingOrderDetailActivity_.class);
                            intent.putExtra("order", order);
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(result.errmsg);
                        }
                    }

                    @Override
                    public void onError(int flag, String errorMsg) {
                        YiDingOrderHelper.dismissLoading(loadingDialog);
                        YiDingOrderHelper.loading = false;

                        ToastUtil.show(errorMsg);
                    }
                })
                .execute();
    }

    /**
     * Uses the same detail endpoint as the QR lookup, but with no loading dialog and no busy flag.
     * Failures are only logged.
     */
    public static void printYiDingOrder(String orderId, String bizOrderId, boolean bPrintPrepay) {
        JsonObject jsonSend = new JsonObject();
        jsonSend.addProperty("token", StoreServiceManager.getToken());
        jsonSend.addProperty("orderId", orderId);
        jsonSend.addProperty("bizOrderId", bizOrderId);
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_DETAIL)
                .body("edDetail")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(jsonSend.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YDOrderInfo>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<YDOrderInfo> result) {
                        if (result.errno == 0) {
                            YDOrderInfo order = result.data;
                            if (order == null) {
                                return;
                            }

                            List<EdStatInfo> couponStats = buildCouponStats(order);
                            OrderReceiptPrintJob job = new OrderReceiptPrintJob(order, couponStats, true);
                            PrintTaskExecutor.getInstance().execute(job);
                        } else {
                            LogHelper.info("打印易订订单获取订单详情失败" + result.errmsg);
                        }
                    }

                    @Override
                    public void onError(int flag, String errorMsg) {
                        LogHelper.info("打印易订订单获取订单详情失败" + errorMsg);
                    }
                })
                .execute();
    }

    /**
     * Groups coupons by template id and skips those with an empty id. The first coupon of each
     * template supplies the name and price. Status 2 adds to checkCount, 3 to refundCount, and any
     * other status only to total. Example: A (status 2), A (status 3) and B (status 1) give A a
     * total of 2 with 1 checked and 1 refunded, and B a total of 1. The list comes out in HashMap
     * order, and null couponInfos gives an empty list.
     */
    public static List<EdStatInfo> buildCouponStats(YDOrderInfo order) {
        List<EdStatInfo> couponStats = new ArrayList<EdStatInfo>(4);

        Map<String, EdStatInfo> statsMap = new HashMap<>();
        if (order.couponInfos != null) {
            List<YDCoupon> coupons = order.couponInfos;
            for (int i = 0; i < coupons.size(); i++) {
                YDCoupon coupon = coupons.get(i);
                String counponTempalteId = coupon.couponTemplateId;
                if (TextUtils.isEmpty(counponTempalteId)) {
                    continue;
                }

                EdStatInfo edStatInfo = null;
                if (statsMap.containsKey(counponTempalteId) && statsMap.get(counponTempalteId) != null) {
                    edStatInfo = statsMap.get(counponTempalteId);
                    edStatInfo.total += 1;
                } else {
                    edStatInfo = new EdStatInfo();
                    // extension must be non-null on the first coupon of each template.
                    edStatInfo.couponName = coupon.extension.couponName;
                    edStatInfo.total = 1;
                    edStatInfo.price = coupon.extension.couponPrice;

                    statsMap.put(counponTempalteId, edStatInfo);
                }

                if (coupon.couponStatus == 2) {
                    edStatInfo.checkCount += 1;
                } else if (coupon.couponStatus == 3) {
                    edStatInfo.refundCount += 1;
                }
            }

            Set<String> keys = statsMap.keySet();
            for (String key : keys) {
                couponStats.add(statsMap.get(key));
            }
        }

        return couponStats;
    }

    private static void dismissLoading(LoadingDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
