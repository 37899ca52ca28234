package cn.raldelor.android.queue.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.raldelor.android.queue.alarm.standin.AlarmServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An uncaught exception's report reaches the alarm stand-in, which the setting "alarm.notify.url"
 * points at. The app's handler (ShopAppConfig) ends the process after the report, so the handler
 * here only supplies its shop values and keeps the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        AlarmServer server = new AlarmServer();
        System.setProperty("alarm.notify.url", server.start() + "9NowWarning/api/alertNotices.htm");
        final List<String> results = new ArrayList<>();
        CrashHandler handler = new CrashHandler(RuntimeEnvironment.getApplication(), new AlarmListener() {
            @Override
            public void onSuccess(String s) {
                results.add(s);
            }

            @Override
            public void onError(String msg) {
            }
        }) {
            protected int getVersionCode() { return 435; }
            protected String getVersionName() { return "3.23.5"; }
            protected String getShopId() { return "1001"; }
            protected String getShopName3() { return "Test shop"; }
            protected int getWarningTypeId() { return 429; }
            protected void onCrashHandled() { }
        };
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("queue table broken");
        });
        thread.setUncaughtExceptionHandler(handler);
        thread.start();
        thread.join();

        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals("通知成功", results.get(0));
        Map<String, String> notice = server.notices.get(0);
        assertEquals("429", notice.get("warningTypeId"));
        assertTrue(notice.get("context").startsWith("java.lang.IllegalStateException: queue table broken"));
        assertTrue(notice.get("context").contains("shopId:1001,shopName:Test shop\nversionName:3.23.5,versionCode:435\n"));
    }
}
