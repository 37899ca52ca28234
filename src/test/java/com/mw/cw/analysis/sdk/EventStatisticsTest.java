package com.mw.cw.analysis.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dalroren.AppStart;
import com.dalroren.Waits;

import com.mw.cw.analysis.sdk.entity.MwEvent;
import com.mw.cw.analysis.sdk.entity.MwEventDao;
import com.mw.cw.analysis.standin.StatServer;
import com.mw.queue.util.DateFormats;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Date;

/** Events counted on two days upload as two days; an accepted upload clears the counts. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class EventStatisticsTest {

    @Test
    public void countsOfTwoDaysUploadAsTwoDays() throws Exception {
        AppStart.start(); // the application opens the statistics database
        StatServer server = new StatServer();
        String host = server.start();
        // a count left from an earlier day
        EventStatistics.daoSession.getMwEventDao().insert(new MwEvent(null, "queue-call", 4L, "2026-01-02"));
        EventStatistics.incrementEvent(null, "queue-call");
        EventStatistics.incrementEvent(null, "queue-call");
        EventStatistics.addEventCount(null, "launch", 3);

        EventStatistics.uploadReport(host, "session", () -> "435");
        for (int i = 0; i < 200 && EventStatistics.daoSession.getMwEventDao().count() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JSONArray days = server.reports().get(0);
        assertEquals(2, days.length());
        assertEquals("2026-01-02", days.getJSONObject(0).getString("date"));
        assertEquals(4, days.getJSONObject(0).getJSONArray("data").getJSONObject(0).getInt("total"));
        assertEquals(DateFormats.dateFormat.get().format(new Date()), days.getJSONObject(1).getString("date"));
        assertEquals(3, days.getJSONObject(1).getInt("launch"));
        assertEquals(2, days.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("total"));
        assertEquals(0, EventStatistics.daoSession.getMwEventDao().count());
        server.stop();
    }

    @Test
    public void aCountMadeWhileTheReportIsOnItsWayIsKept() throws Exception {
        AppStart.start();
        StatServer server = new StatServer();
        String host = server.start();
        EventStatistics.incrementEvent(null, "queue-call");
        EventStatistics.incrementEvent(null, "queue-call");

        EventStatistics.uploadReport(host, "session", () -> "435");
        EventStatistics.incrementEvent(null, "queue-call"); // before the server's answer is handled
        MwEventDao dao = EventStatistics.daoSession.getMwEventDao();
        Waits.waitFor(() -> dao.count() == 0 || dao.loadAll().get(0).getCount() != 3);

        assertEquals(2, server.reports().get(0).getJSONObject(0).getJSONArray("data").getJSONObject(0).getInt("total"));
        assertEquals(1, dao.count());
        assertEquals(1, dao.loadAll().get(0).getCount());
        server.stop();
    }
}
