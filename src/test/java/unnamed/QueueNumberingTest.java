package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalroren.AppStart;
import com.mw.queue.entity.QueMsg;
import com.veldatra.activitys.AppMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Numbering across queues and groups (a class of its own: its shop's queues differ from the other tests'). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class QueueNumberingTest {
    private AppMainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = AppStart.start();
        activity = AppStart.loginBehindLicence(null, new JSONArray() // the shop's queues in two groups (apmId)
                .put(new JSONObject("{ID:'1',Name:'Small table',Min:1,Max:4,Prefix:'A',NameVoice:'',call_voice:'',apmId:1}"))
                .put(new JSONObject("{ID:'2',Name:'Large table',Min:5,Max:8,Prefix:'B',NameVoice:'',call_voice:'',apmId:2}")), 1).get();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline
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
