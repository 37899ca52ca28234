/*
 * Sends one queue number to the server's enqueue endpoint and reconciles the local queue store
 * with the reply. A party size outside 1..50 is first logged and forced to 50. The request is then
 * built from the QNum fields plus the stored session id, the current shop, the store region and
 * the miniAppId preference. The callback branches on errno: 0 records success and may post an
 * event and start a label lookup, 12 asks the session service to refresh, 44 marks the number
 * failed, 45 adopts the server's state, and any other value is only logged. A transport error only
 * logs and reports 0 to AppVisibilityTracker; the local record is left as it was.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.entity.EnqueueR;
import com.mw.queue.entity.QNum;
import com.mw.queue.event.PdEvent;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EnqueueHelper {

    public static void enqueue(final QNum num) {
        // Valid sizes are 1 to 50. Both 0 and 60 are logged and replaced by 50, and the change is
        // made on the caller's QNum object itself.
        if (num.cust_num <= 0 || num.cust_num > 50) {
            LogHelper.error(String.format("ID=%d,号码=%s,人数错误=%d,termtype=%d",
                    num.serialId, num.value, num.cust_num, num.termtype));
            num.cust_num = 50;
        }

        // Field mapping on the wire: N is the number value, P the party size, Total the wait
        // count, R the remark and type the termtype.
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ENQUEUE)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addNumberParam("SerialID", num.serialId)
                .addParam("N", num.value)
                .addParam("QueueID", num.queid)
                .addNumberParam("P", num.cust_num)
                .addParam("Mobile", num.mobile)
                .addNumberParam("Total", num.wait_num)
                .addParam("Time", num.time)
                .addParam("R", num.remark)
                .addNumberParam("numIndex", num.numIndex)
                .addNumberParam("type", num.termtype)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .addParam("userId", num.aliUserId)
                .addParam("miniAppId", PrefUtils.getString3("miniAppId", ""))
                .addParam("miniOpenId", num.aliOpenId)
                .addParam("openId",num.aliOpenId)
                .addParam("ftoken", num.fToken)
                .callback(new TypedHttpCallback<EnqueueR>() {

                    @Override
                    public void onSuccess(EnqueueR enqueueR) {
                        if (enqueueR.errno == 0) {
                            //成功,sync_flag 状态改为0
                            if (QueueManager.getInstance().getQueueStore().updateCount(num.serialId, "", "", "state") == 0) {
                                // Clears sync_flag only when updateCount on the state column
                                // returns 0; any other count leaves the flag unchanged.
                                QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "sync_flag", 0);
                            }

                            // Success reports 2 to the tracker and a transport error reports 0.
                            AppVisibilityTracker.onLifecycleEvent(2);

                            // The event is posted only for termtypes that
                            // QueueMessageCodec.isRetryable accepts and only when the
                            // if_show_mobilecall_remind preference is on. Its payload is a
                            // one-element list holding this number.
                            if (QueueMessageCodec.isRetryable(num.termtype) && PrefUtils.getBoolean2("if_show_mobilecall_remind", false)) {
                                ArrayList<QNum> successResults = new ArrayList<>();
                                successResults.add(num);
                                PdEvent enqueueSuccessEvent = new PdEvent(7100, successResults);
                                EventBus.getDefault().post(enqueueSuccessEvent);
                            }

                            // Numbers without a mobile skip the label lookup; otherwise LabelCache
                            // issues a separate request keyed by serial id and mobile.
                            if (!TextUtils.isEmpty(num.mobile)) {
                                LabelCache.queryLabel(num.serialId, num.mobile);
                            }

                            LogHelper.info(String.format("enqueue SUCCESS!sid=%d,n=%s,p=%d,tt=%d",
                                    num.serialId, num.value, num.cust_num, num.termtype));
                        } else if (enqueueR.errno == 12) {
                            //session超时
                            LogHelper.info("enqueue,session timeout");

                            // The session service is looked up by route; when none is registered,
                            // nothing is refreshed and this number is not resent here.
                            SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                            if (sessionService != null) {
                                sessionService.refreshSession();
                            }
                        } else if (enqueueR.errno == 44) {
                            //单个号码失败
                            LogHelper.info(String.format("enqueue num_invalid!sid=%d,n=%s,p=%d,tt=%d",
                                    num.serialId, num.value, num.cust_num, num.termtype));
                            // Clears sync_flag and sets state to 2, so the number is kept locally
                            // as failed.
                            QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "sync_flag", 0);
                            QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "state", 2); //failed
                        } else if (enqueueR.errno == 45) {
                            //状态冲突
                            LogHelper.info(String.format("enqueue status_conflict!sid=%d,n=%s,p=%d,tt=%d,state=%d",
                                    num.serialId, num.value, num.cust_num, num.termtype, enqueueR.state));
                            QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "sync_flag", 0);
                            // Copies the state value returned by the server into the local record.
                            QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "state", enqueueR.state);
                        } else {
                            // Any other errno is only logged, with no store update.
                            LogHelper.info(String.format("enqueue ERROR:%s,%s!sid=%d,n=%s,p=%d,tt=%d",
                                    enqueueR.errno, enqueueR.errmsg, num.serialId, num.value, num.cust_num, num.termtype));
                        }
                    }

                    @Override
                    public void onError(int errorType, String msg) {
                        // Every transport failure is logged as TIMEOUT whatever errorType and msg
                        // say.
                        LogHelper.info(String.format("enqueue TIMEOUT!sid=%d,n=%s,p=%d,tt=%d",
                                num.serialId, num.value, num.cust_num, num.termtype));
                        AppVisibilityTracker.onLifecycleEvent(0);
                    }
                }).execute();
    }

}
