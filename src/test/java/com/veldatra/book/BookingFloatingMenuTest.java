package com.veldatra.book;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
}
