package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroren.R;
import com.mw.queue.entity.ShopInfo;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.activity.NewPreOrderActivity;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.services.UpdateOrderService;
import com.veldatra.common.entity.DateEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppPrefs;
import unnamed.BooksPeriodUtil;
import unnamed.DateUtils;
import unnamed.NewOrderFragment;
import unnamed.OrderBooksDbManager;
import unnamed.OrderSyncService;
import unnamed.QueueGlobal;

/**
 * The booking pane as the main menu opens it, over one hall with desks A8 and A9 and a dinner
 * period, with the bookings that the new-booking form saves. Each test class runs in its own JVM:
 * the pane and the booking database are held in static fields.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class BookingPaneFixture {
    protected Application app;
    protected OrderBooksDbManager db;
    protected DateEntity tomorrow;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a tablet's storage, before the application starts
        app = RuntimeEnvironment.getApplication();
        AppInfo.setShopId("8001");
        ShopInfo shop = new ShopInfo();
        shop.shop_name = "Tea House";
        QueueGlobal.setCurrentShop(shop);
        db = OrderBooksDbManager.getInstance();
        // One hall with desks A8 and A9 (2 to 6 people); dinner (period 2) at 18:00 and 18:30 every day.
        OrderBooksAreaEntity hall = new OrderBooksAreaEntity();
        hall.setAreaId(1);
        hall.setAreaName("Hall");
        hall.setIsOrder(1);
        ArrayList<OrderBooksDeskEntity> desks = new ArrayList<>(Arrays.asList(desk(8, "A8"), desk(9, "A9")));
        ArrayList<BooksPeriod> periods = new ArrayList<>(Arrays.asList(
                new BooksPeriod("2", "Dinner", "1", "17:00", "21:00", "0")));
        db.saveBaseData(desks, null, Arrays.asList(hall), Arrays.asList(
                new OrderBooksTimeEntity(1, "18:00", 2, 7), new OrderBooksTimeEntity(2, "18:30", 2, 7)), null, periods);
        BooksPeriodUtil.init();
        BooksPeriodUtil.load(periods, desks);
        // The shop books by desk and time: AppInfo.initDefaults sets this at start from the booking
        // tables, which were still empty when this application started.
        AppPrefs.setOrderDeskValue(1);
        AppPrefs.setOrderTimeValue(1);
        OrderSyncService.getInstance();
        Robolectric.buildService(UpdateOrderService.class).create();
        tomorrow = DateUtils.getInstance().getDateAfterDays(1);
    }

    /** Taps a booked desk of the first row and returns the booking's dialog. */
    protected static Dialog openBooking(NewOrderFragment pane, int deskCell) throws Exception {
        Thread.sleep(600); // the pane takes one tap on a booking each half second
        deskRow(pane).findViewById(deskCell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static OrderBooksDeskEntity desk(int id, String num) {
        OrderBooksDeskEntity desk = new OrderBooksDeskEntity();
        desk.setDeskId(id);
        desk.setDeskNum(num);
        desk.setAreaId(1);
        desk.setAreaName("Hall");
        desk.setMinPeopleNum(2);
        desk.setMaxPeopleNum(6);
        desk.setIsOrder(1);
        return desk;
    }

    /** Books the desk tomorrow for four at the dinner time at the given position, from the new-booking form. */
    protected void book(String name, int deskId, int time) throws Exception {
        Intent intent = new Intent(app, NewPreOrderActivity.class);
        intent.putExtra("deskId", deskId);
        intent.putExtra("peopleCount", 4);
        intent.putExtra("phone", "1380000000" + deskId);
        intent.putExtra("seeDate", tomorrow);
        intent.putExtra("name", name);
        final NewPreOrderActivity form = Robolectric.buildActivity(NewPreOrderActivity.class, intent).setup().get();
        final GridView times = (GridView) form.findViewById(R.id.afternoon_time_gv);
        waitFor(() -> times.getAdapter() != null);
        times.getAdapter().getView(time, null, times).findViewById(R.id.preorder_date_item_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.order_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.otherorder_receiveorder).performClick();
        final int before = db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).size();
        waitFor(() -> db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).size() > before);
    }

    /** The main screen, switched to the booking pane by the menu's new-booking entry. */
    protected NewOrderFragment openPane() throws Exception {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        main.findViewById(R.id.left_btn_smartneworder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final NewOrderFragment pane = (NewOrderFragment) main.getCurrentFragment2();
        waitFor(() -> deskRow(pane) != null);
        return pane;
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
        waitFor(() -> !text(deskRow(pane), R.id.group_column1_onename).isEmpty());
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

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
