/*
 * Keeps network analytics for the device. The time the device first went offline is stored under
 * the preference no_network_time and cleared once the device is back online, after the offline
 * duration has been reported. The time of a connect click is stored so an online_ok event can be
 * counted if the network returns within three minutes. Two stored flags record a play or
 * queue-statistics click made while offline, and are read when the device is back online. A single
 * instance comes from a lazily loaded holder class, while most state lives in preferences.
 */
package com.mw.queue.util;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;

/**一些网络相关的埋点
 */

public class NetworkTimeTracker {

    /**
     * True means an offline check stores the current time as the offline start, if none is
     * stored; false skips one store and resets to true.
     */
    public static boolean skipOfflineRecord = true;

    /**
     * Event names passed to reportEvent and also used as the analytics keys.
     */
    public static final String offline_prompt = "offline_prompt"; //无网络弹窗打开次数
    public static final String online = "online"; //点击去连接
    public static final String online_ok = "online_ok"; //3min内有网络
    public static final String is_voice = "is_voice"; //无网络时点击播报次数
    public static final String is_voice_online_ok = "is_voice_online_ok"; //无网络点击播报后，有网络
    public static final String is_queue = "is_queue"; //无网络时点击排队统计
    public static final String is_queue_online_ok = "is_queue_online_ok"; //无网络点击排队统计后，有网络

    private NetworkTimeTracker() {}

    private static class SingletonHolder {
        private static NetworkTimeTracker instance = new NetworkTimeTracker();
    }

    public static NetworkTimeTracker getInstance() {
        return SingletonHolder.instance;
    }

    private NetworkTimeTracker instance;

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms. The product is computed in int but fits.
     */
    private final long oneDayMillis = 24 * 3600 * 1000;
    /**
     * 3 × 60 × 1000 = 180,000 ms.
     */
    private final long threeMinutesMillis = 3 * 60 * 1000;

    /**
     * 0 means no connect click has been recorded. getClickConnectTime overwrites this with the
     * stored value.
     */
    private long clickConnectTime = 0;

    public void checkNetworkState() {
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            if (NetworkTimeTracker.skipOfflineRecord) {
                // Only the first offline check stamps the time, so it stays the offline start.
                if (PrefUtils.getLong2("no_network_time", 0L) == 0L) {
                    PrefUtils.putPref("no_network_time", System.currentTimeMillis());
                }
            } else {
                skipOfflineRecord = true;
            }
        } else {
            // Checked against the offline start still stored, as isOfflineTooLong needs the desk
            // offline: these two reports follow an offline spell of two days or more.
            if (getOfflineDays() >= 2) {
                reportVoiceOnlineOk();
                reportQueueOnlineOk();
            }
            // The duration must be reported before the stored start is reset. Once the start reads
            // as 0, reportOfflineDuration sends nothing.
            NetworkTimeTracker.getInstance().reportOfflineDuration();
            PrefUtils.putPref("no_network_time", 0L);
        }
    }

    public boolean isOfflineTooLong() {
        boolean isTooLong = false;
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            long networkTime = PrefUtils.getLong2("no_network_time", 0L);
            long subtractTime = ((System.currentTimeMillis() - networkTime));

            // True only while disconnected, with a start stored, and more than two days gone. For
            // example, a start 49 hours ago is 176,400,000 ms, which is above 172,800,000, so it
            // returns true.
            if (networkTime != 0 && subtractTime > 2 * oneDayMillis) {
                isTooLong = true;
            }
        }

        return isTooLong;
    }

    /**
     * Whole days since the stored offline start, by integer division, so 47 hours gives 1. Returns
     * 0 when no start is stored. Connectivity is not checked.
     */
    public long getOfflineDays() {
        long networkTime = PrefUtils.getLong2("no_network_time", 0L);
        long subtractTime = ((System.currentTimeMillis() - networkTime));

        if (networkTime != 0) {
            return (subtractTime / oneDayMillis);
        }
        return 0;
    }

    public void markClickConnect() {
        // Only the first connect click made while offline is recorded, until the in-memory value
        // is reloaded.
        if (clickConnectTime == 0
                && !NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            clickConnectTime = System.currentTimeMillis();
            PrefUtils.putPref("click_connect_network_time", clickConnectTime);
        }
    }

    public long getClickConnectTime() {
        clickConnectTime = PrefUtils.getLong2("click_connect_network_time", 0L);
        return clickConnectTime;
    }

    public boolean isClickPlayWithoutNetwork() {
        return PrefUtils.getBoolean2("is_click_play_without_network", false);
    }

    public void setClickPlayWithoutNetwork(boolean isClick) {
        PrefUtils.putPref("is_click_play_without_network", isClick);
    }

    public boolean isClickQueueStatisticWithoutNetwork() {
        return PrefUtils.getBoolean2("is_click_queue_statistic_without_network", false);
    }

    public void setClickQueueStatisticWithoutNetwork(boolean isClick) {
        PrefUtils.putPref("is_click_queue_statistic_without_network", isClick);
    }

    /**上报事件
     * @param event
     */
    public void reportEvent(String event) {

        int eventType = -1;
        // The switch needs event to be non-null. Of the codes it assigns, only 0 (online) has an
        // effect. Every event name, including unlisted ones, is still counted under its own name.
        switch (event) {
            case offline_prompt: { //无网络弹窗打开次数
                eventType = 1;
                break;
            }
            case online: { //无网络点击去连接(连接3分钟内是否有网)
                eventType = 0;
                break;
            }
            case online_ok: { //3min内有网络
                eventType = 2;
                break;
            }
            case is_voice: { //无网络时点击播报 次数
                eventType = 3;
                break;
            }
            case is_voice_online_ok: { //无网络点击播报后，有网了时
                eventType = 4;
                break;
            }
            case is_queue: { //无网络点击排队统计
                eventType = 5;
                break;
            }
            case is_queue_online_ok: { //无网络点击排队统计后，有网时
                eventType = 6;
                break;
            }
        }

        if (eventType == 0) {
            markClickConnect();
        }

        EventStatistics.incrementEvent(AppContext.getContext(), event);
    }

    public void reportOnlineOk() {
        // Counts online_ok when a click is stored and happened less than 180,000 ms ago. A click
        // 120 s ago counts; one 200 s ago does not.
        if ((System.currentTimeMillis() - getClickConnectTime()) < threeMinutesMillis
                && getClickConnectTime() != 0) {
            EventStatistics.incrementEvent(AppContext.getContext(), online_ok);
        }
    }

    /**无网络时点击过播报，有网络时
     */
    public void reportVoiceOnlineOk() {
        if (isClickPlayWithoutNetwork()
                && NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            EventStatistics.incrementEvent(AppContext.getContext(), is_voice_online_ok);
        }
    }

    /**无网络时点击过排队统计，有网络时
     */
    public void reportQueueOnlineOk() {
        if (isClickQueueStatisticWithoutNetwork()
                && NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            EventStatistics.incrementEvent(AppContext.getContext(), is_queue_online_ok);
        }
    }

    /**掉线时长
     */
    public void reportOfflineDuration() {
        // If the stored start is 0 nothing is sent. Otherwise the elapsed seconds are cast to int,
        // so a start 90,000 ms ago sends 90 to event 301-3002.
        long networkTime = PrefUtils.getLong2("no_network_time", System.currentTimeMillis());

        if (networkTime != 0) {
            int offlineDuration = (int) ((System.currentTimeMillis() - networkTime) / 1000);
            EventStatistics.addEventCount(AppContext.getContext(), "301-3002", offlineDuration);
        }
    }
}
