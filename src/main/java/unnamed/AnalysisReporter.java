/*
 * Reads the current voice, network, printing, ticket and queue-capacity settings and records each
 * one as a true/false flag under a fixed event code through EventStatistics, one call per flag in
 * a single pass. Values come from the TTS database, QueueGlobal, AppPrefs, PrefUtils keys, the
 * stored ticket remark and the network state, so calling it again re-records the flags from
 * whatever those sources hold at that moment.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.entity.QNumRemark;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.TTS;
import com.mw.queue.util.QueueManager;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.veldatra.app.entity.AppInfo;

/**
 * 上传排队相关的统计数据
 */

public class AnalysisReporter {

    /**
     * The Context is only handed on to EventStatistics, the TTS helper and the SIM check.
     * PrefUtils defaults differ by key, true for order-slip printing, seat disc and the
     * custom-ticket switch and false for the rest, so an unset key reports its default.
     */
    public static void report(Context c) {
        //开启语音播报
        EventStatistics.setEventFlag(c, "120-1064", QueueGlobal.isAutoplayEnabled());
        //是否有自定义播报语音, 是否使用便利播语音
        EventStatistics.setEventFlag(c, "120-1066", TtsDbHelper.getInstance(c).getAll().size() > 0);
        // Each of these three flags counts stored TTS entries of one wave type; any count above
        // zero reports true.
        EventStatistics.setEventFlag(c, "120-1067001", TtsDbHelper.getInstance(c).countByWaveType(TTS.SYS_CUST_WAVE) > 0);
        EventStatistics.setEventFlag(c, "120-1067002", TtsDbHelper.getInstance(c).countByWaveType(TTS.VOICE_RECORD) > 0);
        EventStatistics.setEventFlag(c, "120-1067003", TtsDbHelper.getInstance(c).countByWaveType(TTS.VOICE_TEXT) > 0);
        //使用wifi上网
        EventStatistics.setEventFlag(c, "121-1068", !TextUtils.isEmpty(WifiConnector.getOpenNetworkSsid()));
        //显示多队列排队
        EventStatistics.setEventFlag(c, "122-1071", QueueGlobal.isShowAllWaiting());
        //领号模式
        EventStatistics.setEventFlag(c, "122-1071001", QueueGlobal.isShowAllWaiting() && AppPrefs.isAllWaitQueueFirst());
        //是否开启删号提醒
        EventStatistics.setEventFlag(c, "122-1072", AppPrefs.isShowMobileCallRemind());
        //是否开启排队取票打印
        EventStatistics.setEventFlag(c, "122-1073", PrefUtils.getBoolean2("seat_print_wait", false));
        //否开启自助点餐取餐单打印
        EventStatistics.setEventFlag(c, "122-1074", PrefUtils.getBoolean2("seat_print_order", true));
        //是否开启座位桌贴功能
        EventStatistics.setEventFlag(c, "122-1075", PrefUtils.getBoolean2("enable_seatDisc", true));
        //是否开启选号排队功能
        EventStatistics.setEventFlag(c, "122-1076", PrefUtils.getBoolean2("mutil_get", false));
        //管理员切换到领号模式
        EventStatistics.setEventFlag(c, "122-1077", PrefUtils.getBoolean2("get_model_switch_pwd", false));
        //是否启用"自定义排队小票"
        EventStatistics.setEventFlag(c, "122-1078", PrefUtils.getBoolean2("is_show_edit_custom_dialog", true));
        //是否有自定义排队小票文字内容
        EventStatistics.setEventFlag(c, "122-1079", (QNumRemark.fromStorage().remark != null
                && !QNumRemark.fromStorage().remark.isEmpty()));
        //是否完成wifi联网
        EventStatistics.setEventFlag(c, "123-1082", PrefUtils.getBoolean2("matched_wifi", false));
        //是否完成4g联网
        EventStatistics.setEventFlag(c, "123-1083", NetworkUtils.isSimReady(c));
        //是否完成4g联网-移动热点
        EventStatistics.setEventFlag(c, "123-1083001", AppInfo.getHotspotMode());
        //是否完成4g联网-移动数据
        EventStatistics.setEventFlag(c, "123-1083002", PrefUtils.getBoolean2("mobile_data", false));
        //是否有排队额度
        boolean queLimit = false;
        // Per-queue limits are only examined when the capacity-limit switch is on; with it off the
        // flag stays false even if limits are still stored.
        if (PrefUtils.getBoolean2("enable_que_capacity_limit", false)) {
            Queue[] queues = QueueManager.getInstance().getQueues();
            for (Queue queue : queues) {
                // Limits are kept per queue under "queLimit_" plus the queue id, reading -1 when
                // unset; only a positive value counts, so a stored 0 acts like no limit. Example:
                // queues with limits -1, 0 and 30 set the flag at the third.
                int qLimit = PrefUtils.getInt2("queLimit_"
                        + queue.queid, -1);
                if (qLimit > 0) {
                    queLimit = true;
                    // One positive limit is enough, so the scan stops at the first one found.
                    break;
                }
            }
        }
        EventStatistics.setEventFlag(c, "124-1084", queLimit);
    }
}
