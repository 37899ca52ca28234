package com.veldatra.book;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.dalroren.R;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.activity.NewPreOrderActivity;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.entity.SyncEntity;
import com.veldatra.book.services.UpdateOrderService;
import com.veldatra.common.entity.DateEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;
import unnamed.BooksPeriodUtil;
import unnamed.DateUtils;
import unnamed.OrderBooksDbManager;
import unnamed.OrderSyncService;
import unnamed.QueueGlobal;

/** The new-booking screen saves a booking on its desk and date and queues its upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewBookingTest {
    private Application app;
    private OrderBooksDbManager db;
    private DateEntity tomorrow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        AppPrefs.initPrefs();
        AppInfo.setShopId("8001");
        ShopInfo shop = new ShopInfo();
        shop.shop_name = "Tea House";
        QueueGlobal.setCurrentShop(shop);
        db = new OrderBooksDbManager(app);
        // One hall with desk A8 (2 to 6 people); dinner (period 2) at 18:00 and 18:30 every day.
        OrderBooksAreaEntity hall = new OrderBooksAreaEntity();
        hall.setAreaId(1);
        hall.setAreaName("Hall");
        hall.setIsOrder(1);
        OrderBooksDeskEntity desk = new OrderBooksDeskEntity();
        desk.setDeskId(8);
        desk.setDeskNum("A8");
        desk.setAreaId(1);
        desk.setAreaName("Hall");
        desk.setMinPeopleNum(2);
        desk.setMaxPeopleNum(6);
        desk.setIsOrder(1);
        List<OrderBooksTimeEntity> times = Arrays.asList(
                new OrderBooksTimeEntity(1, "18:00", 2, 7), new OrderBooksTimeEntity(2, "18:30", 2, 7));
        ArrayList<BooksPeriod> periods = new ArrayList<>(Arrays.asList(
                new BooksPeriod("2", "Dinner", "1", "17:00", "21:00", "0")));
        ArrayList<OrderBooksDeskEntity> desks = new ArrayList<>(Arrays.asList(desk));
        db.saveBaseData(desks, null, Arrays.asList(hall), times, null, periods);
        BooksPeriodUtil.init();
        BooksPeriodUtil.load(periods, desks);
        // Started on the main thread at login, as the app does: the booking sync and update services.
        OrderSyncService.getInstance();
        Robolectric.buildService(UpdateOrderService.class).create();
        tomorrow = DateUtils.getInstance().getDateAfterDays(1);
    }

    @Test
    public void bookingIsSavedOnItsDeskAndDateAndQueuedForUpload() throws Exception {
        NewPreOrderActivity activity = openForm("Wang");
        pickTime(activity, 1);
        activity.findViewById(R.id.order_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.otherorder_receiveorder).performClick();

        waitFor(() -> !db.getSyncEntities("8001").isEmpty());
        OrderBooksEntity booking = db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).get(0);
        assertEquals("Wang", booking.getName());
        assertEquals("8", booking.getDeskId());
        assertEquals("18:30", booking.getOrderTime());
        assertEquals(4, booking.getPeopleCount());
        List<SyncEntity> uploads = db.getSyncEntities("8001");
        assertEquals(1, uploads.size());
        assertEquals("orderNowBooks.htm", uploads.get(0).getUrl());
        assertEquals(booking.getLocalId(), uploads.get(0).getLocalId());
    }

    @Test
    public void bookingWithoutANameIsRefused() throws Exception {
        NewPreOrderActivity activity = openForm(null);
        pickTime(activity, 0);
        activity.findViewById(R.id.order_btn).performClick();

        assertEquals("姓不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).isEmpty());
    }

    @Test
    public void aDeskBookedInThePeriodAsksBeforeItIsBookedAgain() throws Exception {
        OrderBooksEntity held = new OrderBooksEntity();
        held.setName("Li");
        held.setPhone("13900000000");
        held.setPeopleCount(2);
        held.setDeskId("8");
        held.setDeskNum("A8");
        held.setOrderDate(Integer.parseInt(tomorrow.getSpliceStr()));
        held.setAfternoonOrNight(2);
        held.setOrderTime("18:00");
        held.setStatus(1);
        db.updateToPhone(held);

        NewPreOrderActivity activity = openForm("Wang");
        pickTime(activity, 1);
        activity.findViewById(R.id.order_btn).performClick();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该Dinner的 的A8 已有订单，是否依然选择？", shadowOf(warning).getMessage().toString());
        assertEquals(1, db.getOrdersByPeriod(2, true, tomorrow.getSpliceStr()).size());
    }

    /** The form for tomorrow on desk A8 for four, with the guest's phone and, when given, name. */
    private NewPreOrderActivity openForm(String name) throws Exception {
        Intent intent = new Intent(app, NewPreOrderActivity.class);
        intent.putExtra("deskId", 8);
        intent.putExtra("peopleCount", 4);
        intent.putExtra("phone", "13800000000");
        intent.putExtra("seeDate", tomorrow);
        if (name != null) {
            intent.putExtra("name", name);
        }
        final NewPreOrderActivity activity = Robolectric.buildActivity(NewPreOrderActivity.class, intent)
                .setup().get();
        waitFor(() -> timeGrid(activity) != null && timeGrid(activity).getAdapter() != null);
        return activity;
    }

    private static GridView timeGrid(NewPreOrderActivity activity) {
        return (GridView) activity.findViewById(R.id.afternoon_time_gv);
    }

    /** Taps the time at the given position in the dinner grid. */
    private static void pickTime(NewPreOrderActivity activity, int position) {
        GridView grid = timeGrid(activity);
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.preorder_date_item_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
