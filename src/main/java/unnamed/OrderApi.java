/*
 * Sends two JSON-body requests through HttpRequest, each carrying the StoreServiceManager token.
 * One request fetches a single order's detail and forwards the outcome to a ResponseCallback. The
 * other fetches one page of booked orders and routes the result, or any error text, to an
 * OrderListView. The list request is tagged "goodDetail", the same tag that cancelGoodDetail()
 * hands to HttpManager.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.StoreResponse;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.entity.YdAsynResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//网络交易
public class OrderApi {

    //取消已预订列表查询
    public void cancelGoodDetail() {
        // The tag here matches the .body("goodDetail") tag that fetchOrderList sets on its
        // request.
        HttpManager.getInstance().cancel("goodDetail");
    }

    //获取订单详情
    public void fetchOrderDetail(String orderId, String channel, final ResponseCallback callback) {
        JsonObject json = new JsonObject();
        json.addProperty("token", StoreServiceManager.getToken());
        json.addProperty("orderId", orderId);
        // The same id is sent in both the orderId and bizOrderId fields.
        json.addProperty("bizOrderId", orderId);
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_DETAIL)
                .body("edDetail")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(json.toString())
                .callback(new TypedHttpCallback<StoreResponse>("GBK") {
                    @Override
                    public void onSuccess(StoreResponse content) {
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onError(int errorType, String msg) {
                        // errorType is dropped; only the message text reaches the caller.
                        callback.onFailure(msg);
                    }
                }).execute();

    }

    //已预订订单列表
    public void fetchOrderList(final OrderListView view, String searchNumber, String startTime, String endTime, int pageNum) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("token", StoreServiceManager.getToken());
        data.put("searchNumber", searchNumber);
        data.put("startTime", startTime);
        data.put("endTime", endTime);
        data.put("pageNum", pageNum);
        // Page size is fixed at 10; pageNum picks which page of that size is returned.
        data.put("pageSize", 10);
        HttpRequest.newCallbackBuilder()
            .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_LIST_HISTORY)
            .body("goodDetail")
            .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
            .rawBody(new Gson().toJson(data, new TypeToken<Map<String, Object>>() {
            }.getType()))
            .callback(new TypedHttpCallback<YdAsynResult>() {
                @Override
                public void onSuccess(YdAsynResult ydAsynResult) {
                    // For errno 12, the session is refreshed through the ARouter
                    // "/service/session" service when it resolves, and the view is then given an
                    // empty message.
                    if(ydAsynResult.errno == 12){//登出
                        SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                        if (sessionService != null) {
                            sessionService.refreshSession();
                        }
                        // view may be null, and each branch checks it before use.
                        if (view != null) {
                            view.showMessage("");
                        }
                    }
                    //订单类表格式出错
                    else if(ydAsynResult.errno == 48){
                        if (view != null) {
                            view.showMessage("数据格式有误");
                        }
                    }else {
                        // Every errno other than 12 and 48 reaches this branch, and its data list
                        // goes to showOrders unchanged.
                        List<EdOrder> orderList = ydAsynResult.data;
                        if (view != null) {
                            view.showOrders(orderList);
                        }
                    }

                }

                @Override
                public void onError(int errorType, String msg) {
                    // Transport errors are logged, and their message is shown on the view.
                    LogHelper.info(msg);
                    if (view != null) {
                        view.showMessage(msg);
                    }
                }
            }).execute();


    }


}
