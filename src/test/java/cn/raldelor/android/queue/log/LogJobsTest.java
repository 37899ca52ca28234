package cn.raldelor.android.queue.log;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.jiongbull.jlog.LoggerGlobal;
import com.jiongbull.jlog.service.LogService;
import com.jiongbull.jlog.standin.LogUploadServer;
import com.raldelor.smartcatering.widget.R;
import com.raldelor.smartcatering.widget.log.LogEntry;
import com.raldelor.smartcatering.widget.log.LogFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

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

    @Test
    public void logEntryShowsInLogList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LogFragment fragment = LogFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.onLogEntry(LogEntry.create(Log.WARN, "Printer", "paper low"));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.log_list);
        list.measure(0, 0);
        list.layout(0, 0, 800, 600);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("paper low", ((TextView) list.getChildAt(0).findViewById(R.id.log_output_text)).getText().toString());
    }

}
