package unnamed;

import android.content.Context;
import android.os.Build;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.raldelor.android.watchdog.FailReports;
import cn.raldelor.android.watchdog.WatchdogStorage;
import cn.raldelor.android.watchdog.request.AlarmRequest;

import com.google.gson.Gson;
import com.mw.tools.AppContext;
import com.mw.tools.GlobalStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sends the watchdog's alarms (installs and removals of listed apps) to the alarm service. A report
 * that fails is kept in WatchdogStorage and sent again with the next one.
 */
public class AlarmReporter {
    /**
     * The alarm service; the setting "watchdog.alarm.url" points it at another server.
     */
    private static final String ALARM_URL = System.getProperty("watchdog.alarm.url", "https://alarm.example/watchdog/alarm");

    private static AlarmReporter instance;

    public static AlarmReporter getInstance() {
        synchronized (AlarmReporter.class) {
            if (instance == null) {
                instance = new AlarmReporter();
            }
        }
        return instance;
    }

    private AlarmReporter() {
    }

    public void reportAlarm(int type, String otherAppName, String otherAppVersion, long localAlertTime,
                            int reportedChannel, int monitorSource) {
        AlarmRequest request = new AlarmRequest();
        request.setToken(GlobalStore.getString(GlobalStore.SESSION_ID, ""));
        request.setType(type);
        request.setAppVersion(getVersionName(AppContext.getContext()));
        request.setOtherAppName(otherAppName);
        request.setOtherAppVersion(otherAppVersion);
        request.setAlertTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(localAlertTime)));
        request.setDevice(Build.MODEL);
        request.setLocalAlertTime(localAlertTime);
        request.setReportedChannel(reportedChannel);
        request.setMonitorSource(monitorSource);
        request.setShopId(WatchdogStorage.getShopId());
        request.setAccount(WatchdogStorage.getShopAccount());

        FailReports failReports = WatchdogStorage.loadFailReports();
        send(request);
        if (failReports != null) {
            for (AlarmRequest failed : new ArrayList<>(failReports.getEvents().values())) {
                send(failed);
            }
        }
    }

    private void send(final AlarmRequest request) {
        LogHelper.info("watchdog alarm: " + request);
        HttpRequest.newJsonRequestBuilder()
                .url(ALARM_URL)
                .rawBody(new Gson().toJson(request))
                .callback(new TypedHttpCallback<OkHttpResponse<Object>>() {
                    @Override
                    public void onSuccess(OkHttpResponse<Object> response) {
                        if (response != null && response.errno == 0) {
                            WatchdogStorage.removeFailEvent(request);
                        } else {
                            WatchdogStorage.addFailEvent(request);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogHelper.info("watchdog alarm failed: " + errorMsg);
                        WatchdogStorage.addFailEvent(request);
                    }
                }).execute();
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
