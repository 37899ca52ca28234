package com.mw.cw.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.standin.MallServer;
import com.mw.tools.AppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AddedServiceEntity;
import unnamed.InvoiceOrderPresenter;
import unnamed.PermissionChecker;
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
