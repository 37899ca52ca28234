/*
 * Downloads queue details from the server and merges them into the local queue store. syncQueue
 * posts the session id, queue id, shop and city, then passes the response to handleQueueDetail,
 * which turns every queue's waiting numbers into QNum objects through toQNum. On errno 0 the
 * numbers are added locally, booking numbers are also added as bookings, and the latest take time
 * of a non-booking number is saved. On a nonzero errno the message is toasted, and errno 12
 * refreshes the session. The optional Lifecycle is started before the request, stopped after a
 * non-null response, and released on a null response or a transport error.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueueDetail;
import com.mw.queue.entity.QueuingNumInfo;
import com.mw.queue.entity.QueuingQueue;
import com.mw.queue.event.PdEvent;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 排队信息同步逻辑类
 */

public class QueueSync {

    public static void syncQueue(final String queueId, final Lifecycle lifecycle) {
        // A Lifecycle supplies its own session id; without one, the stored session id is used.
        final String sessionId = lifecycle != null ? lifecycle.getSessionId() : GlobalStore.getString("sessionId", "");
        if (lifecycle != null)
            lifecycle.start();
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_QUEUE_DETAIL)
                .addParam("SessionID", sessionId)
                .addParam("QueueID", queueId)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<QueueDetail>() {
                    @Override
                    public void onSuccess(final QueueDetail result) {
                        handleQueueDetail(queueId, result, lifecycle);
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        if (lifecycle != null)
                            lifecycle.release();
                    }
                })
                .execute();
    }

    private static void handleQueueDetail(final String queueId, QueueDetail result, Lifecycle lifecycle) {
        if (result != null) {
            ArrayList<QNum> numArray = new ArrayList<>();
            if (result.queues != null) {

                for (int i = 0; i < result.queues.size(); i++) {
                    final QueuingQueue q = result.queues.get(i);

                    if (q.queuing != null) {
                        for (int j = 0; j < q.queuing.size(); j++) {
                            final QueuingNumInfo n = q.queuing.get(j);
                            QNum qNum = QueueSync.toQNum(q.queueId, n);
                            numArray.add(qNum);
                        }
                    }
                }
            }

            // Numbers are collected before the errno check but stored only when errno is 0.
            if (result.errno != 0) {
                if (queueId != null && queueId.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                    // 预约队列更新出错,立马报错
                    LogHelper.info(String.format("预约队列更新出错 errno = %d,errmsg=%s", result.errno, result.errmsg));
                }

                if (result.errno == 12) {
                    // session无效了,重新登陆
                    SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                    if (sessionService != null) {
                        sessionService.refreshSession();
                    }
                }
                ToastUtil.show(result.errmsg);
            } else {
                //result.errno == 0
                if (numArray != null) {
                    // An empty or null queueId means all queues: the local queue state and all
                    // numbers are reset and recent numbers are requested before the fresh list is
                    // added.
                    if (TextUtils.isEmpty(queueId)) {//取所有队列排队时.
                        QueueManager.getInstance().reset(false);//重置.
                        QueueManager.getInstance().resetAllNumbers();
                        QueueApi.queryRecentNumbers();//请求.
                    }
                    // latest starts from the stored value and only moves forward: a newly added
                    // non-booking number whose time compares greater, ignoring case, replaces it.
                    // Example: stored 10:05 with added numbers at 10:03 and 10:07 leaves 10:07.
                    String latest = PrefUtils.getString3("que_last_number", "");
                    for (int index = 0; index < numArray.size(); index++) {
                        QNum q = numArray.get(index);
                        long ret = QueueManager.getInstance().addNumber(q);

                        // A ret above 0 counts as a new row; for booking numbers this is logged
                        // instead of updating latest.
                        if (ret > 0) {
                            if (q.isBookingNum()) {
                                LogHelper.info(String.format("新增Number表预约号单成功 serialId = %s, status = %d, mobile = %s", q.serialId, q.status, q.mobile));
                            } else if (q.time.compareToIgnoreCase(latest) > 0) {
                                //只记录非预约的最后取号时间.
                                latest = q.time;
                            }
                        }

                        // Booking numbers go to the booking list whatever addNumber returned.
                        if (q.isBookingNum()) {
                            QueueManager.getInstance().addBookingNumber(q);
                        }
                    }

                    LogHelper.info(String.format("排队更新到本地,count=%d，latest=%s", numArray.size(), latest));
                    //更新本地最后取号号码的时间
                    PrefUtils.putPref("que_last_number", latest);

                    // For a single queue, the 6003 event is posted only when at least one number
                    // arrived.
                    if (!TextUtils.isEmpty(queueId)) {//单个队列排队结束时提示
                        if (numArray.size() > 0)
                            EventBus.getDefault().post(new PdEvent(6003, queueId));
                    }
                }
            }

            if (lifecycle != null)
                lifecycle.stop();
        } else {
            if (lifecycle != null)
                lifecycle.release();
        }
    }

    /**
     * Copies a server entry into a QNum, passing 0 for two constructor slots, mapping a null
     * remark to an empty string and a non-empty preOrderId to prdorderState 1.
     */
    public static QNum toQNum(String queueId, QueuingNumInfo n) {
        final QNum num = new QNum(queueId, n.value, n.mobile, n.serialId, n.cust_num, n.termtype, 0, 0, n.time, n.optime);
        num.bookingDiscountMinutes = n.bookingDiscountMinutes;
        num.bookingEtime = n.bookingEtime;
        num.bookingStime = n.bookingStime;
        num.bookingGender = n.bookingGender;
        num.bookingMode = n.bookingMode;
        num.bookingName = n.bookingName;
        num.bookSubsidy = n.bookSubsidy;
        num.code = n.code;
        num.queryId = n.queryId;
        num.setStatus(n.status);
        num.username = n.username;
        num.visitime = n.visitime;
        num.remark = n.remark == null ? "" : n.remark;
        num.scaned = n.scaned;
        num.seatInTime = n.seatInTime;
        num.quickPrice = n.quickPrice;
        num.quickRefundRate = n.quickRefundRate;
        num.targetQueueId = n.targetQueueId;
        num.iconLabel = n.iconLabel;
        num.numIndex = n.numIndex;
        num.prdorderState = !TextUtils.isEmpty(n.preOrderId) ? 1 : 0; // 只要字段不为空此订单就是预点单
        // feeType 21 gives icon status 1, 22 gives 3 when isCashDeposit is 1 and 2 otherwise, and
        // any other type gives 0. Example: feeType 22 with isCashDeposit 0 yields 2.
        switch (n.feeType) {
            case 21:
                num.feeIconStatus = 1;
                break;
            case 22:
                if (n.isCashDeposit == 1) {
                    num.feeIconStatus = 3;
                } else {
                    num.feeIconStatus = 2;
                }
                break;
            default:
                num.feeIconStatus = 0;
                break;
        }
        return num;
    }
}
