package unnamed;

import com.dalroren.LoopbackPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalroren.R;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.DiningQueueHelper;
import com.mw.queue.ui.activitys.QueueNameConfigActivity_;
import com.mw.queue.ui.activitys.TakeNumActivity;
import com.mw.tools.AppContext;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.raldelor.android.drivenbus.DrivenBusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The front desk takes numbers and calls them, offline (numbers issued on this machine). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueJobsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        startQueue();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /** Starts what the application starts for the queue, with queues 1 (1-4 people, numbers A..) and 2 (5 up, B..), offline. */
    static void startQueue() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the application does at start
        AppContext.init(app, false);
        ARouter.init(app);
        AppPrefs.initPrefs();
        DrivenBusManager.getInstance().init(app, app.getResources().getStringArray(R.array.drive_path));
        QueueManager.getInstance().init();
        EventStatistics.initDatabase(app, app.getPackageName());
        // the shop and its queues as the login sync leaves them
        QueueGlobal.init();
        Queue[] queues = QueueManager.getInstance().queueUtil.getQueues();
        if (queues == null || queues.length == 0) QueueManager.getInstance().queueUtil.saveQueues(new Queue[]{
                new Queue("1", "Small table", 1, 4, 0, 0, "A", "", 0),
                new Queue("2", "Large table", 5, 0, 0, 0, "B", "", 0)}, "1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void take(FragmentActivity activity, int people, String mobile) {
        new DiningQueueHelper(activity, activity.getSupportFragmentManager(), null)
                .takeNumber(people, mobile, false, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int waiting(String queid) {
        return QueueManager.getInstance().getWaitingCount(queid);
    }

    @Test
    public void partySizePicksTheQueueAndTheNumberIsStored() {
        int small = waiting("1"), large = waiting("2");

        take(activity, 2, "");
        take(activity, 6, "13800138000");

        assertEquals(small + 1, waiting("1"));
        assertEquals(large + 1, waiting("2"));
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13800138000", 0);
        assertEquals("2", num.queid);
        assertEquals(6, num.cust_num);
    }

    @Test
    public void aBadMobileNumberIsRefusedAndNothingIsTaken() {
        int small = waiting("1");

        take(activity, 2, "12345");

        assertEquals(activity.getString(com.mw.queue.R.string.wrong_tel), ShadowToast.getTextOfLatestToast());
        assertEquals(small, waiting("1"));
    }

    @Test
    public void callingThenSeatingMovesTheNumberAlong() {
        take(activity, 2, "13900139000");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13900139000", 0);

        num.called_num++;
        QueueGlobal.getQueueManager().dispatchNum(num, 2);
        assertEquals(1, QueueManager.getInstance().getQueueStore().findNum("1", num.value).called_num);

        QueueGlobal.getQueueManager().dispatchNum(num, 3);
        assertEquals(3, QueueManager.getInstance().getQueueStore().findNum("1", num.value).status);
    }

    @Test
    public void theKioskTakesANumber() {
        int small = waiting("1");
        PrefUtils.putPref("SELF_IS_SHOW_TAKE_BTN", true); // the kiosk setting: customers take numbers
        TakeNumActivity kiosk = Robolectric.setupActivity(TakeNumActivity.class);

        ((TextView) kiosk.findViewById(com.mw.queue.R.id.edt_count)).setText("3");
        kiosk.findViewById(com.mw.queue.R.id.btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(small + 1, waiting("1"));
    }

    @Test
    public void theQueueNameSettingIsSaved() {
        QueueNameConfigActivity_ settings = Robolectric.setupActivity(QueueNameConfigActivity_.class);

        settings.findViewById(com.mw.queue.R.id.rb_que_capcity).performClick();
        settings.findViewById(com.mw.queue.R.id.btn_que_name_save).performClick();

        assertEquals(2, PrefUtils.getInt2("que_name_show_type", 1));
    }

    @Test
    public void theQueuePaneTakesANumberAndListsIt() throws InterruptedException {
        GlobalStore.putBoolean("isLogin", true);
        QueueFragment pane = QueueFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commitNow();
        RecyclerView list = (RecyclerView) pane.getView().findViewById(com.mw.queue.R.id.rcyV);
        int before = settledCount(list, -1);

        ((TextView) pane.getView().findViewById(com.mw.queue.R.id.tvpeople)).setText("2");
        pane.getView().findViewById(com.mw.queue.R.id.btnGetNumber).performClick();

        assertEquals(before + 1, settledCount(list, before));
    }

    @Test
    public void aTakenNumbersTicketReachesTheNetworkPrinter() throws Exception {
        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        java.net.ServerSocket printer = startPrinter(activity, received);

        take(activity, 2, "13700137000");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13700137000", 0);
        boolean arrived = printed(received, num.value);
        PrinterManager.closePrinter();
        printer.close();
        assertTrue(arrived);
    }

    /** A network printer on 127.0.0.1:9100 that keeps what it receives, and the app set to print to it. */
    static java.net.ServerSocket startPrinter(FragmentActivity activity, final java.io.ByteArrayOutputStream received) throws Exception {
        java.net.ServerSocket printer = LoopbackPrinter.listen(received);
        registerRoutes();
        QueueGlobal.getCurrentShop().offqr = "http://127.0.0.1/shop"; // the shop's QR link, as the login sync leaves it
        com.mw.printer.PrinterAddressStore.setPrinterType(0);
        com.mw.printer.PrinterAddressStore.setNetPrinterIp("127.0.0.1");
        com.mw.printer.PrinterAddressStore.initPrinter(activity);
        for (int i = 0; i < 40 && !PrinterManager.getPrinter().isConnected(); i++) Thread.sleep(50);
        return printer;
    }

    /** Loads the route tables the arouter-register build plugin would load (no dex to scan under Robolectric). */
    static void registerRoutes() throws Exception {
        java.lang.reflect.Method register = com.alibaba.android.arouter.core.LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$app");
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$app");
    }

    /** Waits up to 3 s for text, in the printer's encoding, to reach the printer. */
    static boolean printed(java.io.ByteArrayOutputStream received, String text) throws Exception {
        String wanted = new String(text.getBytes(com.mw.printer.impl.BasePrinter.S_ENCODING), "ISO-8859-1");
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (received) { if (new String(received.toByteArray(), "ISO-8859-1").contains(wanted)) return true; }
        }
        return false;
    }

    /** The list loads on a worker thread: waits until its row count differs from old, or 2 s. */
    private static int settledCount(RecyclerView list, int old) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (old >= 0 && list.getAdapter().getItemCount() != old) break;
            Thread.sleep(100);
        }
        return list.getAdapter().getItemCount();
    }
}
