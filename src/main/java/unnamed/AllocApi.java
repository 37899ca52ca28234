/*
 * Requests a batch of serial resources from the server and, on success, stores them through the
 * serial allocator, acknowledges the request and lets the queue master push sync flags. The alloc
 * and the acknowledgement both run asynchronously through the HTTP request builder. Their
 * callbacks clear QueueMaster.allocPending and record unfinished request ids under the "alloc" and
 * "allocAck" preference keys via RequestUtil, so the id stays available after a failure. The
 * acknowledgement is sent only after an alloc response with errno 0.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.ResAllocResult;
import com.mw.queue.util.RequestUtil;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

public class AllocApi {
    public static final String ALLOC_API_NAME = "alloc";
    public static final String ALLOC_ACK_API_NAME = "allocAck";

    /**
     * Sends one alloc request for size serials tagged with reqId; the same reqId is reused for the
     * acknowledgement and is the value cached when the request fails.
     */
    public static void alloc(final int size, final String reqId) {
        final QueueMaster queueMaster = (QueueMaster) QueueGlobal.getQueueManager();
        // V is 2 when the current shop's QR base contains the WeChat host and 0 otherwise; a
        // current shop must exist, since getCurrentShop() is dereferenced here and again for the
        // shop id.
        final int v = QueueGlobal.getCurrentShop().getQrBase().contains("weixin.qq.com") ? 2 : 0;
        LogHelper.info(String.format("req alloc, alloc Size=%d  v=%d reqId=%s", size, v, reqId));
        HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_RES_ALLOC)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addNumberParam("N", size)
                .addNumberParam("V", v)
                .addNumberParam("clear", 0)
                .addParam("requestId", reqId)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<ResAllocResult>() {
                    @Override
                    public void onSuccess(ResAllocResult result) {
                        // Cleared first, so whichever branch follows, the master no longer sees an
                        // alloc in flight.
                        queueMaster.allocPending = false;
                        if (result != null) {
                            if (result.errno == 0) {
                                // The cached id from an earlier attempt is dropped only once the
                                // server reports errno 0; the ack is started before the serials
                                // are inserted and runs independently of them.
                                RequestUtil.clearPref(ALLOC_API_NAME);
                                //向服务端发送资源申请确认
                                allocAck(reqId, 0);

                                // added counts the serials actually inserted; the alloc timestamp
                                // preference is refreshed only when it is positive, so a response
                                // with zero new serials keeps the previous time.
                                long added = QueueManager.getInstance().getSerialAllocator().insertSerials(result.ress);

                                if (added > 0) {
                                    PrefUtils.putPref("serialid_alloc_time", (Object) TimeUtil.formatNow());
                                }
                                if (null != result.WxQrBase) {
                                    QueueGlobal.setWxQrBase(result.WxQrBase);
                                }

                                AppVisibilityTracker.onLifecycleEvent(2);
                                LogHelper.info(String.format("alloced success,res count=%d", added));
                                // ready is raised only on the errno 0 path, tested just below to
                                // trigger sendSyncFlagsAndRefresh, and set back to false at the
                                // end of onSuccess, so it is true only for that check.
                                queueMaster.ready = true;
                            } else {
                                LogHelper.info("alloc res Fail!" + result.errmsg);
                            }

                            if (queueMaster.ready) {
                                queueMaster.sendSyncFlagsAndRefresh();
                            }
                        } else {

                            // A null parsed body is handled like a transport error: reqId is
                            // cached under the alloc key and lifecycle event 0 is reported instead
                            // of 2.
                            RequestUtil.writePref(ALLOC_API_NAME, reqId);
                            LogHelper.info(String.format("alloc result = null,cache reqId=%s", reqId));
                            AppVisibilityTracker.onLifecycleEvent(0);
                        }
                        queueMaster.ready = false;
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        // Same steps as the null-result branch of onSuccess: clear the pending
                        // flag, cache reqId under the alloc key and report lifecycle event 0.
                        queueMaster.allocPending = false;
                        RequestUtil.writePref(ALLOC_API_NAME, reqId);
                        LoggerGlobal.getLogger().i(String.format("alloc result = null,cache reqId=%s", reqId));
                        AppVisibilityTracker.onLifecycleEvent(0);
                        queueMaster.ready = false;
                    }
                })
                .execute();
    }

    /**
     * Sends the acknowledgement for requestId as JSON; tryTimes counts earlier attempts and is 0
     * when called from alloc.
     */
    private static void allocAck(final String requestId, final int tryTimes) {
        HttpRequest.newCallbackBuilder().url(PdServerUrls.PD_SERVER_URL_ALLOC_ACK)
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .addParam("requestId", requestId)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .callback(new TypedHttpCallback<OkHttpResponse>() {
                    @Override
                    public void onSuccess(OkHttpResponse bean) {
                        RequestUtil.clearPref(ALLOC_ACK_API_NAME);
                        LogHelper.info(String.format("alloc ack success reqId=%s", requestId));
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        final int allocRetryCount = tryTimes + 1;
                        LogHelper.info(String.format("alloc ack fail reqId=%s,tryTimes=%d", requestId, tryTimes));
                        // Allows at most two attempts: a first failure with tryTimes 0 gives count
                        // 1 and retries at once; a second failure gives count 2 and the id is
                        // cached under the allocAck key instead.
                        if (allocRetryCount < 2) {
                            LogHelper.info("alloc ack fail and retry");
                            allocAck(requestId, allocRetryCount);
                        } else {
                            LogHelper.info(String.format("alloc ack fail and cache reqId,reqId=%s", requestId));
                            RequestUtil.writePref(ALLOC_ACK_API_NAME, requestId);
                        }
                    }
                })
                .execute();
    }
}
