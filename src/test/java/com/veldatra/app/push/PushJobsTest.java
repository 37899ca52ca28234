package com.veldatra.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalroren.AppStart;
import com.jiongbull.jlog.service.LogService;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.message.MessageRecord;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Pushed messages come in through AppInfo.accountListener.onMessage, as the push connection hands
 * them over; each handled type turns into its action.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class PushJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppStart.start();
    }

    @Test
    public void aThirdPartyOrderNoticeIsBroadcastOnce() {
        AppInfo.accountListener.onMessage(40004, "",
                "{\"ID\":40004,\"T\":\"tok\",\"orderId\":12,\"status\":3,\"longId\":\"L12\",\"deskId\":\"0\",\"deskNum\":\"A5\",\"Body\":{}}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.smart.thirdpath.handler", sent.get(0).getAction());
        assertEquals(40004, sent.get(0).getIntExtra("thirdOrderType", 0));
        assertEquals(12, sent.get(0).getIntExtra("orderId", 0));
        assertEquals("L12", sent.get(0).getStringExtra("longId"));

        AppInfo.accountListener.onMessage(40000, "", "{\"ID\":40000,\"orderId\":13,\"isSure\":1,\"Body\":{}}");
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.smart.update.isdining", sent.get(1).getAction());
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
