package com.veldatra.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jiongbull.jlog.service.LogService;
import com.dalroren.R;
import com.mw.tools.AppContext;
import com.raldelor.android.drivenbus.DrivenBusManager;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.message.MessageRecord;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppPrefs;
import unnamed.QueueGlobal;
import unnamed.QueueManager;

/**
 * Pushed messages come in through AppInfo.accountListener.onMessage, as the push connection hands
 * them over; each handled type turns into its action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppContext.init(app, false);
        AppPrefs.initPrefs();
        DrivenBusManager.getInstance().init(app, app.getResources().getStringArray(R.array.drive_path));
        QueueManager.getInstance().init();
        QueueGlobal.init();
    }

    @Test
    public void thirdPartyOrderStatusIsBroadcast() {
        AppInfo.accountListener.onMessage(40004, "",
                "{\"ID\":40004,\"T\":\"tok\",\"orderId\":12,\"status\":3,\"longId\":\"L12\",\"deskId\":\"0\",\"deskNum\":\"A5\",\"Body\":{}}");

        // both the app's handler (by message type) and PushMessageHandler (by ID) broadcast it
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        for (Intent intent : sent) {
            assertEquals("com.smart.thirdpath.handler", intent.getAction());
            assertEquals(40004, intent.getIntExtra("thirdOrderType", 0));
            assertEquals(12, intent.getIntExtra("orderId", 0));
            assertEquals("L12", intent.getStringExtra("longId"));
        }
    }

    @Test
    public void logReportStartsLogUpload() {
        AppInfo.accountListener.onMessage(500, "", "{\"Body\":{}}");

        assertEquals(LogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noticeIsPostedAsMessageRecord() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        AppInfo.accountListener.onMessage(213, "", "{\"Body\":{\"ID\":\"m1\",\"Type\":2,\"State\":1,\"Content\":\"Table 5 is ready\"}}");
        EventBus.getDefault().unregister(subscriber);

        MessageRecord record = subscriber.records.get(0);
        assertEquals(2, record.index);
        assertEquals("Table 5 is ready", record.message.Content);
        assertEquals(0, record.message.State);
    }

    public static class Subscriber {
        final List<MessageRecord> records = new ArrayList<>();

        public void onEvent(MessageRecord record) {
            records.add(record);
        }
    }
}
