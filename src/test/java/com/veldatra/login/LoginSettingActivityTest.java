package com.veldatra.login;

import com.dalroren.LoopbackPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.mw.printer.PrinterAddressStore;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.ui.activity.LoginSettingActivity;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppPrefs;
import unnamed.PrinterManager;

/** The login settings: the host/slave switch, the printer choice, the printed guide and the shop's Wi-Fi. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LoginSettingActivityTest {

    @Test
    public void switchingToSlaveAsksForANewLoginOnTheSlaveScreen() {
        LoginSettingActivity settings = open();
        settings.findViewById(R.id.cbSlave).performClick();

        assertTrue(AppPrefs.isSlave());
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(relogin.isShowing());
        relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginSlaveActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenNetworkPrinterPrintsTheGuide() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ServerSocket printer = LoopbackPrinter.listen(printed); // the network printer, on this machine
        LoginSettingActivity settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.btnHelp).getVisibility()); // no printer chosen yet

        settings.findViewById(R.id.select_printer_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choice = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("selectDialog");
        choice.getView().findViewById(com.mw.queue.R.id.net_printer_tv).performClick();
        AlertDialog ipPrompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ipPrompt).getView()).setText("127.0.0.1");
        ipPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppInfo.getCashierMode());
        assertEquals(0, PrinterAddressStore.getPrinterType());
        assertEquals("127.0.0.1", PrinterAddressStore.getAddress());

        PrinterAddressStore.initPrinter(settings); // the login's printer check connects the chosen printer
        for (int i = 0; i < 40 && !PrinterManager.getPrinter().isConnected(); i++) {
            Thread.sleep(50);
        }
        settings = open();
        settings.findViewById(R.id.btnHelp).performClick();
        for (int i = 0; i < 100 && !printed.toString("GBK").contains("Queue Desk - quick guide"); i++) {
            Thread.sleep(50);
        }
        printer.close();
        assertTrue(printed.toString("GBK").contains("Queue Desk - quick guide"));
    }

    @Test
    public void theShopsWifiIsAddedWhereItsStaticAddressCannotBeSet() {
        LoginSettingActivity settings = open();
        AppPrefs.setBindBssid("02:11:22:33:44:55");
        ScanResult shopAp = new ScanResult();
        shopAp.SSID = "NOW_shop";
        shopAp.BSSID = "02:11:22:33:44:66";
        shopAp.level = -40;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(shopAp));

        settings.findViewById(R.id.btnAddNowAp).performClick(); // the scan finds it; this platform has no ipAssignment field
        shadowOf(Looper.getMainLooper()).idle();
        boolean added = false;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            added |= "\"NOW_shop\"".equals(config.SSID);
        }
        assertTrue(added);
    }

    private static LoginSettingActivity open() {
        AppStart.start();
        LoginSettingActivity settings = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}
