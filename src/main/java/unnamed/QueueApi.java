/*
 * Static helpers that call the queue server and apply the replies to local state. Most calls are
 * asynchronous: they are built with HttpRequest and carry the stored session id, and most also
 * carry the current shop id and region. Their callbacks update QueueManager's QueueStore
 * (sync_flag, state, call_time) and report 2 on success or 0 on failure to AppVisibilityTracker.
 * The two deprecated methods use HttpHelper instead and return the response to the caller
 * directly.
 */
package unnamed;

import static com.mw.queue.util.GsonHelper.fromJson;
import com.mw.tools.GlobalStore;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.queue.entity.ConfirmSeatResult;
import com.mw.queue.entity.EnqueueResult;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueueDetail;
import com.mw.queue.entity.RecentNumberResult;
import com.mw.queue.util.QueueStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;

public class QueueApi
{

    /**
     * 获取排队号详情
     *
     * @deprecated
     */
    @Deprecated
    public static QueueDetail getQueueDetail(String sessionId, String queueId)
    {
        HttpHelper helper = new HttpHelper(PdServerUrls.PD_SERVER_URL_QUEUE_DETAIL);
        String url;
        // Only null selects the session-only query; an empty queueId is still sent as QueueID.
        if (queueId == null)
        {

            url = helper.buildGetUrl(new String[]{"SessionID"}, new String[]{sessionId});
        }
        else
        {

            String[] keys = {"SessionID", "QueueID"};
            String[] values = {sessionId, queueId};
            url = helper.buildGetUrl(keys, values);
        }


        //最后加入语言、国家和时区信息
        String url_aux = String.format("&_lan=%s&_contry=%s&_timezone=%s", QueueGlobal.language, QueueGlobal.country, QueueGlobal.timezone);
        // Language, country and timezone from QueueGlobal are joined after the built URL with '&'
        // separators, and the keys go out exactly as written, including _contry.
        url += url_aux;

        String json = helper.requestGetUrl(url);
        return fromJson(json, QueueDetail.class);
    }


    /**
     * Passing null extras makes every request use the two-value form "id,op".
     */
    public static void ackQueueIds(final long[] ids, final int[] ops)
    {
        ackQueueIdsWithExtra(ids, ops, null);
    }

