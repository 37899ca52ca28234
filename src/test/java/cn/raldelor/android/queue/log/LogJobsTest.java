package cn.raldelor.android.queue.log;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.raldelor.android.log.LogFilter;
import cn.raldelor.android.log.Logger;

import com.dalroren.AppStart;
import com.jiongbull.jlog.service.LogService;
import com.jiongbull.jlog.standin.LogUploadServer;
import com.mw.tools.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application's logger writes its lines to the log folder and sets the upload alarm; when it
 * fires, LogService uploads the files to the stand-in that "log.upload.url" points at, and the
 * upload's success records its time.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LogJobsTest {

    @Test
    public void theAlarmsUploadReachesTheServerAndRecordsItsTime() throws Exception {
        LogUploadServer server = new LogUploadServer();
        System.setProperty("log.upload.url", server.start() + "shop/error.php");
        Application app = AppStart.start();
        LogHelper.setSessionId("session-1");
        LogHelper.info("Queue", "number A012 taken");

        // Android fires the logger's alarm: its pending intent starts the upload service
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent upload = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            upload = LogService.class.getName().equals(intent.getComponent().getClassName()) ? intent : upload;
        }
        Robolectric.buildService(LogService.class, upload).create().startCommand(0, 1);
        waitFor(() -> PrefUtils.getLong2("LogULMils", 0) > 0);
        server.stop();
        assertTrue(server.uploads.get(0).contains("number A012 taken"));
        assertTrue(server.uploads.get(0).contains("session-1"));
    }

    @Test
    public void theLoggersVerboseDebugAndInfoWriteAtTheirOwnLevels() {
        List<Integer> levels = new ArrayList<>();
        Logger.setSink(new LogFilter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            @Override
            public void write(int priority, String tag, String message) {
                levels.add(priority);
            }
        });
        Logger.verbose("printer found");
        Logger.debug("queue %s loaded", "A");
        Logger.info("number A012 taken");

        assertEquals(Arrays.asList(Logger.VERBOSE, Logger.DEBUG, Logger.INFO), levels);
    }
}
