package com.mw.order;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.dalroren.AppStart;
import com.mw.order.standin.OrderServer;
import com.mw.queue.R;
import com.veldatra.activitys.AppMainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The order list from the main screen's menu against the order stand-in ("order.server.base"). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class OrderJobTest {

    @Test
    public void paidOrdersAreListedAndOneIsRefunded() throws Exception {
        OrderServer server = new OrderServer();
        server.addPaidOrder(1001, 30);
        server.addPaidOrder(1002, 12.5);

        refundFirst(server, 2);
        waitFor(() -> server.order(1001).getInt("state") == 5);
        assertEquals("30.0", server.requests("order.refund").get(0).get("num"));
        assertEquals(2, server.order(1002).getInt("state"));
        server.stop();
    }

    @Test
    public void aRefundAnsweredWithAnEmptyBodyShowsTheFailureText() throws Exception {
        OrderServer server = new OrderServer() {
            @Override
            protected byte[] answer(String path, Map<String, String> form, String body) throws Exception {
                byte[] reply = super.answer(path, form, body);
                return path.endsWith("order.refund") ? new byte[0] : reply;
            }
        };
        server.addPaidOrder(1001, 30);

        refundFirst(server, 1);
        waitFor(() -> "退款失败".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
    }

    /** Opens the order list from the menu against the server, waits for its orders and refunds the first. */
    private static void refundFirst(OrderServer server, int orders) throws Exception {
        String root = server.start();
        System.setProperty("order.server.base", root.substring(0, root.length() - 1));
        AppStart.start();
        AppMainActivity main = AppStart.loginBehindLicence(1, 8, 10).get(); // the queue, payment and orders
        main.findViewById(com.dalroren.R.id.left_btn_smartlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_pay_order);
        waitFor(() -> list.getAdapter().getCount() == orders);

        android.app.Dialog refusal = ShadowAlertDialog.getLatestAlertDialog(); // the login's licence refusal
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refusal);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

}