    /**
     * ids, ops and extras, when given, are indexed together and must be at least as long as ids.
     * Each id/op pair is sent in its own request. With an empty ids nothing is sent.
     */
    public static void ackQueueIdsWithExtra(final long[] ids, final int[] ops, final int[] extras)
    {
        String params = "";
        for (int i = 0; i < ids.length; i++)
        {
            // A null or zero-length extras array selects the short form. Example: id 7 and op 3
            // give "7,3"; with extras[i] = 5 they give "7,3,0,5", where the third value is always
            // 0.
            if (extras == null || extras.length == 0)
            {
                params = String.format("%d,%d", ids[i], ops[i]);
            }
            else
            {
                params = String.format("%d,%d,%d,%d", ids[i], ops[i], 0, extras[i]);
            }
            // The id is copied into a final local so that this iteration's callback logs its own
            // id; the loop index cannot be captured.
            final long id = ids[i];

        // The request is started inside the loop, so n ids produce n independent asynchronous
        // calls whose callbacks can finish in any order.
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ACK)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addParam("S[]", params)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<OkHttpResponse>()
                {
                    @Override
                    public void onSuccess(OkHttpResponse bean)
                    {
                        // A reply with a non-zero errno is neither logged nor reported; only errno
                        // 0 counts as success.
                        if (bean.errno == 0)
                        {
                            AppVisibilityTracker.onLifecycleEvent(2);
                            LogHelper.info(String.format("queueAckTask SUCCESS!id=%d", id));
                        }
                    }

                    @Override
                    public void onError(int state, String msg)
                    {
                        // A transport failure is logged and reported as 0; the ack is not retried
                        // here.
                        AppVisibilityTracker.onLifecycleEvent(0);
                        LogHelper.info(String.format("queueAckTask onFail!id=%d,errCode=%d", id, state));
                    }
                })
                .execute();
        }


    }


    /**
     * @deprecated
     */
    @Deprecated
    public static String buildQuickSeatParams(String quickTaken, String details)
    {
        String url = PdServerUrls.PD_SERVER_URL_OPEN_OPERATE_QUICKSEAT_PATH;
        HttpHelper httpHelper = new HttpHelper(url);
        // Despite the method name, this posts the token and details with API version V6 and
        // returns the server's raw response text.
        String json = httpHelper.requestPost(HttpHelper.toNameValuePairs(new String[]{"token", "quickDetails", "apiVersion"},
                new String[]{quickTaken, details, "V6"}));
        return json;
    }


    /**
     * 查询最近操作过的排队号
     */
    public static void queryRecentNumbers()
    {
        // Requests the numbers the server reports as recently operated for the current shop. The
        // callback merges them into the local store and moves the saved "que_last_number" marker
        // forward.
        HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_RECENT)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<RecentNumberResult>()
                {
                    @Override
                    public void onSuccess(RecentNumberResult response)
                    {
                        // A null response is logged as a timeout and leaves both the store and the
                        // saved marker unchanged.
                        if (response == null)
                        {
                            LogHelper.info("query opered timeout");
                            return;
                        }

                        final ArrayList<QNum> numbers = response.getNumber();
                        // Either a server error or a missing number list ends the merge before any
                        // local change is made.
                        if (response.errno != 0 || numbers == null)
                        {
                            LogHelper.info("query opered failed：" + response.errno + " , " + response.errmsg);
                            return;
                        }

                        QueueManager manager = QueueManager.getInstance();
                        // Starts from the previously saved newest time; with the empty default,
                        // any non-empty time compares greater.
                        String lastpTime = PrefUtils.getString3("que_last_number", "");
                        for (int i = 0; i < numbers.size(); ++i)
                        {
                            final QNum num = numbers.get(i);

                            // A number is flagged as pre-ordered (1) exactly when it carries a
                            // non-empty preOrderId, and 0 otherwise.
                            num.prdorderState = TextUtils.isEmpty(num.preOrderId) ? 0 : 1;
                            // Same mapping as QueueJsonCodec.toFeeIconStatus: E 21 gives 1, E 22
                            // gives 3 when isCashDeposit is 1 and 2 otherwise, and any other value
                            // gives 0.
                            switch (num.E)
                            {
                                case 21:

                                    num.feeIconStatus = 1;
                                    break;

                                case 22:

                                    if (num.isCashDeposit == 1)
                                    {
                                        num.feeIconStatus = 3;
                                    }
                                    else
                                    {
                                        num.feeIconStatus = 2;
                                    }
                                    break;

                                default:

                                    num.feeIconStatus = 0;
                                    break;
                            }

                            //number already known by its serial: update the stored fields
                            if (manager.getQueueStore().store.hasNumber(num))
                            {
                                // For a number already in the store, only state, value and sortNum
                                // are refreshed; other fields from the server are not copied.
                                ContentValues cv = new ContentValues();
                                cv.put("state", num.status);
                                cv.put("value", num.value);
                                cv.put("sortNum", num.numIndex);

                                manager.updateRecord(num.serialId, num.queid, num.value, cv);
                            }
                            else
                            {
                                // Only a newly added number, where addNumber returns a positive
                                // count, can advance the marker.
                                if (manager.addNumber(num) > 0)
                                {
                                    // Times are compared as strings ignoring case, so this follows
                                    // time order only when both values share one fixed-width
                                    // format. Booking numbers never move the marker.
                                    if (num.time.compareToIgnoreCase(lastpTime) > 0)
                                    {
                                        //update the latest get time
                                        if (!num.isBookingNum())
                                        {
                                            lastpTime = num.time;
                                        }
                                    }
                                }
                            }

                            // Runs for every number, whether it was updated or added above.
                            manager.addBookingNumber(num);
                        }

                        // The marker is written once after all numbers are merged, even when it
                        // did not change.
                        PrefUtils.putPref("que_last_number", lastpTime);

                        LogHelper.info(String.format("get opered,n=%d,latest=%s", numbers.size(), lastpTime));
                    }

                    @Override
                    public void onError(int state, String msg)
                    {
                        LogHelper.info(String.format("query opered timeout errcode=%d,errmsg=%s", state, msg));
                    }
                })
                .execute();

    }


    /**
     * Sends operation op for a number to the server. quickWait is non-zero only in booking mode
     * and only when the store marks this serial as a booking. The callback then reconciles the
     * local sync_flag and state with the reply.
     */
    public static void handleNumber(final long serialId, final long op, final long numIndex)
    {
        int quickWait = 0;
        if (QueueGlobal.isBooking())
        {
            final QueueStore store = QueueManager.getInstance().getQueueStore();
            if (store.isBooking(serialId))
            {
                quickWait = store.getQuickWait(serialId);
            }
        }

        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_HANDLE_NUMBER)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addNumberParam("SerialID", serialId)
                .addNumberParam("OP", op)
                .addNumberParam("quickWait", quickWait)
                .addNumberParam("numIndex", numIndex)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<EnqueueResult>()
                {
                    @Override
                    public void onSuccess(EnqueueResult bean)
                    {
                        // errno 0 means the server accepted the operation, so the number's
                        // sync_flag is cleared to 0.
                        if (bean.errno == 0)
                        {
                            //mark the number as synced
                            QueueManager.getInstance().getQueueStore().updateNumberField(serialId, "", "", "sync_flag", 0L);

                            LogHelper.info(String.format("OP SUCCESS:serialId=%d,op=%d ", serialId, op));

                            AppVisibilityTracker.onLifecycleEvent(2);
                        }
                        else if (bean.errno == 45)
                        {
                            // For errno 45, sync_flag is cleared just as on success before the
                            // local state is replaced with bean.state.
                            LogHelper.info(String.format("OP ErrorCode=%d,ERROR:%s,serialId=%d,op=%d,state CONFLICT", bean.errno, bean.errmsg, serialId, op));
                            //on conflict take the state returned by the server
                            QueueManager.getInstance().getQueueStore().updateNumberField(serialId, "", "", "sync_flag", 0L);
                            QueueManager.getInstance().getQueueStore().updateNumberField(serialId, "", "", "state", bean.state);
                        }
                        else
                        {

                            // Any other errno is only logged, and sync_flag keeps its value.
                            LogHelper.info(String.format("OP ErrorCode=%d,ERROR:%s,serialId=%d,op=%d", bean.errno, bean.errmsg, serialId, op));
                        }

                    }

                    @Override
                    public void onError(int state, String msg)
                    {
                        // Only these three failure states are handled; any other state is ignored
                        // without logging or reporting.
                        if (state == -2 ||
                                state == -5 ||
                                state == -4)
                        {
                            // The toast and the call_time reset apply to op 2 alone, while the
                            // report of 0 below runs for any op in these states.
                            if (op == 2L)
                            {
                                ToastUtil.show("叫号请求超时");
                                //reset the call time so the number can be called again
                                QueueManager.getInstance().getQueueStore().updateNumberField(serialId, "", "", "call_time", 0L);
                            }
                            AppVisibilityTracker.onLifecycleEvent(0);
                        }
                    }
                })
                .execute();
    }


    /**
     * 提交快速入座信息
     */
    public static void confirmQuickSeat(String token)
    {
        // The stored session id goes under "token" and the argument under "quickDetails", with API
        // version V6. This request is built with newCallbackBuilder, while the other calls here
        // use newRequestBuilder.
        HttpRequest.newCallbackBuilder().url(PdServerUrls.PD_SERVER_URL_OPEN_OPERATE_QUICKSEAT_PATH)
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .addParam("quickDetails", token)
                .addParam("apiVersion", "V6")
                .callback(new TypedHttpCallback<ConfirmSeatResult>()
                {
                    @Override
                    public void onSuccess(ConfirmSeatResult bean)
                    {
                        // A null reply or a null success list ends here. Otherwise each serial
                        // listed in errmsg.success gets its sync_flag cleared, and unlisted
                        // serials keep theirs.
                        if (bean == null || bean.errmsg.success == null)
                        {
                            return;
                        }
                        int len = bean.errmsg.success.length;
                        for (int i = 0; i < len; ++i)
                        {
                            long tsk = bean.errmsg.success[i];
                            //修改flag 为0
                            LogHelper.info(String.format("ConfirmSeatTsk sid=%d 清零", tsk));
                            QueueManager.getInstance().getQueueStore().updateNumberField(tsk, "", "", "sync_flag", 0L);
                        }
                    }

                    // Failures are ignored, so sync_flag stays as it was.
                    @Override
                    public void onError(int state, String msg)
                    {

                    }
                })
                .execute();
    }
}
