/*
 * Sends the shop's queue capacity-limit settings to the server and records the outcome in
 * preferences. uploadQueueLimit builds a JSON request from the enabled flag, the limit type, the
 * stored shop id and session token, and a per-queue array. That array comes from
 * buildQueueLimitInfo, which uses getQueuesExceptBooking to skip the current shop's booking queue.
 */
package com.mw.queue.request;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;

import unnamed.HttpRequestBuilder;
import unnamed.PdServerUrls;
import unnamed.QueueGlobal;
import unnamed.TypedHttpCallback;

public class QueueLimitUploader {

    /**
     * 队列容量限制数据上报
     * @param enabled 是否启用容量限制
     * @param queueLimitType  当前开启容量限制 类型
     */
    public static void uploadQueueLimit(final boolean enabled, int queueLimitType){
        HttpRequest.newCallbackBuilder().mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .url(PdServerUrls.PD_SERVER_URL_EDIT_CONFIG)
                .addNumberParam("queueLimit", enabled?1:0)
                .addNumberParam("queueLimitType", queueLimitType)
                .addParam("shopId", GlobalStore.getString("shopId",""))
                .addParam("token", GlobalStore.getString("sessionId",""))
                .addArrayParam("queueLimitInfo", buildQueueLimitInfo())
                .callback(new TypedHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Only an errno of 0 stores the new enabled state; every outcome (success,
                        // server error or transport error) resets queue_limit_upgrade_report to
                        // false.
                        if(response.getErrno()==0){
                            PrefUtils.putPref("queue_limit_upgrade_report",false);
                            PrefUtils.putPref("enable_que_capacity_limit",enabled);
                            LoggerGlobal.getLogger().i("升级后上报排队容量限制 成功");
                        }else {
                            LoggerGlobal.getLogger().i("升级后上报排队容量限制 失败");
                            PrefUtils.putPref("queue_limit_upgrade_report",false);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        LoggerGlobal.getLogger().i("升级后上报排队容量限制 失败");
                        PrefUtils.putPref("queue_limit_upgrade_report",false);

                    }
                }).execute();
    }

    /**
     * 获取当前的队列限制信息
     */
    private static JsonArray buildQueueLimitInfo(){
        JsonArray array = new JsonArray();
        Queue[] queues = getQueuesExceptBooking();
        for(Queue queue:queues){
            JsonObject object = new JsonObject();
            object.addProperty("queueId",queue.queid);
            // Each queue's limit comes from its own preference key, with -1 when nothing is
            // stored; for example, a queue whose id is 5 and has no saved limit yields queueId 5
            // and limitCount -1.
            object.addProperty("limitCount",PrefUtils.getInt2("queLimit_"+queue.queid,-1));
            array.add(object);
        }
        return array;
    }


    /**
     * Keeps queues in the order QueueManager returns them and drops any whose id equals the
     * current shop's booking queue id; with no match, the result has the same length as the input.
     */
    private static Queue[] getQueuesExceptBooking(){
        ArrayList<Queue> queues = new ArrayList<>();
        Queue[] queues2 = QueueManager.getInstance().getQueues();
        for(int i=0;i<queues2.length;i++){
            if(!queues2[i].queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())){
                queues.add(queues2[i]);
            }
        }
        Queue[] queues3 = new Queue[queues.size()];
        queues.toArray(queues3);
        return queues3;
    }
}
