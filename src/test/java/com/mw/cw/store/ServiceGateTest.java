package com.mw.cw.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mw.cw.store.standin.MallServer;
import com.mw.tools.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AddedServiceEntity;
import unnamed.PermissionChecker;

/** Paid-service gates decide from what the store stand-in sends: unpaid stays closed, paid opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceGateTest {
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
