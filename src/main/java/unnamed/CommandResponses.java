/*
 * Builds the response objects for the ping, getWaitInfo, getQueueInfo, refresh and logout commands
 * from the login session, the current shop and the queue list. Both queue builders walk
 * QueueManager's queues and ask unnamed.QueueManager for each queue's waiting count.
 * buildQueueInfo also keeps those counts in a static cache and refreshes it only on every other
 * call, tracked by a static counter shared across calls.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.raldelor.qt.serial.LogoutCommandResp;
import cn.raldelor.qt.serial.PingCommandResp;
import cn.raldelor.qt.serial.QueueInfoCommandResp;
import cn.raldelor.qt.serial.QueueInfoCommandResp.QueueInfo;
import cn.raldelor.qt.serial.RefreshCommandResp;
import cn.raldelor.qt.serial.WaitInfoCommandResp;
import cn.raldelor.qt.serial.WaitInfoCommandResp.WaitInfo;

import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.PrefUtils;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CommandResponses {
    /**
     * Waiting counts by queue id, filled and read only by buildQueueInfo.
     */
    private static HashMap<String, Integer> waitCache = new HashMap<>(4);
    /**
     * Counts logged-in buildQueueInfo calls; an even value means fresh counts and an odd value
     * means cached ones.
     */
    private static long lastQueryTick;

    @NonNull
    public static PingCommandResp buildPing(String reqId) {
        PingCommandResp resp = new PingCommandResp();
        resp.setMethod("ping");
        resp.setLogin(LoginSession.isLoggedIn());
        resp.setReqId(reqId);
        resp.setServerTime(TimeUtil.formatNow());
        resp.setLogo(buildLogo());
        resp.setToken(LoginSession.getSessionId());
        if (QueueGlobal.getCurrentShop() != null) {
            // A non-numeric shop id makes parseInt throw before setShopName runs, so both shop
            // fields stay unset.
            try {
                resp.setShopId(Integer.parseInt(QueueGlobal.getCurrentShop().getShopID()));
                resp.setShopName(QueueGlobal.getCurrentShop().getShopName());
            } catch (NumberFormatException e) {
                // shop id is not numeric; leave shop fields unset
            }
        }
        return resp;
    }

    /**
     * Returns an empty string when there is no current shop, the shop's own logo when it is
     * non-empty, and otherwise a URL built from shopType.
     */
    private static String buildLogo() {
        if (QueueGlobal.getCurrentShop() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().shopLogo)) {
            return QueueGlobal.getCurrentShop().shopLogo;
        }
        return "https://cdn.example/mm1005/image/20180511/cook-style-" + QueueGlobal.getCurrentShop().shopType + ".png";
    }

    @NonNull
    public static WaitInfoCommandResp buildWaitInfo() {
        WaitInfoCommandResp resp = new WaitInfoCommandResp();
        resp.setMethod("getWaitInfo");
        List<Queue> queues = Arrays.asList(QueueManager.getInstance().getQueues());

        List<WaitInfo> queueList = new ArrayList<>();
        for (int i = 0; i < queues.size(); i++) {
            WaitInfo w = new WaitInfo();
            Queue q = queues.get(i);
            // parseInt throws NumberFormatException on a non-numeric queid, and nothing here
            // catches it.
            w.setQueueId(Integer.parseInt(q.queid));
            w.setQueueName(q.quename);
            w.setQattr(formatQueueAttr(q.min, q.max));
            // Always asks for a fresh count; it neither reads nor fills waitCache.
            int wait = unnamed.QueueManager.getInstance().getWaitingCount(q.queid);
            w.setWait(wait);
            queueList.add(w);
        }
        resp.setQueueList(queueList);
        return resp;
    }

    @NonNull
    public static QueueInfoCommandResp buildQueueInfo() {
        QueueInfoCommandResp resp = new QueueInfoCommandResp();
        resp.setMethod("getQueueInfo");
        List<Queue> queues = Arrays.asList(QueueManager.getInstance().getQueues());

        List<QueueInfo> queueList = new ArrayList<>();
        // When logged out the list is empty and lastQueryTick does not advance.
        if (LoginSession.isLoggedIn()) {
            for (int i = 0; i < queues.size(); i++) {
                QueueInfo o = new QueueInfo();
                Queue q = queues.get(i);
                // Skips queues whose vip ends in 1, e.g. 1 or 11 but not 12; a negative vip such
                // as -11 gives -1 and is kept.
                if (q.vip % 10 == 1) {
                    continue;
                }
                o.setQueueId(Integer.parseInt(q.queid));
                o.setQueueName(q.quename);
                o.setMin(q.min);
                o.setMax(q.max);
                o.setQattr(formatQueueAttr(q.min, q.max));
                if (PrefUtils.getBoolean2("enable_que_capacity_limit", false)) {
                    // Per-queue limit stored under q-<queid>; a null result becomes 0, and a
                    // disabled capacity limit also gives 0.
                    Integer limit = PrefUtils.getInt2("q-" + q.queid, 0);
                    o.setAllLimit(limit == null ? 0 : limit);
                } else {
                    o.setAllLimit(0);
                }
                /* 每隔一次重新查询等待数，其余使用缓存. */
                if (lastQueryTick % 2 == 0) {
                    int wait = unnamed.QueueManager.getInstance().getWaitingCount(q.queid);
                    o.setWait(wait);
                    waitCache.put(q.queid, wait);
                } else {
                    Integer wait = waitCache.get(q.queid);
                    if (wait != null) {
                        o.setWait(wait);
                    } else {
                        int w = unnamed.QueueManager.getInstance().getWaitingCount(q.queid);
                        o.setWait(w);
                        waitCache.put(q.queid, w);
                    }
                }
                o.setType(q.vip);
                queueList.add(o);
            }
            resp.setQueueList(queueList);
            // Advanced once per logged-in call, after all queues, so every queue in one call takes
            // the same branch.
            lastQueryTick++;
        } else {
            resp.setQueueList(Collections.<QueueInfo>emptyList());
        }
        return resp;
    }

    @NonNull
    public static RefreshCommandResp buildRefresh(String token, int shopId) {
        RefreshCommandResp resp = new RefreshCommandResp();
        resp.setMethod("refresh");
        resp.setToken(token);
        resp.setWakeup(false);
        resp.setShopId(shopId);
        return resp;
    }

    /**
     * min 0 and max 0 give -, min 2 and max 4 give 2-4人, and min 6 and max 0 give 6人以上; a min of 0
     * or less with a non-zero max gives an empty string.
     */
    private static String formatQueueAttr(int min, int max) {
        String str = "";
        if (min == 0 && max == 0) {
            str = "-";
            return str;
        } else if (min > 0) {
            if (max == 0)
                str = min + "人以上";
            else
                str = min + "-" + max + "人";
        }
        return str;
    }

    @NonNull
    public static LogoutCommandResp buildLogout(int shopId) {
        LogoutCommandResp resp = new LogoutCommandResp();
        resp.setMethod("logout");
        resp.setShopId(shopId);
        return resp;
    }

}
