package com.mw.cw.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.standin.MallServer;
import com.mw.cw.store.ui.activity.OpenServiceActivity_;
import com.mw.cw.store.ui.activity.PayActivity;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AddedServiceEntity;
import unnamed.InvoiceOrderPresenter;
import unnamed.PermissionChecker;
import unnamed.ServiceListFragment;
import unnamed.ServiceOpenChecker;
import unnamed.StatusCallback;

/** Store jobs against the store stand-in: paid-service gates decide from what it sends; invoice requests reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreJobsTest {
    private static MallServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        ARouter.init(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = new MallServer();
            System.setProperty("store.server.base", server.start());
            server.addService(1, "Wait discount", 1, 1);
            server.addService(2, "Print preorder", 1, 1);
            server.addService(3, "Table QR", 1, 0);
        }
        StoreServiceManager.initDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidServiceStaysClosedUntilMarkedPaid() throws Exception {
        sync();
        assertFalse(PermissionChecker.check(2));
        assertFalse(AddedServiceEntity.isServiceValid(1));

        server.markPaid(2);
        sync();
        assertTrue(PermissionChecker.checkPermission(2));
        assertFalse(PermissionChecker.isServiceOpened(1));

        PermissionChecker.reset();
        assertFalse(PermissionChecker.check(2));
    }

    @Test
    public void invoiceRequestReachesServer() throws Exception {
        final String[] result = new String[1];
        InvoiceOrderPresenter presenter = new InvoiceOrderPresenter(new StatusCallback() {
            public void onSuccess(Object object) { result[0] = "ok: " + object; }
            public void onFailure(String error) { result[0] = "failed: " + error; }
            public void onComplete(Object object) { }
            public void onMessage(String message) { }
            public void onData(Object data) { }
            public void onWarning(String message) { }
            public void onCancel() { }
            public void onFinish() { }
        });
        InvoiceEntity.InvoiceDetail detail = new InvoiceEntity().new InvoiceDetail();
        detail.money = 19900;
        detail.mappingid = "1001,1002";
        detail.headline = "Harbour Noodles Ltd";
        detail.receiver = "Li Lei";

        presenter.submitInvoice(detail);
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("ok: Invoice request received", result[0]);
        JSONObject sent = new JSONObject(server.requests("mall.receiptApply").get(0));
        assertEquals("1001,1002", sent.getString("orderIds"));
        assertEquals("Harbour Noodles Ltd", sent.getString("headLine"));
        assertTrue(sent.has("sign"));
    }

    @Test
    public void servicesListShowsEachStatus() throws Exception {
        server.markPaid(3);
        sync();
        PrefUtils.putPref("isGuideViewShowed", true);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceListFragment()).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, list.getAdapter().getItemCount());
        View unpaid = row(list, 0);
        assertEquals("Wait discount", ((TextView) unpaid.findViewById(R.id.add_value_name)).getText().toString());
        assertEquals("Open", ((TextView) unpaid.findViewById(R.id.open_btn)).getText().toString());
        assertEquals(View.GONE, unpaid.findViewById(R.id.open_time).getVisibility());
        View paid = row(list, 2);
        assertEquals("Renew", ((TextView) paid.findViewById(R.id.open_btn)).getText().toString());
        assertTrue(((TextView) paid.findViewById(R.id.open_time)).getText().toString().startsWith("有效期至"));
    }

    @Test
    public void openingUnpaidServiceGoesToPaymentAndStaysClosed() throws Exception {
        sync();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenServiceActivity_.class)
                .putExtra("serviceId", 1).putExtra("serviceName", "Wait discount");
        OpenServiceActivity_ screen = Robolectric.buildActivity(OpenServiceActivity_.class, open).setup().get();
        for (int i = 0; i < 200 && screen.findViewById(R.id.scrollView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        screen.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        TextView status = (TextView) payScreen.findViewById(R.id.txtV_pay_status);
        for (int i = 0; i < 200 && status.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("10", new JSONObject(server.requests("mall.qrPay").get(0)).getString("feeDetailId"));
        assertEquals("Not paid", status.getText().toString());
        assertFalse(payScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payScreen).getResultCode());
        sync();
        assertFalse(PermissionChecker.isServiceOpened(1));
        assertFalse(ServiceOpenChecker.checkWdService(screen, false, screen.getSupportFragmentManager()));
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void sync() throws Exception {
        final boolean[] done = new boolean[1];
        StoreServiceManager.syncServiceCoreInfo("", new StoreServiceManager.AuthCallback() {
            @Override
            public void onAuthResult(boolean hasTry) {
            }

            @Override
            public void onAuthFinished(boolean success) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }
}
