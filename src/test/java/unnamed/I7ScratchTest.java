package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class I7ScratchTest {
    @Test
    public void label() { QueueJobsTest.startQueue(); Robolectric.setupActivity(com.mw.queue.ui.activitys.LabelConfigActivity_.class); }
    @Test
    public void selfTake() { QueueJobsTest.startQueue(); Robolectric.setupActivity(com.mw.queue.ui.activitys.SelfTakeConfigActivity_.class); }
    @Test
    public void limit() { QueueJobsTest.startQueue(); Robolectric.setupActivity(com.mw.queue.ui.activitys.QueueLimitConfigActivity_.class); }
    @Test
    public void waitInfo() { QueueJobsTest.startQueue(); Robolectric.setupActivity(com.mw.queue.ui.activitys.StatisticsWaitActivity.class); }
    @Test
    public void selfQue() { QueueJobsTest.startQueue(); Robolectric.setupActivity(com.mw.queue.ui.activitys.SelfQueMainActivity.class); }
    @Test
    public void queStat() { QueueJobsTest.startQueue(); Robolectric.setupActivity(com.mw.queue.ui.activitys.QueStatActivity_.class); }
}
