package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.book.activity.NewPreOrderActivity;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.services.UpdateOrderService;
import com.veldatra.common.entity.DateEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.BooksPeriodUtil;
import unnamed.DateUtils;
import unnamed.NewOrderFragment;
import unnamed.OrderBooksDbManager;
import unnamed.OrderSyncService;

/**
 * The booking pane as the main menu opens it, over one hall with desks A8 and A9 (A9 asks a deposit) and a
 * dinner period, as the booking sync leaves them; the new-booking form opens from the pane's desks. Each
 * test starts from a fresh install: the pane and the booking database are held in static fields.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public abstract class BookingPaneFixture {
    protected Application app;
    protected OrderBooksDbManager db;
    protected DateEntity tomorrow;
    protected ActivityController<AppMainActivity_> main;

    @Before
    public void setUp() throws Exception {
        app = AppStart.start();
        main = AppStart.loginBehindLicence(1, 6); // a shop with the queue and bookings
        db = OrderBooksDbManager.getInstance();
        saveHall(desk(8, "A8", 0), desk(9, "A9", 50));
        // The shop books by desk and time: AppInfo.initDefaults sets this at start from the booking
        // tables, which were still empty when this application started.
        AppPrefs.setOrderDeskValue(1);
        AppPrefs.setOrderTimeValue(1);
        // Started at login: the booking sync and update services.
        OrderSyncService.getInstance();
        Robolectric.buildService(UpdateOrderService.class).create();
        tomorrow = DateUtils.getInstance().getDateAfterDays(1);
    }

    /** The hall with these desks and the dinner period, as the booking sync leaves them. */
    protected void saveHall(OrderBooksDeskEntity... hallDesks) {
        OrderBooksAreaEntity hall = new OrderBooksAreaEntity();
        hall.setAreaId(1);
        hall.setAreaName("Hall");
        hall.setIsOrder(1);
        ArrayList<OrderBooksDeskEntity> desks = new ArrayList<>(Arrays.asList(hallDesks));
        ArrayList<BooksPeriod> periods = new ArrayList<>(Arrays.asList(
                new BooksPeriod("2", "Dinner", "1", "17:00", "21:00", "0")));
        db.saveBaseData(desks, null, Arrays.asList(hall), Arrays.asList(
                new OrderBooksTimeEntity(1, "18:00", 2, 7), new OrderBooksTimeEntity(2, "18:30", 2, 7)), null, periods);
        BooksPeriodUtil.init();
        BooksPeriodUtil.load(periods, desks);
    }

    protected static OrderBooksDeskEntity desk(int id, String num, double deposit) {
        OrderBooksDeskEntity desk = new OrderBooksDeskEntity();
        desk.setDeskId(id);
        desk.setDeskNum(num);
        desk.setAreaId(1);
        desk.setAreaName("Hall");
        desk.setMinPeopleNum(2);
        desk.setMaxPeopleNum(6);
        desk.setIsOrder(1);
        desk.setDeposit(deposit);
        return desk;
    }

    /** The main screen, switched to the booking pane by the menu's new-booking entry, showing tomorrow. */
    protected NewOrderFragment openPane() throws Exception {
        main.get().findViewById(R.id.left_btn_smartneworder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final NewOrderFragment pane = (NewOrderFragment) main.get().getCurrentFragment();
        waitFor(() -> deskRow(pane) != null);
        pickDate(pane, tomorrow);
        return pane;
    }

    /** Taps a free desk of the pane's first row and goes on to the new-booking form. */
    protected NewPreOrderActivity openForm(NewOrderFragment pane, int deskCell) throws Exception {
        Thread.sleep(1100); // the pane opens the form once a second
        deskRow(pane).findViewById(deskCell).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause();
        NewPreOrderActivity form = Robolectric.buildActivity(NewPreOrderActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Fills the form for four at the dinner time at the given position, with the name and phone typed in. */
    protected static void fill(final NewPreOrderActivity form, String name, String phone, int time) throws Exception {
        GridView people = (GridView) form.findViewById(R.id.selectnum_gv);
        people.getAdapter().getView(3, null, people).findViewById(R.id.people_item_tv).performClick();
        waitFor(() -> timeGrid(form) != null && timeGrid(form).getAdapter() != null);
        timeGrid(form).getAdapter().getView(time, null, timeGrid(form)).findViewById(R.id.preorder_date_item_linear)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typePhone(form, phone);
        ((TextView) form.findViewById(R.id.preorder_inputname_et)).setText(name);
    }

    /** Types the phone on the form's number pad. */
    protected static void typePhone(NewPreOrderActivity form, String phone) {
        form.findViewById(R.id.input_contact_relavtive).performClick();
        ((TextView) form.findViewById(R.id.num_tv)).setText(phone);
        form.findViewById(R.id.click_num_btn).performClick();
    }

    /** Books a free desk of the first row from the pane, then comes back to the main screen. */
    protected void book(NewOrderFragment pane, int deskCell, String name, String phone, int time) throws Exception {
        NewPreOrderActivity form = openForm(pane, deskCell);
        fill(form, name, phone, time);
        form.findViewById(R.id.order_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.otherorder_receiveorder).performClick();
        waitFor(form::isFinishing);
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu by its centre, taps the entry and starts the screen it asks for. */
    protected static Activity follow(Activity screen, String entry, Class<? extends Activity> next) {
        screen.findViewById(R.id.layout_menucenter).performClick();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView label = (TextView) content.getChildAt(i).findViewById(R.id.tv_ciclemenu);
            if (label != null && label.getText().toString().equals(entry)) {
                content.getChildAt(i).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    /** Taps a booked desk of the first row and returns the booking's dialog. */
    protected static Dialog openBooking(NewOrderFragment pane, int deskCell) throws Exception {
        Thread.sleep(600); // the pane takes one tap on a booking each half second
        deskRow(pane).findViewById(deskCell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the day in the pane's date dialog, as a tap on its calendar does. */
    protected static void pickDate(NewOrderFragment pane, DateEntity day) throws Exception {
        pane.getView().findViewById(R.id.datetv_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (day.getMonth() != DateUtils.getToday().getMonth()) {
            dialog.findViewById(com.mw.components.dateselect.R.id.date_next_linear).performClick();
        }
        GridView grid = (GridView) dialog.findViewById(com.mw.components.dateselect.R.id.date_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid)
                    .findViewById(com.mw.components.dateselect.R.id.date_item_tv);
            if (cell.getText().toString().equals(String.valueOf(day.getDay()))) {
                cell.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> deskRow(pane) != null);
    }

    private static GridView timeGrid(NewPreOrderActivity form) {
        return (GridView) form.findViewById(R.id.afternoon_time_gv);
    }

    /** The first row of desks as the pane's list shows it. */
    protected static View deskRow(NewOrderFragment pane) {
        ListView list = (ListView) pane.getView().findViewById(R.id.new_order_lv2);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getView(0, null, list);
    }

    /** A booking of two as the booking database keeps it: status 1 (booked), in the evening period. */
    protected static OrderBooksEntity booking(String name, String deskId, String deskNum, int date, String time) {
        OrderBooksEntity order = new OrderBooksEntity();
        order.setName(name);
        order.setPhone("13900000000");
        order.setPeopleCount(2);
        order.setDeskId(deskId);
        order.setDeskNum(deskNum);
        order.setOrderDate(date);
        order.setAfternoonOrNight(2);
        order.setOrderTime(time);
        order.setStatus(1);
        return order;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
