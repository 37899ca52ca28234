package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalroren.R;
import com.veldatra.book.activity.OrderToQueueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewOrderFragment;

/** From the pane, a booking goes to the booking-to-queue screen with its guest filled in. */
public class BookingToQueueTest extends BookingPaneFixture {

    @Test
    public void aBookingGoesToTheQueueScreenWithItsGuest() throws Exception {
        NewOrderFragment pane = openPane();
        book(pane, R.id.null_item_relative1, "Wang", "13800000008", 0);

        Dialog order = openBooking(pane, R.id.null_item_relative1);
        order.findViewById(R.id.content_toqueue_btn).performClick();
        Intent toQueue = shadowOf(pane.getActivity()).getNextStartedActivity();
        OrderToQueueActivity screen = Robolectric.buildActivity(OrderToQueueActivity.class, toQueue).setup().get();
        assertEquals("Wang", text(screen.getWindow().getDecorView(), R.id.preorder_inputname_et));
        assertEquals("13800000008", text(screen.getWindow().getDecorView(), R.id.preorder_inputphone_tv));
        assertEquals("4", text(screen.getWindow().getDecorView(), R.id.peoplecount_tv));

        // The queue number comes from the booking server, whose address the app is never given here.
        screen.findViewById(R.id.preorder_noworder_btn).performClick();
        waitFor(() -> "请求失败，点击重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
