package cn.raldelor.android.queue.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.raldelor.android.queue.alarm.standin.AlarmServer;

import com.dalroren.AppStart;
import com.dalroren.ExitRefused;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.PrefUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.QueueGlobal;

/**
 * An uncaught exception goes to the handler that the application installs at start, whose report
 * reaches the alarm stand-in that the setting "alarm.notify.url" points at. The handler then ends
 * the process (System.exit), which the test refuses so that the run goes on.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        AlarmServer server = new AlarmServer();
        System.setProperty("alarm.notify.url", server.start() + "9NowWarning/api/alertNotices.htm");
        AppStart.start(); // the manifest's application installs the crash handler
        ShopInfo shop = new ShopInfo();
        shop.shop_id = "1001";
        shop.shop_name = "Test shop";
        QueueGlobal.setCurrentShop(shop); // as the login leaves it

        try {
            ExitRefused.during(() -> {
                // a crash on the main thread, which Android hands to the default handler
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                        new IllegalStateException("queue table broken"));
                for (int i = 0; i < 100 && server.notices.isEmpty(); i++) {
                    Thread.sleep(50);
                }
                return null;
            });
        } finally {
            server.stop();
        }
        assertTrue(PrefUtils.getBoolean2("LogNeedZip", false));
        Map<String, String> notice = server.notices.get(0);
        assertEquals("429", notice.get("warningTypeId"));
        assertTrue(notice.get("context").startsWith("java.lang.IllegalStateException: queue table broken"));
        assertTrue(notice.get("context").contains("shopId:1001,shopName:Test shop\nversionName:3.23.5,versionCode:435\n"));
    }
}
