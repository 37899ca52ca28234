package com.mw.cw.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;

import com.dalroren.AppStart;
import com.mw.cw.update.entity.AppVersion;
import com.mw.cw.update.entity.UpdateTarget;
import com.mw.cw.update.service.DownloadService;
import com.mw.cw.update.service.PollingService;
import com.mw.cw.update.standin.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check, as the polling service that the login starts schedules it, finds a newer version, downloads it
 * and hands the apk to the system installer.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class UpdateCheckTest {

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        AppStart.start();
        UpdateServer server = new UpdateServer();
        System.setProperty("update.server.base", server.start());
        byte[] apk = "new version".getBytes("UTF-8");
        server.addVersion("25", 436, apk);
        UpdateConfig.updateTarget = new UpdateTarget("25"); // what the application sets once a shop has logged in

        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        Intent check = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (DownloadService.class.getName().equals(fired.getComponent().getClassName())) {
                check = fired;
            }
        }
        Robolectric.buildService(DownloadService.class, check).create().startCommand(0, 1);
        File file = new File(unnamed.UpdateChecker.getDownloadDir(25), "25-436.apk");
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertEquals("435", server.requests().get(0).get("VerCode"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        server.stop();
    }
}
