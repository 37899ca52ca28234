package cn.com.solnenor.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mw.tools.AppContext;
import com.veldatra.app.entity.AppInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A caller-ID frame from the phone-line box opens the booking popup with the caller's number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallerIdTest {

    @Test
    public void aCallerIdFrameOpensTheBookingPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        // the box's serial port: a file holding one FSK frame (date 12141830, number 13700137002)
        File port = File.createTempFile("ttyS3", "");
        port.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(port)) {
            out.write(0x0f);
            out.write(0x06);
            out.write("1214183013700137002".getBytes("US-ASCII"));
            out.write(0x7f);
        }
        app.getSharedPreferences(UARTModel.UARTPreferences, Context.MODE_PRIVATE).edit()
                .putString("DEVICE", port.getPath()).commit();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AppInfo.setCurrentActivity(activity);

        Robolectric.setupService(GTPhoneManService.class);
        Dialog popup = null;
        for (int i = 0; i < 60 && popup == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = ShadowDialog.getLatestDialog();
        }

        assertNotNull(popup);
        assertEquals("13700137002", ((TextView) popup.findViewById(com.dalroren.R.id.phonein_phone)).getText().toString());
    }
}
