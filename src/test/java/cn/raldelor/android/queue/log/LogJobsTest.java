package cn.raldelor.android.queue.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jiongbull.jlog.LoggerGlobal;
import com.jiongbull.jlog.service.LogService;
import com.jiongbull.jlog.standin.LogUploadServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.LogFileStrategy;
import unnamed.LogStorageConfig;

/** Log lines land in the log folder the settings name; LogService uploads the files to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogJobsTest {

    @Test
    public void lineLandsInLogFileAndUploadReachesServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogUploadServer server = new LogUploadServer();
        String url = server.start();
        // As DalroRenApp.initLogger sets the logger up
        LogHelper.init(app, "Android/data/com.dalroren/log", Arrays.asList("ERROR", "INFO"),
                new LogFileStrategy(LogStorageConfig.Builder.newBuilder().maxSize(10485760L).build()), "kk:mm:ss");
        new LogHelper.LogConfigBuilder().setUploadUrl(url).setVersionName("3.23.5").build();
        LogHelper.setSessionId("session-1");
        LogHelper.info("Queue", "number A012 taken");
        LogHelper.debug("not kept in files");

        File[] files = LoggerGlobal.getLogDir().listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.endsWith("INFO/Queue: number A012 taken\n"));

        Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        waitFor(() -> !files[0].exists());
        server.stop();
        assertTrue(server.uploads.get(0).contains("number A012 taken"));
        assertTrue(server.uploads.get(0).contains("session-1"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
