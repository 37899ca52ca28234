/*
 * Confirms one flash order with the server on a background thread, then records the reply locally.
 * execute() skips an order whose id is already in the static pendingQueue. Otherwise it marks the
 * id pending and starts a thread that posts getParams() to getUrl() until a reply parses, 30
 * seconds pass, or the id leaves the queue. A parsed reply sets the order status, updates the
 * stored order if it exists, and may push it through UpdateOrderService. The id is removed
 * afterwards in every case. The queue and request client are static, shared by all instances, and
 * created by the first constructor call.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.services.UpdateOrderService;
import cn.raldelor.android.queue.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 秒订订单任务
 */
public class FlashOrderTask extends BaseOrderTask {
    private OrderBooksEntity order = null;
    //秒订超时时间
    private static final int MAX_FLASHORDER_TIME = 30000;
    /**
     * Ids of orders with a confirmation thread in flight; the stored value is always 1, so only
     * the key matters.
     */
    private static HashMap<Integer, Integer> pendingQueue;
    private static HttpManager requestClient;

    public FlashOrderTask(ArrayList<Object> objects) {
        super(objects);
        this.order = (OrderBooksEntity) objects.get(0);
        if (pendingQueue == null) {
            pendingQueue = new HashMap<Integer, Integer>();
        }
        if (requestClient == null) {
            requestClient = new HttpManager(2000);
        }
    }

    @Override
    public String getUrl() {
        return AppConfig.getShopId();
    }

    /**
     * Each call makes a fresh six-digit nonce and timestamp and signs them. execute() calls this
     * once per thread, so every retry resends the same signature. The request log line is written
     * before the signing fields are added.
     */
    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", order.getId());
        map.put("eOrderId", order.getEorderId());
        map.put("openKey", order.getOpenKey());
        map.put("insertTime", order.getInserttime());
        LogHelper.info("秒订订单请求 map=" + map.toString());
        String nonce = RandomDigitsUtil.randomDigits(6);
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("signature", SignUtil.sign(timestamp, nonce));
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("api", 1);
        map.put("appkey", AppConfig.accountName);
        map.put("sessionId", AppConfig.signKey);
        return map;
    }

    @Override
    public void execute() {
        // A second execute() for an order that is still being confirmed only logs and returns.
        boolean isContainKey = pendingQueue.containsKey(order.getId());
        LogHelper.info("addFlashOrderRequest  已经进来了  isContainKey=" + isContainKey);
        if (!isContainKey) {
            LogHelper.info("addFlashRequest  添加到队列");
            updateQueue(10001, order.getId());
            new Thread() {
                @Override
                public void run() {
                    LogHelper.info("addFlashRequest  创建了线程");
                    long requestStartTime = System.currentTimeMillis();
                    HashMap<String, Object> map = getParams();
                    String url = getUrl();
                    boolean isSuccess = false;
                    int status = 0;
                    // 日志中不输出 sessionId
                    HashMap<String, Object> logMap = new HashMap<String, Object>(map);
                    logMap.remove("sessionId");

                    // 在超时前反复请求，直到解析成功或订单被移出队列
                    boolean isPush = false;
                    // The id is checked before every attempt. A null reply or a failed post goes
                    // straight to the next attempt, with no pause in between.
                    while ((System.currentTimeMillis() - requestStartTime < MAX_FLASHORDER_TIME) && !isSuccess && pendingQueue.containsKey(order.getId())) {
                        try {
                            LogHelper.info("addFlashRequest url = " + url + "   map=" + logMap.toString());
                            String result = requestClient.postWithParams(url, map);
                            LogHelper.info("addFlashRequest result = " + result);
                            if (result == null) {
                                LogHelper.info("秒订订单请求  本次请求因为《result==null》出错");
                                continue;//当前条件结束，进入下一轮条件。
                            }
                            try {
                                JSONObject objects = new JSONObject(result);
                                // optInt gives 0 when status is missing, but getString throws when
                                // log is missing; that counts as a parse failure, so the loop
                                // tries again.
                                status = objects.optInt("status");
                                String log = objects.getString("log");
                                if (log.equals("success") || log.equals("repeatSuccess")) {
                                    isPush = true; // 要推送
                                } else {
                                    isPush = false;//不需要推送
                                }
                                // Any reply that has a log field ends the loop, including one that
                                // asks for no push.
                                isSuccess = true;
                                try {
                                    LogHelper.info("秒订订单请求  result=" + result);
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                                LogHelper.info("秒订订单请求  本次请求因为《Json解析异常》出错");
                            }
                        } catch (Exception e) {
                            LogHelper.info("秒订订单请求  本次请求因为《网络》出错");
                        }
                    }

                    if (isSuccess) {
                        LogHelper.info("addFlashRequest  请求成功");
                        order.setStatus(status);

                        // Only an order already in the database is updated. Status 1 or 11 stores
                        // isPush 0 and any other status stores 1, before the order is passed to
                        // dispatchOperation.
                        if (OrderBooksDbManager.getInstance().isOrderExistsById(order)) {
                            if (status == 1 || status == 11) {
                                order.setIsPush(0);
                            } else {
                                order.setIsPush(1);
                            }
                            OrderBooksDbManager.getInstance().dispatchOperation(17, order);
                        }

                        // The push goes out only for a success or repeatSuccess reply, and only
                        // while the service instance exists.
                        if (isPush && !UpdateOrderService.isInstanceNull()) {
                            UpdateOrderService.getInstance().sendOrderMessage(order);
                        }
                    } else {
                        LogHelper.info("addFlashRequest  请求超时或者没有数据 isSuccess =" + isSuccess);
                    }

                    // Runs after both success and timeout, so a later execute() for the same id
                    // can start a new thread.
                    updateQueue(10002, order.getId());
                    LogHelper.info("addFlashRequest  线程结束");
                }
            }.start();
        } else {
            LogHelper.info("addFlashRequest  队列已经存在，不做处理");
        }
    }

    /**
     * Code 10001 adds the id, 10002 removes it, and any other code changes nothing. The static
     * lock serialises these writes across threads.
     */
    private synchronized static void updateQueue(int type, int orderId) {
        if (type == 10001) {
            pendingQueue.put(orderId, 1);
        } else if (type == 10002) {
            pendingQueue.remove(orderId);
        }
    }
}
