package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.activity.NewAlterOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NewOrderFragment;

/** From the pane, one booking is edited and the other cancelled: the pane's desks show the change. */
public class BookingEditCancelTest extends BookingPaneFixture {

    @Test
    public void editingOneBookingAndCancellingTheOtherChangesTheList() throws Exception {
        final NewOrderFragment pane = openPane();
        book(pane, R.id.null_item_relative1, "Wang", "13800000008", 0);
        book(pane, R.id.null_item_relative2, "Li", "13800000009", 1);

        // Wang's booking, edited: the guest's name becomes Zhao
        Dialog order = openBooking(pane, R.id.null_item_relative1);
        order.findViewById(R.id.content_alterorder_btn).performClick();
        Intent edit = shadowOf(pane.getActivity()).getNextStartedActivity();
        main.pause();
        NewAlterOrderActivity form = Robolectric.buildActivity(NewAlterOrderActivity.class, edit).setup().get();
        waitFor(() -> form.findViewById(R.id.afternoon_time_gv) != null
                && ((GridView) form.findViewById(R.id.afternoon_time_gv)).getAdapter() != null);
        ((TextView) form.findViewById(R.id.preorder_inputname_et)).setText("Zhao");
        form.findViewById(R.id.order_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.otherorder_receiveorder).performClick();
        waitFor(form::isFinishing);
        main.resume();
        waitFor(() -> text(deskRow(pane), R.id.group_column1_onename).equals("Zhao先生"));

        // Li's booking, cancelled without a reason
        order = openBooking(pane, R.id.null_item_relative2);
        order.findViewById(R.id.content_cancleorder_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelorder_right_btn).performClick();
        waitFor(() -> text(deskRow(pane), R.id.group_column2_onename).isEmpty());

        View row = deskRow(pane);
        assertEquals("Zhao先生", text(row, R.id.group_column1_onename));
        assertEquals("18:00", text(row, R.id.group_column1_onetime));
        assertEquals(1, db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).size());
        // the cancel waits in the upload queue for the booking server
        assertEquals("updateOrderStatus.htm", db.getSyncEntities("1001").get(db.getSyncEntities("1001").size() - 1).getUrl());
    }
}
