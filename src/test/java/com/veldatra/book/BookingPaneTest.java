package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksAreaEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NewOrderFragment;

/**
 * Two bookings made from the pane's desks show on them as soon as the main screen is back, and wait for upload;
 * bookings on a desk the hall no longer has are listed by the pane's warning bar.
 */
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

    @Test
    public void aShopWithoutMealPeriodsSeesItsDesksOnceTheFiltersAreCleared() throws Exception {
        OrderBooksAreaEntity hall = new OrderBooksAreaEntity();
        hall.setAreaId(1);
        hall.setAreaName("Hall");
        hall.setIsOrder(1);
        db.saveBaseData(Arrays.asList(desk(8, "A8", 0)), null, Arrays.asList(hall),
                null, null, new ArrayList<>()); // the booking sync of a shop that set no meal periods
        main.get().findViewById(R.id.left_btn_smartneworder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final NewOrderFragment pane = (NewOrderFragment) main.get().getCurrentFragment();

        pane.getView().findViewById(R.id.condition_delete_linear).performClick();

        waitFor(() -> deskRow(pane) != null);
        assertEquals("A8", text(deskRow(pane), R.id.deskname_tv1));
    }

    @Test
    public void theErrorBookingsDialogListsABookingOnAGoneDeskThatCameAfterItFirstOpened() throws Exception {
        int day = Integer.parseInt(tomorrow.getSpliceStr());
        db.updateToPhone(booking("Wang", "7", "A7", day, "18:00")); // desk 7 is not in the hall
        final NewOrderFragment pane = openPane();
        final View bar = pane.getView().findViewById(R.id.warn_tittle_linear);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.errororder_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.orderorder_back_btn).performClick();

        db.updateToPhone(booking("Li", "6", "A6", day, "18:30"));
        Thread.sleep(1100); // the dialog reloads at most once a second
        bar.performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
    }
}
