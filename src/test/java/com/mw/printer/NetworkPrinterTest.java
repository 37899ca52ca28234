package com.mw.printer;

import com.dalroren.LoopbackPrinter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.dalroren.AppStart;

import com.mw.printer.impl.BasePrinter;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PrinterManager;
import unnamed.TextPrintTask;

/** A network printer is a TCP peer on port 9100; here a listener on loopback stands for it. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class NetworkPrinterTest {
    private ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        server = LoopbackPrinter.listen(received);
    }

    @After
    public void tearDown() throws Exception {
        PrinterManager.closePrinter();
        server.close();
    }

    private boolean arrived(byte[] expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            byte[] got;
            synchronized (received) {
                got = received.toByteArray();
            }
            if (indexOf(got, expected) >= 0) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    @Test
    public void chosenPrinterIsKeptAndPrintsATestPage() throws Exception {
        PrinterAddressStore.setPrinterType(0);
        PrinterAddressStore.setNetPrinterIp("127.0.0.1");
        // a restart: the app reloads the stored choice and connects to it
        PrinterManager.closePrinter();
        PrinterAddressStore.load();
        PrinterAddressStore.initPrinter(RuntimeEnvironment.getApplication());
        // the restart connects on its own thread; a print sent before that ends races it for the socket
        for (int i = 0; i < 40 && !PrinterManager.getPrinter().isConnected(); i++) {
            Thread.sleep(50);
        }

        PrintTaskExecutor.getInstance().execute(new TextPrintTask("Test print 取号成功\n"));

        assertTrue(arrived(("Test print 取号成功\n").getBytes(BasePrinter.S_ENCODING)));
        assertTrue(arrived(new byte[]{0x1d, 'V', 0x01}));
    }

    @Test
    public void unreachablePrinterReportsConnectFailure() throws Exception {
        server.close();
        final List<Integer> statuses = new ArrayList<>();
        PrinterManager.setCallbackHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PrinterManager.MSG_NOTI_PRINTER_MSG) {
                    statuses.add(msg.arg1);
                }
            }
        });
        PrinterManager.connectPrinter(RuntimeEnvironment.getApplication(), "127.0.0.1", 0);
        for (int i = 0; i < 100 && !statuses.contains(102); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(statuses.contains(102));
        assertFalse(PrinterManager.getPrinter().getStatus());
    }

    @Test
    public void aServicePrinterThatWasClosedIsBoundAgainOnReconnect() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "VELLEREL"); // a terminal with its own print service
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.vellerel.print.service", "com.vellerel.print.service.PrinterService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.vellerel.print.service.Printer"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new Binder());
        BasePrinter printer = PrinterManager.connectPrinter(app, "", 12);
        ShadowLooper.idleMainLooper();
        printer.asyncConnect(); // the login's next printer check
        assertTrue(printer.getStatus());

        printer.close(); // outside cashier mode the printer is closed
        printer.reConnect(); // back in cashier mode, the status check reconnects it
        ShadowLooper.idleMainLooper();

        assertTrue(printer.getStatus());
    }
}
