/*
 * Reports a failed attempt to take a number to the server right away. With no network it only
 * signals AppVisibilityTracker with 0 and returns. Otherwise it maps the code in qnum.number to a
 * server errno and message, then sends the serial id, queue, shop and city with the session id. A
 * response with errno 0 signals the tracker with 2, a transport error signals it with 0, and a
 * nonzero server errno is only logged.
 */
package unnamed;

import android.content.Context;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.queue.entity.QNum;
import com.mw.tools.AppContext;
import com.mw.tools.GlobalStore;
import com.mw.tools.NetworkUtils;

/**
 * 取号失败上传服务端逻辑类
 */

public class NumberFailReporter {

    public static void reportGetFail(final QNum qnum, String errmsg) {
        Context context = AppContext.get();
        if (!NetworkUtils.isNetworkConnected(context)) {
            AppVisibilityTracker.onLifecycleEvent(0);
            return;
        }

        // the errno we send to server
        int errno = 0;

        // Only -1, -9 and -12 are mapped, to errno 1, 2 and 3; any other number keeps errno 0 and
        // the caller's errmsg. Example: number -9 sends errno 2 with the limit message.
        switch (qnum.number) {
            case -1:
                //此手机号已经取号
                errmsg = "手机号已取号，重复取号";
                errno = 1;
                break;

            case -9:
                // 上限
                errmsg = "线上取号达到上限";
                errno = 2;
                break;

            case -12:
                // Here the message comes from the number itself and replaces the caller's.
                errmsg = qnum.errmsg;
                errno = 3;
                break;
        }

        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_GET_NUMBER_FAIL)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addNumberParam("SerialID", qnum.serialId)
                .addParam("Msg", errmsg)
                .addNumberParam("errno", errno)
                .addParam("queueId", qnum.queid)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<OkHttpResponse>() {
                    @Override
                    public void onSuccess(OkHttpResponse result) {
                        if (result.errno == 0) {
                            LogHelper.info("取号失败后立即上报服务器成功！");
                            AppVisibilityTracker.onLifecycleEvent(2);
                        } else {
                            LogHelper.error(String.format("reportGetFail ERROR:%s,%s!sid=%d,n=%s,p=%d,tt=%d", result.errno, result.errmsg, qnum.serialId, qnum.value, qnum.cust_num, qnum.termtype));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        LogHelper.info("取号失败后立即上报服务器失败！" + s);
                        AppVisibilityTracker.onLifecycleEvent(0);
                    }
                }).execute();
    }
}
