package unnamed;

import static org.junit.Assert.assertEquals;

import com.dalroren.AppStart;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.veldatra.activitys.AppMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Numbering across queues and groups (a class of its own: it replaces the queues that the other tests share). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class QueueNumberingTest {
    private AppMainActivity activity;

    @Before
    public void setUp() {
        activity = QueueJobsTest.openDesk();
        Queue small = new Queue("1", "Small table", 1, 4, 0, 0, "A", "", 0);
        Queue large = new Queue("2", "Large table", 5, 8, 0, 0, "B", "", 0);
        small.groupId = 1; // the queues in two groups, with the server's numeric ids, as the login sync saves them
        large.groupId = 2;
        QueueManager.getInstance().queueUtil.saveQueues(new Queue[]{small, large}, "2");
    }

    @Test
    public void numbersCountPerQueueAndAGroupResetRestartsOnlyItsQueues() {
        assertEquals("A1", number(2, "13200132001"));
        assertEquals("B1", number(6, "13200132002"));
        assertEquals("A2", number(2, "13200132003"));

        QueMsg reset = new QueMsg(0L, "", "", "", 0, 36, 0, 0); // another terminal resets group 1
        reset.groupId = 1;
        QueueGlobal.getQueueManager().onQueMsg(reset);

        assertEquals("A1", number(2, "13200132004"));
        assertEquals("B2", number(6, "13200132005"));
    }

    @Test
    public void aPartyNoQueueTakesIsRefused() {
        QueueJobsTest.take(activity, 12, "13200132006");

        assertEquals(activity.getString(com.mw.queue.R.string.no_matched_disk), ShadowToast.getTextOfLatestToast());
        assertEquals(0, QueueManager.getInstance().getWaitingCount(null));
    }

    private String number(int people, String mobile) {
        QueueJobsTest.take(activity, people, mobile);
        return QueueManager.getInstance().getQueueStore().getNumByQueue(mobile, 0).value;
    }
}
