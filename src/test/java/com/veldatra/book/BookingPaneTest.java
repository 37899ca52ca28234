package com.veldatra.book;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalroren.R;

import org.junit.Test;

import unnamed.NewOrderFragment;

/** Two bookings saved from the new-booking form show in the pane on their desks once it is set to their date. */
public class BookingPaneTest extends BookingPaneFixture {

    @Test
    public void twoBookingsShowOnTheirDesksAndDate() throws Exception {
        book("Wang", 8, 0);
        book("Li", 9, 1);

        NewOrderFragment pane = openPane();
        View row = deskRow(pane);
        assertEquals("", text(row, R.id.group_column1_onename));
        pickDate(pane, tomorrow);

        row = deskRow(pane);
        assertEquals("A8", text(row, R.id.deskname_tv1));
        assertEquals("Wang先生", text(row, R.id.group_column1_onename));
        assertEquals("18:00", text(row, R.id.group_column1_onetime));
        assertEquals("A9", text(row, R.id.deskname_tv2));
        assertEquals("Li先生", text(row, R.id.group_column2_onename));
        assertEquals("18:30", text(row, R.id.group_column2_onetime));
    }
}
