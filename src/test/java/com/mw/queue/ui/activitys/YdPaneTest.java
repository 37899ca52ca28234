package com.mw.queue.ui.activitys;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.mw.queue.R;
import com.veldatra.activitys.AppMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.standin.PdServerStandIn;

/** The queue pane of a shop with online reservations opens on today's reservations, fetched from the queue server. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class YdPaneTest {

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land") // a tablet
    public void theQueuePaneListsTodaysOnlineReservations() throws Exception {
        PdServerStandIn server = new PdServerStandIn();
        server.start();
        long now = System.currentTimeMillis();
        server.putYdOrder(order("1", "13800000001", now + 1800000L, now)); // two guests booked online, due today
        server.putYdOrder(order("2", "13800000002", now + 3600000L, now));
        AppStart.start();
        AppMainActivity main = AppStart.loginBehindLicence(server, 1, 43).get(); // a shop with the queue and online reservations

        View ydTab = ((ViewGroup) main.findViewById(R.id.queTabView)).getChildAt(0);
        waitFor(() -> ((TextView) ydTab.findViewById(R.id.txtV_wait_count)).getText().toString().equals("2"));
        View pane = main.findViewById(R.id.layout_yiding);
        pane.findViewById(R.id.btn_all).performClick();
        RecyclerView list = (RecyclerView) pane.findViewById(R.id.rcyV);
        waitFor(() -> list.getChildCount() == 4); // each reservation under its arrival time's title
        assertEquals("全部  2", ((TextView) pane.findViewById(R.id.btn_all)).getText().toString());
        View first = list.getChildAt(1);
        assertTrue(first.isShown() && first.getHeight() > 0);
        assertEquals("闲Y01", ((TextView) first.findViewById(R.id.number)).getText().toString());
        assertEquals("138****0001", ((TextView) first.findViewById(R.id.mobile)).getText().toString());
        assertEquals("闲Y02", ((TextView) list.getChildAt(3).findViewById(R.id.number)).getText().toString());
    }

    /** A reservation as the server holds it: due at the given time, its sign-in open from ten minutes ago until then. */
    private static JSONObject order(String id, String mobile, long due, long now) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new JSONObject().put("orderId", id).put("bizOrderId", "YD" + id).put("orderStatus", 1)
                .put("number", "Y0" + id).put("mobile", mobile).put("createTime", format.format(new Date(now)))
                .put("updateTime", format.format(new Date(now)))
                .put("extension", new JSONObject().put("people", 2).put("arrivalDateInfo", format.format(new Date(due)))
                        .put("signBeginTime", format.format(new Date(now - 600000L))).put("signEndTime", format.format(new Date(due))));
    }
}
