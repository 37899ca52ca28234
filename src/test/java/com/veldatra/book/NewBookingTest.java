package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.activity.NewPreOrderActivity;
import com.veldatra.common.entity.DateEntity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DateUtils;

/** The new-booking form as a free desk of the pane opens it: its fields, its checks, the guest's lookup. */
public class NewBookingTest extends BookingPaneFixture {

    /**
     * The typed phone is looked up on the booking server, whose address the app is not given: the lookup
     * signs its request with the device's keys and ends there, and the form stays with the phone.
     */
    @Test
    public void aTypedPhoneIsLookedUpWithoutACrash() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        typePhone(form, "13800000008");
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("ConsumeMatchThread")));

        assertFalse(form.isFinishing());
        assertEquals("13800000008", text(form.getWindow().getDecorView(), R.id.show_phone_tv));
    }

    @Test
    public void theDeskFieldListsTheHallsDesksWithTheirDeposit() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        fill(form, "Wang", "13800000008", 0); // the desk comes after the people and the time
        form.findViewById(R.id.desknum_tv).performClick();

        final GridView desks = (GridView) form.findViewById(R.id.selectarea_gv);
        assertEquals(View.VISIBLE, form.findViewById(R.id.area_linear).getVisibility());
        waitFor(() -> desks.getAdapter() != null);
        assertEquals(2, desks.getAdapter().getCount());
        View a9 = desks.getAdapter().getView(1, null, desks);
        assertEquals("A9", text(a9, R.id.area_center_tv));
        assertEquals("￥50", text(a9, R.id.deposit_tv));
        assertEquals(View.GONE, desks.getAdapter().getView(0, null, desks).findViewById(R.id.deposit_tv).getVisibility());
    }

    @Test
    public void aPhoneThatIsNoMobileNumberIsPointedOutBeforeTheBookingIsMade() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        fill(form, "Wang", "12345", 0);
        form.findViewById(R.id.order_btn).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView warning = (TextView) confirm.findViewById(R.id.otherorder_phone_warning_tv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Not a mobile number", warning.getText().toString());
    }

    @Test
    public void aBookingWithoutANameIsRefused() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        fill(form, "", "13800000008", 0);
        form.findViewById(R.id.order_btn).performClick();

        assertEquals("姓不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).isEmpty());
    }

    /** A booking that the sync brings in for the desk while the form is open: the form asks before booking it again. */
    @Test
    public void aDeskBookedInThePeriodAsksBeforeItIsBookedAgain() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        db.updateToPhone(booking("Li", "8", "A8", Integer.parseInt(tomorrow.getSpliceStr()), "18:00"));

        fill(form, "Wang", "13800000008", 1);
        form.findViewById(R.id.order_btn).performClick();

        assertEquals("该Dinner的 的A8 已有订单，是否依然选择？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).size());
    }

    /** The desks seen for tomorrow, then a time of the day after picked: the form checks the desk against that day. */
    @Test
    public void aDeskBookedOnTheDayPickedAfterTheDesksWereSeenAsksBeforeItIsBookedAgain() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        DateEntity dayAfter = DateUtils.getInstance().getDateAfterDays(2);
        db.updateToPhone(booking("Li", "8", "A8", Integer.parseInt(dayAfter.getSpliceStr()), "18:00"));
        fill(form, "Wang", "13800000008", 1);
        form.findViewById(R.id.desknum_tv).performClick();
        final GridView desks = (GridView) form.findViewById(R.id.selectarea_gv);
        waitFor(() -> desks.getAdapter() != null);

        form.findViewById(R.id.time_tv).performClick();
        final GridView before = (GridView) form.findViewById(R.id.afternoon_time_gv);
        form.findViewById(R.id.day_linear03).performClick();
        waitFor(() -> form.findViewById(R.id.afternoon_time_gv) != before
                && ((GridView) form.findViewById(R.id.afternoon_time_gv)).getAdapter() != null);
        GridView times = (GridView) form.findViewById(R.id.afternoon_time_gv);
        times.getAdapter().getView(1, null, times).findViewById(R.id.preorder_date_item_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.order_btn).performClick();

        assertEquals("该Dinner的 的A8 已有订单，是否依然选择？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The other-day picker lays the month out Monday first: day 1 stands in its weekday's column. */
    @Test
    public void theDatePickerPutsTheFirstOfTheMonthUnderItsWeekday() throws Exception {
        NewPreOrderActivity form = openForm(openPane(), R.id.null_item_relative1);
        form.findViewById(R.id.day_linear05).performClick();

        Dialog picker = ShadowDialog.getLatestDialog();
        String shown = ((TextView) picker.findViewById(R.id.date_tittle_tv)).getText().toString(); // 2026年12月
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(Integer.parseInt(shown.substring(0, 4)), Integer.parseInt(shown.substring(5, 7)) - 1, 1);
        GridView days = (GridView) picker.findViewById(R.id.date_gridview);
        int column = 0;
        while (text(days.getAdapter().getView(column, null, days), R.id.date_item_tv).isEmpty()) {
            column++;
        }
        assertEquals((first.get(Calendar.DAY_OF_WEEK) + 5) % 7, column);
    }
}
