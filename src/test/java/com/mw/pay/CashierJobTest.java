package com.mw.pay;

import com.dalroren.LoopbackPrinter;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalroren.AppStart;
import com.mw.pay.standin.PayServer;
import com.mw.pay.ui.activity.PayQRActivity;
import com.mw.printer.PrinterAddressStore;
import com.mw.printer.impl.BasePrinter;
import com.mw.zxing.QRCaptureActivity;
import com.veldatra.activitys.AppMainActivity;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrinterManager;

/** The cashier from the main screen's menu against the payment stand-in, with a network printer on loopback. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class CashierJobTest {
    private static PayServer server;
    private ServerSocket printer;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppMainActivity host;
    private View pay;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        if (server == null) {
            server = new PayServer();
            System.setProperty("pay.server.base", server.start());
        }
        printer = LoopbackPrinter.listen(printed);
        PrinterAddressStore.setPrinterType(0);
        PrinterAddressStore.setNetPrinterIp("127.0.0.1");
        PrinterAddressStore.load();
        PrinterAddressStore.initPrinter(RuntimeEnvironment.getApplication());

        host = AppStart.loginBehindLicence(1, 8).get(); // a shop with the queue and payment
        host.findViewById(com.dalroren.R.id.left_btn_smartpay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pay = host.getCurrentFragment().getView();
    }

    @After
    public void tearDown() throws Exception {
        PrinterManager.closePrinter();
        printer.close();
    }

    @Test
    public void qrPaymentIsPolledUntilPaidAndItsReceiptPrinted() throws Exception {
        pay.findViewById(R.id.bt_one).performClick();
        pay.findViewById(R.id.bt_two).performClick();
        pay.findViewById(R.id.bt_pay_ali).performClick();
        waitFor(() -> server.requests("pay.qrorder").size() == 1);
        assertEquals("12", server.requests("pay.qrorder").get(0).get("total"));
        assertEquals("2", server.requests("pay.qrorder").get(0).get("paytype"));

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(PayQRActivity.class.getName(), shown.getComponent().getClassName());
        PayQRActivity qr = Robolectric.buildActivity(PayQRActivity.class, shown).setup().get();
        waitFor(() -> server.requests("pay.query").size() >= 2);
        assertFalse(qr.isFinishing());

        server.markPaid("P1");
        waitFor(qr::isFinishing);
        byte[] line = "商户实收金额:12.00元".getBytes(BasePrinter.S_ENCODING);
        waitFor(() -> new String(printedBytes(), "ISO-8859-1").contains(new String(line, "ISO-8859-1")));
    }

    @Test
    public void customerCodeIsChargedAndTheInputCleared() throws Exception {
        server.markPaid("283456789");
        pay.findViewById(R.id.bt_five).performClick();
        pay.findViewById(R.id.bt_pay_scan).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(QRCaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(host).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "283456789"));
        waitFor(() -> "Paid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.requests("pay.scancash").get(0).get("total"));
        assertEquals("￥0", ((android.widget.TextView) pay.findViewById(R.id.edt_pay)).getText().toString());
    }

    @Test
    public void noAmountIsRefused() throws Exception {
        int sent = server.requests("pay.qrorder").size();
        pay.findViewById(R.id.bt_pay_qq).performClick();
        assertEquals("请输入正确的收款金额", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests("pay.qrorder").size());
    }

    private byte[] printedBytes() {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }

}
