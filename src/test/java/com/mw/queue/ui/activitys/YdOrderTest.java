package com.mw.queue.ui.activitys;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.mw.queue.R;
import com.veldatra.activitys.AppMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.YdHistoryAdapter;
import unnamed.standin.PdServerStandIn;

/**
 * Online reservations from the main screen: the menu's YD entry opens their history, a reservation there its
 * detail, loaded from the queue server's stand-in, which the setting pd.server.base points at; the statistics
 * pane counts them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class YdOrderTest {
    private static PdServerStandIn server;
    private AppMainActivity main;

    /** One server for the class: pd.server.base is read once, when PdServerUrls loads. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new PdServerStandIn();
        server.start();
        System.setProperty("pd.server.base", server.rootUrl());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // Booked online for four, paid 50.00 of 80.00, sign-in open now, one coupon issued.
        server.putYdOrder(new JSONObject()
                .put("orderId", "9001").put("bizOrderId", "YD9001").put("type", 2).put("orderStatus", 1)
                .put("mobile", "13800000000").put("createTime", format.format(new Date(now)))
                .put("userInfo", new JSONObject().put("mobile", "13800000000"))
                .put("extension", new JSONObject().put("qrCode", "Q8001").put("people", "4")
                        .put("signBeginTime", format.format(new Date(now - 3600000L)))
                        .put("signEndTime", format.format(new Date(now + 3600000L)))
                        .put("payAmountTotal", "5000").put("receivableAmountTotal", "8000"))
                .put("couponInfos", new JSONArray().put(new JSONObject().put("couponCode", "C1")
                        .put("couponStatus", 1).put("couponTemplateId", "T1")
                        .put("extension", new JSONObject().put("couponName", "Tea set").put("couponPrice", "2000")))));
    }

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        main = AppStart.loginBehindLicence(server, 1, 43).get(); // a shop with the queue and online reservations
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aReservationFromTheHistoryOpensItsDetail() throws Exception {
        final YiDingOrderDetailActivity_ detail = openDetail();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_user_code)).getText().toString().endsWith("Q8001"));
        assertEquals("13800000000", ((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("4人", ((TextView) detail.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(1, detail.statInfoList.size());
        assertEquals("YD9001", new JSONObject(server.getRequests("/queryOrderDetail").get(0).body).getString("bizOrderId"));
    }

    @Test
    public void aSearchThatFindsNoReservationSaysSo() throws Exception {
        YdHistoryActivity_ history = openHistory();
        ((TextView) history.findViewById(R.id.editText)).setText("13999");
        history.findViewById(R.id.btn_search).performClick();
        final TextView empty = (TextView) history.findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No online bookings found", empty.getText().toString());
    }

    @Test
    public void seatingAReservationAndCheckingItsCouponShowInItsDetailAndLog() throws Exception {
        final YiDingOrderDetailActivity_ detail = openDetail();
        final TextView status = (TextView) detail.findViewById(R.id.tv_status);
        waitFor(() -> status.getText().toString().equals("待就餐"));

        detail.findViewById(R.id.btn_seat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment confirm = detail.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.getView().findViewById(com.dalroren.R.id.confirm_positive).performClick();
        waitFor(() -> status.getText().toString().equals("就餐中"));
        assertEquals(2, server.getYdOrder("YD9001").getInt("orderStatus"));

        // the guest's coupon, checked while eating: the server marks it, the detail counts it
        detail.findViewById(R.id.btn_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View check = detail.getSupportFragmentManager().findFragmentByTag("checkCoupon").getView();
        RecyclerView coupons = (RecyclerView) check.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder coupon = coupons.getAdapter().createViewHolder(coupons, coupons.getAdapter().getItemViewType(0));
        coupons.getAdapter().bindViewHolder(coupon, 0);
        coupon.itemView.findViewById(R.id.constraintLayout2).performClick();
        check.findViewById(R.id.btn_check).performClick();
        waitFor(() -> detail.statInfoList.get(0).checkCount == 1);
        assertEquals(2, server.getYdOrder("YD9001").getJSONArray("couponInfos").getJSONObject(0).getInt("couponStatus"));

        detail.findViewById(R.id.tv_op_history).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("history") != null);
        assertEquals("YD9001", new JSONObject(server.getRequests("/getActionLog").get(0).body).getString("orderNo"));
    }

    @Test
    public void todaysStatisticsCountTheReservation() throws Exception {
        main.findViewById(com.dalroren.R.id.left_btn_smartstatistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView menus = (GridView) main.findViewById(com.dalroren.R.id.gv_statistics);
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            if (menus.getAdapter().getItem(i).equals(main.getString(com.dalroren.R.string.stat_reservation))) {
                menus.performItemClick(null, i, i);
            }
        }
        YdStatActivity_ stat = Robolectric.buildActivity(YdStatActivity_.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        final TextView count = (TextView) stat.findViewById(R.id.tv_order_count);
        waitFor(() -> count.getText().toString().equals("1"));
        assertEquals("80.00", ((TextView) stat.findViewById(R.id.tv_order_amount)).getText().toString());
        assertEquals("50.00", ((TextView) stat.findViewById(R.id.tv_order_shishou)).getText().toString());
    }

    /** The menu's YD entry opens the history of online reservations. */
    private YdHistoryActivity_ openHistory() {
        main.findViewById(com.dalroren.R.id.left_btn_yd).performClick();
        return Robolectric.buildActivity(YdHistoryActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The first reservation of the history, tapped: its detail. */
    private YiDingOrderDetailActivity_ openDetail() throws Exception {
        YdHistoryActivity_ history = openHistory();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the rows: a title before each arrival date, the orders, and a footer after the last page
        int at = 0;
        while (list.getAdapter().getItemViewType(at) != YdHistoryAdapter.ORDER_TYPE) {
            at++;
        }
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, YdHistoryAdapter.ORDER_TYPE);
        list.getAdapter().bindViewHolder(row, at);
        row.itemView.findViewById(R.id.order_rl).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        return Robolectric.buildActivity(YiDingOrderDetailActivity_.class, opened).setup().get();
    }
}
