package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalroren.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.DateUtils;
import unnamed.NewOrderFragment;
import unnamed.TimeoutOrdersDialog;

/**
 * Seen at 15:xx on the tablet's clock, today's bookings at 11:00 and 12:30 that nobody handled show on the booking
 * pane's warning bar as the booking sync's timer ticks; its dialog handles them, and the bar goes once none is left.
 */
public class TimeoutBookingsTest extends BookingPaneFixture {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void pastBookingsShowOnTheBarUntilMarkedEaten() throws Exception {
        // the tablet's clock reads 15:xx: the zone (GMT-9 to GMT+14) in which the hour is 15 now
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 33) % 24 - 9)));
        // booked earlier today (the form refuses a time gone by), as the booking database keeps them
        int today = Integer.parseInt(DateUtils.getToday().getSpliceStr());
        db.updateToPhone(booking("Wang", "8", "A8", today, "11:00"));
        db.updateToPhone(booking("Li", "9", "A9", today, "12:30"));
        db.updateToPhone(booking("Zhao", "8", "A8", today, "18:00")); // its time still to come
        final NewOrderFragment pane = openPane();
        final View bar = pane.getView().findViewById(R.id.warn_timeout_linear);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("警示：您有2条订单未处理，请及时处理", text(bar, R.id.warn_timeout_tv1));

        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimeoutOrdersDialog dialog = (TimeoutOrdersDialog) pane.getFragmentManager().findFragmentByTag("showFeedBack");
        final ListView list = (ListView) dialog.getView().findViewById(R.id.lv_showtimeout);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Wang", text(list.getAdapter().getView(0, null, list), R.id.order_item_name_tv));
        assertEquals("Li", text(list.getAdapter().getView(1, null, list), R.id.order_item_name_tv));
        dialog.getView().findViewById(R.id.btn_sureeat).performClick();
        assertEquals("请勾选要处理的订单", ShadowToast.getTextOfLatestToast());

        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_timeoutorder).performClick();
        dialog.getView().findViewById(R.id.btn_sureeat).performClick();
        waitFor(() -> text(bar, R.id.warn_timeout_tv1).contains("1条"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Li", text(list.getAdapter().getView(0, null, list), R.id.order_item_name_tv));

        // the other one eaten too: no booking of today waits, and the bar goes
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_timeoutorder).performClick();
        dialog.getView().findViewById(R.id.btn_sureeat).performClick();
        waitFor(() -> bar.getVisibility() == View.GONE);
    }
}
