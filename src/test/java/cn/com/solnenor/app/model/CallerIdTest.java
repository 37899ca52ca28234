package cn.com.solnenor.app.model;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.activity.NewPreOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * A caller-ID frame from the phone-line box opens the booking popup over the main screen with the caller's
 * number; the popup looks the caller up on the booking server, whose address the app is not given, and says
 * that the request failed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CallerIdTest {

    @Test
    public void aCallerIdFrameOpensTheBookingPopupAndItsLookupEndsWithoutACrash() throws Exception {
        final Dialog popup = popupForFrame("1214183013700137002"); // date 12141830, number 13700137002
        assertEquals("13700137002", ((TextView) popup.findViewById(R.id.phonein_phone)).getText().toString());

        final TextView guest = (TextView) popup.findViewById(R.id.people_tv);
        waitFor(() -> guest.getText().toString().equals("网络请求失败"));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.new_people_linear).getVisibility());
    }

    /** A withheld number: the frame holds the date alone, and the popup's "go" opens a booking without a number. */
    @Test
    public void aWithheldNumbersGoOpensABookingWithoutANumber() throws Exception {
        final Dialog popup = popupForFrame("12141830");
        final TextView guest = (TextView) popup.findViewById(R.id.people_tv);
        waitFor(() -> guest.getText().toString().equals("网络请求失败"));

        popup.findViewById(R.id.goBtn).performClick();
        Intent booking = shadowOf(AppInfo.currentActivity).getNextStartedActivity();
        assertEquals(NewPreOrderActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("", booking.getStringExtra("phone"));
    }

    /** A hook-down broadcast from another app does not reach the box; the handset's own lift still does. */
    @Test
    public void anotherAppsHookDownIsNotSentToTheBox() throws Exception {
        popupForFrame("12141830");
        Application app = RuntimeEnvironment.getApplication();
        File port = new File(app.getSharedPreferences(UARTModel.UARTPreferences, Context.MODE_PRIVATE)
                .getString("DEVICE", ""));
        PackageInfo dialer = new PackageInfo();
        dialer.packageName = "com.example.dialer";
        dialer.applicationInfo = new ApplicationInfo();
        dialer.applicationInfo.packageName = dialer.packageName;
        shadowOf(app.getPackageManager()).installPackage(dialer);

        app.createPackageContext(dialer.packageName, 0).sendBroadcast(new Intent("cn.com.solnenor.app.hook_down"));
        app.sendBroadcast(new Intent("com.skycom.HOOK_DOWN"));
        // the lift's handset tunnel frame, queued after any hang-off frame the hook-down would have caused
        waitFor(() -> new String(Files.readAllBytes(port.toPath()), "ISO-8859-1").contains("\u000f\u00081\u007f"));
        assertFalse(new String(Files.readAllBytes(port.toPath()), "ISO-8859-1").contains("\u000f\u0002\u007f"));
    }

    /** Starts the app with the box's serial port a file holding one FSK frame of the digits, and waits for the popup. */
    private static Dialog popupForFrame(String digits) throws Exception {
        Application app = AppStart.start();
        File port = File.createTempFile("ttyS3", "");
        port.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(port)) {
            out.write(0x0f);
            out.write(0x06);
            out.write(digits.getBytes("US-ASCII"));
            out.write(0x7f);
        }
        app.getSharedPreferences(UARTModel.UARTPreferences, Context.MODE_PRIVATE).edit()
                .putString("DEVICE", port.getPath()).commit();
        Robolectric.buildActivity(AppMainActivity_.class).setup();

        Robolectric.setupService(GTPhoneManService.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.phonein_phone) != null);
        return ShadowDialog.getLatestDialog();
    }
}
