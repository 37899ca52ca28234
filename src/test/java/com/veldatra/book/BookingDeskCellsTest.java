package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dalroren.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NewOrderFragment;

/** The pane's own desk cells, as the list lays them out: a booked desk shows its guest and takes a tap; cancelled, the name goes. */
public class BookingDeskCellsTest extends BookingPaneFixture {

    @Test
    public void aBookedDeskCellShowsItsGuestTakesATapAndDropsTheNameOnceCancelled() throws Exception {
        final NewOrderFragment pane = openPane();
        book(pane, R.id.null_item_relative1, "Wang", "13800000008", 0);
        final View list = pane.getView().findViewById(R.id.new_order_lv2);
        waitFor(() -> list.findViewById(R.id.group_column1_onename).isShown()
                && !text(list, R.id.group_column1_onename).isEmpty());
        View cell = list.findViewById(R.id.null_item_relative1);
        assertTrue(cell.getHeight() > 0);
        assertEquals("A8", text(list, R.id.deskname_tv1));
        assertEquals("Wang先生", text(list, R.id.group_column1_onename));

        Thread.sleep(600); // the pane takes one tap on a booking each half second
        cell.performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.content_cancleorder_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelorder_right_btn).performClick();
        waitFor(() -> !list.findViewById(R.id.group_column1_onename).isShown());
        assertTrue(list.findViewById(R.id.null_item_relative2).isShown()); // the other desk stays
    }

    @Test
    public void aBookingConfirmedByPhoneStaysOneBooking() throws Exception {
        db.updateToPhone(booking("Wang", "8", "A8", Integer.parseInt(tomorrow.getSpliceStr()), "18:00"));
        final NewOrderFragment pane = openPane();
        openBooking(pane, R.id.null_item_relative1).findViewById(R.id.content_notify_btn).performClick();
        waitFor(() -> db.getSyncEntities("1001").size() == 1); // the confirmation waits for upload
        assertEquals(1, db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).size());
        assertEquals(1, db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).get(0).getToPhone());
    }

    @Test
    public void aDeskNumberWithADotIsListed() throws Exception {
        saveHall(desk(8, "A8", 0), desk(10, "A8.1", 0));
        assertEquals(new HashSet<>(Arrays.asList("A8", "A8.1", "")), deskNames(deskRow(openPane())));
    }

    @Test
    public void aDeskNumberStartingWithASymbolIsListed() throws Exception {
        saveHall(desk(8, "A8", 0), desk(11, "#3", 0));
        assertEquals(new HashSet<>(Arrays.asList("A8", "#3", "")), deskNames(deskRow(openPane())));
    }

    private static Set<String> deskNames(View row) {
        return new HashSet<>(Arrays.asList(text(row, R.id.deskname_tv1), text(row, R.id.deskname_tv2),
                text(row, R.id.deskname_tv3), text(row, R.id.deskname_tv4)));
    }
}
