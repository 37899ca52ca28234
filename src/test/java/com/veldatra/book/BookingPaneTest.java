package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalroren.R;

import org.junit.Test;

import unnamed.NewOrderFragment;

/** Two bookings made from the pane's desks show on them as soon as the main screen is back, and wait for upload. */
public class BookingPaneTest extends BookingPaneFixture {

    @Test
    public void twoBookingsMadeOnThePaneShowOnTheirDesksAtOnce() throws Exception {
        final NewOrderFragment pane = openPane();
        book(pane, R.id.null_item_relative1, "Wang", "13800000008", 0);
        book(pane, R.id.null_item_relative2, "Li", "13800000009", 1);

        waitFor(() -> !text(deskRow(pane), R.id.group_column2_onename).isEmpty());
        View row = deskRow(pane);
        assertEquals("A8", text(row, R.id.deskname_tv1));
        assertEquals("Wang先生", text(row, R.id.group_column1_onename));
        assertEquals("18:00", text(row, R.id.group_column1_onetime));
        assertEquals("A9", text(row, R.id.deskname_tv2));
        assertEquals("Li先生", text(row, R.id.group_column2_onename));
        assertEquals("18:30", text(row, R.id.group_column2_onetime));
        // each waits in the upload queue for the booking server
        assertEquals(2, db.getSyncEntities("1001").size());
        assertEquals("orderNowBooks.htm", db.getSyncEntities("1001").get(1).getUrl());
    }
}
