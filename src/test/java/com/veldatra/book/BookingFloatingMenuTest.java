package com.veldatra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dalroren.R;
import com.veldatra.book.activity.StatisticsOrderActivity;
import com.veldatra.message.activity.MessageActivity;

import org.junit.Test;

/** The booking menu floats over the booking screens; its entries lead from one to the next. */
public class BookingFloatingMenuTest extends BookingPaneFixture {

    @Test
    public void theMenuShowsOverTheBookingFormStatisticsAndMessages() throws Exception {
        Activity form = openForm(openPane(), R.id.null_item_relative1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_menucenter).getVisibility());

        Activity statistics = follow(form, "预订统计", StatisticsOrderActivity.class);
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.layout_menucenter).getVisibility());

        Activity messages = follow(statistics, "预订消息", MessageActivity.class);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.layout_menucenter).getVisibility());
    }

    @Test
    public void theMenuButtonIsDraggedStraightAcross() throws Exception {
        Activity form = openForm(openPane(), R.id.null_item_relative1);
        View button = form.findViewById(R.id.layout_menucenter);
        int left = button.getLeft();
        touch(button, MotionEvent.ACTION_DOWN, 10, 200);
        touch(button, MotionEvent.ACTION_MOVE, 60, 200); // level: the finger keeps its height
        touch(button, MotionEvent.ACTION_MOVE, 110, 200);
        touch(button, MotionEvent.ACTION_UP, 110, 200);
        assertTrue(button.getLeft() + " after " + left, button.getLeft() > left);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
