package com.mw.order;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mw.order.standin.OrderServer;
import com.mw.order.ui.OrderListFragment;
import com.mw.queue.R;
import com.mw.tools.AppContext;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order list against the order stand-in, which the "order.server.base" setting points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderJobTest {

    @Test
    public void paidOrdersAreListedAndOneIsRefunded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        ARouter.init(app);
        OrderServer server = new OrderServer();
        String root = server.start();
        System.setProperty("order.server.base", root.substring(0, root.length() - 1));
        server.addPaidOrder(1001, 30);
        server.addPaidOrder(1002, 12.5);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OrderListFragment.newInstance(true, true, false)).commitNow();
        ListView list = (ListView) host.findViewById(R.id.lv_pay_order);
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.order(1001).getInt("state") == 5);
        assertEquals("30.0", server.requests("order.refund").get(0).get("num"));
        assertEquals(2, server.order(1002).getInt("state"));
        server.stop();
    }

}
