package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalroren.AppStart;
import com.mw.queue.entity.QNum;
import com.mw.tools.GlobalStore;
import com.veldatra.activitys.AppMainActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.standin.PdServerStandIn;

/** The master online, on the PD server stand-in: serials allocated and acknowledged, numbers enqueued or uploaded, settings saved, late arrivals answered. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class PdServerSyncTest {
    private static PdServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PdServerStandIn();
        server.start();
        System.setProperty("pd.server.base", server.rootUrl());
    }

    @After
    public void logOut() {
        QueueGlobal.getQueueManager().onReset(); // as the app does when the session ends
    }

    /** The desk logged in online. */
    private static AppMainActivity logIn() {
        AppMainActivity main = QueueJobsTest.openDesk(server);
        goOnline();
        return main;
    }

    /** The network up and the session as AppStartup leaves it. */
    private static void goOnline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GlobalStore.putString("sessionId", "session-1");
        GlobalStore.putBoolean("isLogin", true);
        QueueGlobal.getQueueManager().onStateChanged(true);
    }

    @Test
    public void serialsAreAllocatedAndAckedThenATakenNumberIsEnqueuedWithItsLabelsAndSeated() throws Exception {
        server.setLabels("13500135000", 3, 7);
        AppMainActivity activity = logIn();
        for (int i = 0; i < 50 && (QueueManager.getInstance().getSerialAllocator().countSerials(0) == 0
                || server.getRequests("/allocAck").isEmpty()); i++) idle();
        String reqId = server.getRequests("/alloc.php").get(0).params.get("requestId");
        assertEquals(reqId, server.getRequests("/allocAck").get(0).params.get("requestId"));

        QueueJobsTest.take(activity, 2, "13500135000");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13500135000", 0);
        for (int i = 0; i < 50 && num.iconLabel == null; i++) {
            idle();
            num = QueueManager.getInstance().getQueueStore().getNumByQueue("13500135000", 0);
        }
        JSONObject kept = kept("13500135000");
        assertFalse(num.serialId == 0);
        assertEquals(num.serialId, kept.getLong("SerialID"));
        assertEquals(num.value, kept.getString("Number"));
        assertEquals(java.util.Arrays.asList(3, 7), num.iconLabel);

        QueueGlobal.getQueueManager().dispatchNum(num, 3); // seated
        for (int i = 0; i < 50 && kept.optInt("OP") != 3; i++) idle();
        assertEquals(3, kept.optInt("OP"));
    }

    @Test
    public void aNumberTakenOfflineIsUploadedOnceOnline() throws Exception {
        AppMainActivity activity = QueueJobsTest.openDesk(server);
        QueueJobsTest.take(activity, 3, "13500135001"); // offline: no serial from the server
        Thread.sleep(6000); // past the 5 s in which a new number counts as still uploading
        goOnline();

        QNum num = null;
        for (int i = 0; i < 150 && (num == null || num.serialId == 0); i++) {
            idle();
            num = QueueManager.getInstance().getQueueStore().getNumByQueue("13500135001", 0);
        }
        JSONObject uploaded = kept("13500135001");
        assertEquals(num.value, uploaded.getString("Number"));
        assertEquals(3, uploaded.getInt("People"));
        assertEquals(uploaded.getLong("SerialID"), num.serialId); // the serial the server gave it
    }

    @Test
    public void thePutOffSettingIsSavedOnTheServerThenHere() throws Exception {
        android.app.Activity settings = openFromTheSettingsPane(com.mw.queue.R.id.layout_put_off,
                com.mw.queue.ui.activitys.NumPutOffConfigActivity_.class);
        ((android.widget.CheckBox) settings.findViewById(com.mw.queue.R.id.cb_putoff)).setChecked(true);
        settings.findViewById(com.mw.queue.R.id.btn_save).performClick();
        for (int i = 0; i < 50 && !QueueGlobal.isPutoffEnabled(); i++) idle();

        assertEquals(String.valueOf(QueueGlobal.getPutoffCount()),
                server.getRequests("/updatePassDelay").get(0).params.get("value"));
        assertTrue(QueueGlobal.isPutoffEnabled());
    }

    @Test
    public void theQueueLimitIsSavedOnTheServerThenHere() throws Exception {
        android.app.Activity settings = openFromTheSettingsPane(com.mw.queue.R.id.layout_top,
                com.mw.queue.ui.activitys.QueueLimitConfigActivity_.class);
        ((android.widget.CheckBox) settings.findViewById(com.mw.queue.R.id.cb_limit_enable)).setChecked(true);
        settings.findViewById(com.mw.queue.R.id.btn_save).performClick();
        for (int i = 0; i < 50 && server.getRequests("/editBaseConfig").isEmpty(); i++) idle();
        idle();

        PdServerStandIn.Request saved = server.getRequests("/editBaseConfig").get(0);
        assertEquals("1", saved.params.get("queueLimit"));
        assertTrue(saved.params.get("queueLimitInfo").contains("\"queueId\":\"1\""));
        assertTrue(com.mw.tools.PrefUtils.getBoolean2("enable_que_capacity_limit", false));
    }

    @Test
    public void aLimitListLongerThanItsDialogKeepsEveryQueue() throws Exception {
        org.json.JSONArray queues = new org.json.JSONArray();
        for (int i = 1; i <= 30; i++) {
            queues.put(new JSONObject("{ID:'" + i + "',Name:'Table " + i + "',Min:" + i + ",Max:" + i
                    + ",Prefix:'A',NameVoice:'',call_voice:''}"));
        }
        AppStart.start();
        AppMainActivity main = AppStart.loginBehindLicence(server, queues, 1).get();
        goOnline();
        android.support.v4.app.FragmentActivity settings = (android.support.v4.app.FragmentActivity)
                QueueJobsTest.openSetting(main, com.mw.queue.R.id.layout_top);
        ((android.widget.CheckBox) settings.findViewById(com.mw.queue.R.id.cb_limit_enable)).setChecked(true);
        settings.findViewById(com.mw.queue.R.id.txtV_edit_count).performClick();
        idle();
        ((QueueLimitDialog) settings.getSupportFragmentManager().findFragmentByTag("limit"))
                .getDialog().findViewById(com.mw.queue.R.id.btn_ok).performClick(); // the list shows only the first rows
        settings.findViewById(com.mw.queue.R.id.btn_save).performClick();
        for (int i = 0; i < 50 && server.getRequests("/editBaseConfig").isEmpty(); i++) idle();

        assertTrue(server.getRequests("/editBaseConfig").get(0).params.get("queueLimitInfo").contains("\"queueId\":\"30\""));
    }

    @Test
    public void theKioskSettingIsSavedOnTheServerThenHere() throws Exception {
        android.app.Activity settings = openFromTheSettingsPane(com.mw.queue.R.id.layout_self_config,
                com.mw.queue.ui.activitys.SelfTakeConfigActivity_.class);
        settings.findViewById(com.mw.queue.R.id.rb_num_take).performClick(); // customers key in a number
        settings.findViewById(com.mw.queue.R.id.btn_save).performClick();
        for (int i = 0; i < 50 && com.mw.tools.PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN", true); i++) idle();

        JSONObject saved = new JSONObject(server.getRequests("/saveConfigAutoTakeOrder").get(0).body);
        assertEquals(2, saved.getInt("takeOrderMode"));
        assertEquals("session-1", saved.getString("token"));
        assertFalse(com.mw.tools.PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN", true));
    }

    @Test
    public void aLateArrivalRequestIsAskedAndTheApprovalReachesTheServer() throws Exception {
        AppMainActivity activity = logIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        cn.raldelor.android.queue.globaldialog.Global.getInstance().init(app); // as the splash did
        for (int i = 0; i < 50 && QueueManager.getInstance().getSerialAllocator().countSerials(0) == 0; i++) idle();
        QueueJobsTest.take(activity, 2, "13500135002");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13500135002", 0);
        for (int i = 0; i < 50 && kept("13500135002") == null; i++) idle();

        server.requestDelay(num.serialId, 15); // the customer asks for 15 minutes
        android.content.Intent asked = null;
        for (int i = 0; i < 40 && asked == null; i++) { // the keep-alive poll brings it in
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            asked = shadowOf(app).getNextStartedActivity();
        }
        com.mw.queue.delay.ui.DelayApplyActivity_ dialog =
                Robolectric.buildActivity(com.mw.queue.delay.ui.DelayApplyActivity_.class, asked).setup().get();
        dialog.findViewById(com.mw.queue.R.id.btn_ok).performClick();
        for (int i = 0; i < 50 && !dialog.isFinishing(); i++) idle();

        PdServerStandIn.Request answer = server.getRequests("/updateKeep").get(0);
        assertEquals(String.valueOf(num.serialId), answer.params.get("SerialID"));
        assertEquals("2", answer.params.get("state"));
        assertEquals("15", answer.params.get("maxTime"));
        assertTrue(dialog.isFinishing());
    }

    /** Logs in, opens the queue settings pane and from it the screen that the row opens. */
    private static android.app.Activity openFromTheSettingsPane(int row, Class<? extends android.app.Activity> screen) {
        android.app.Activity settings = QueueJobsTest.openSetting(logIn(), row);
        assertEquals(screen, settings.getClass());
        return settings;
    }

    /** The number the server keeps for this mobile, or null. */
    private static JSONObject kept(String mobile) {
        for (JSONObject item : server.getNumbers()) if (mobile.equals(item.optString("Mobile"))) return item;
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
