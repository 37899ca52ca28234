/*
 * Turns counts of failed keep-alives into network warnings, keeping all its state in static
 * fields. onKeepAliveFailed counts failures. Every sixth onKeepAliveTick evaluates that count and
 * then clears it, so each check covers only the failures since the previous one. Exactly six
 * failures raise NetHealthEvent(1) and may play a voice clip, with a widening gap between
 * reminders. Three to five post NetHealthEvent(2), and zero posts a healthy event. reset restores
 * every counter.
 */
package unnamed;

import android.os.SystemClock;

import com.mw.queue.entity.CallNum;
import com.mw.queue.event.NetHealthEvent;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;

import cn.raldelor.android.queue.log.QueueLog;
import de.greenrobot.event.EventBus;

public class NetRemindManager {

    public static long keepAliveCounter=0;
    public static boolean offlineAlerted=false;
    public final static String IS_REMIND_NET_STATUS_THIS_LOGIN="is_remind_net_status_this_login";
    public final static String IS_REMIND_NET_NO_CONNECT_THIS_LOGIN="is_remind_net_no_connect_this_login";

    public static long lastRemindTime=0;
    public static int failCount=0;
    public static int remindCount=0;
    public static long lastCheckTime=0;


    /**
     * Counts of 1, 2 or above 6 post nothing, but they still reset the count at the end.
     */
    private static void handleKeepAliveFailure() {
        if (failCount == 6) {
            QueueLog.log("3分钟内保活失败次数6");
            if (
                    PrefUtils.getBoolean2(IS_REMIND_NET_NO_CONNECT_THIS_LOGIN, true)


            )
            {
                long currentTime = SystemClock.elapsedRealtime();
                remindCount++;
                QueueLog.log(String.format("本次登录第%1$d次提醒",remindCount));

                long timeSpan= currentTime - lastRemindTime;

                // remindCount rises on every six-failure check that passes the preference, even
                // when the interval blocks the reminder. So the fourth such check uses the
                // 10-minute spacing whatever happened before it.
                switch (remindCount) {
                    case 1:
                        EventBus.getDefault().post(new NetHealthEvent(1));
                        lastRemindTime = SystemClock.elapsedRealtime();
                        playNetErrorVoice();
                        break;
                    case 2:
                    case 3:
                        // 180000 ms is 3 minutes since lastRemindTime, which is only updated when
                        // a reminder actually fires.
                        if (timeSpan >= 180000L) {
                            QueueLog.log(String.format("距上次未联网提示时间=%1$d分钟",timeSpan));

                            lastRemindTime = SystemClock.elapsedRealtime();
                            EventBus.getDefault().post(new NetHealthEvent(1));
                            playNetErrorVoice();
                        }
                        break;
                    case 4:
                    case 5:
                        //10分钟才提醒一次
                        final int intervalMinutes = 10;
                        if (timeSpan >= (intervalMinutes * 60000L)) {
                            lastRemindTime = SystemClock.elapsedRealtime();
                            QueueLog.log(String.format("距上次未联网提示时间>=%1$d分钟",intervalMinutes));

                            EventBus.getDefault().post(new NetHealthEvent(1));
                            playNetErrorVoice();
                        }
                        break;
                    //大于5次每30分钟提醒一次
                    default:
                        final int lateIntervalMinutes = 30;
                        if (timeSpan >= (lateIntervalMinutes * 60000L)) {
                            lastRemindTime = SystemClock.elapsedRealtime();
                            QueueLog.log(String.format("距上次未联网提示时间>=%1$d分钟",lateIntervalMinutes));

                            EventBus.getDefault().post(new NetHealthEvent(1));
                            playNetErrorVoice();
                        }
                        break;
                }
            }
        }
        else if (failCount >=3 && failCount <=5)
        {
            QueueLog.log(String.format("3分钟内保活失败次数%1$d",failCount));
            // The warning is enabled by default when the preference is absent.
            if(PrefUtils.getBoolean2(IS_REMIND_NET_STATUS_THIS_LOGIN,true))
            {
               EventBus.getDefault().post(new NetHealthEvent(2));
            }

        } else if (failCount == 0)
        {
            EventBus.getDefault().post(new NetHealthEvent(true));
        }



        // Clearing here makes the next window of six ticks start from zero failures.
        lastCheckTime = SystemClock.elapsedRealtime();

       failCount = 0;
    }

    private static void playNetErrorVoice() {

        // The clip plays only when getWaitingCount reports no waiting numbers, so it never
        // interrupts a queue that has numbers.
        if (QueueManager.getInstance().getWaitingCount(null) == 0) {
            CallNum.resetplay();
            QueueLog.log("当前无号单，播放网络异常语音");
            VoicePlayer.getInstance().play(AppContext.getContext());
        }
    }






    public static void reset() {
        resetFailCount();

        keepAliveCounter = 0;
        offlineAlerted = false;

        lastRemindTime=0;
        failCount=0;
        remindCount=0;
        lastCheckTime=0;
    }

    public static void resetFailCount() {
        failCount = 0;
    }

    // 每6次调用检查一次保活结果
    public static void onKeepAliveTick() {
        // For example, ticks 6, 12 and 18 run the check; the other ticks only count.
        keepAliveCounter++;
        if (keepAliveCounter % 6 == 0) {
            handleKeepAliveFailure();
        }
    }

    public static void onKeepAliveFailed(){
        // Keeps increasing until the next check clears it; there is no cap.
        failCount++;
    }

}
