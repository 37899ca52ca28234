/*
 * Integer codes for alarm reporting channel, alarm source and event type, each grouped under an
 * empty marker annotation; detectWatchSource picks the source code from the running app's package
 * name.
 */
package cn.raldelor.android.watchdog;

import android.content.Context;

public class WatchdogEvents {
    /* ************
     * 报警节点
     *  *********** */
    public @interface ReportChannel{
    }
    public final static int EVENT_REPORT_CHANNEL_PAIDUI = 1;
    public final static int EVENT_REPORT_CHANNEL_WATCHDOG = 2;

    /* ************
     * 报警来源
     *  *********** */
    public @interface WatchSource{
    }
    public final static int EVENT_WATCH_SOURCE_PAIDUI = 1;
    public final static int EVENT_WATCH_SOURCE_WATCHDOG = 2;

    /**
     * Returns a source code from substring checks on this app's package name.
     */
    @WatchSource
    public static int detectWatchSource(Context context){
        String packageName = context.getApplicationInfo().packageName;
        // The first check wins if both substrings occur, and any package matching neither also
        // gets source 1.
        if (packageName.contains("com.dalroren")) {
            return EVENT_WATCH_SOURCE_PAIDUI;
        } else if (packageName.contains("com.screen.assist")) {
            return EVENT_WATCH_SOURCE_WATCHDOG;
        }
        return EVENT_WATCH_SOURCE_PAIDUI;
    }

    /* ************
     * 事件类型
     *  *********** */
    public @interface EventType{
    }
    public final static int EVENT_ATTEMPT_INSTALL_RIBAL = 1;
    public final static int EVENT_ATTEMPT_UNINSTALL_SELFT = 2;
    public final static int EVENT_INSTALL_SUCCESS = 3;
    public final static int EVENT_UNINSTALL_SUCCESS = 4;
}
