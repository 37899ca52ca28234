package unnamed;

import com.dalroren.LoopbackPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.dalroren.Waits;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.cw.analysis.sdk.entity.MwDayEvent;
import com.mw.cw.analysis.sdk.entity.MwEvent;
import com.mw.queue.entity.QNum;
import com.mw.queue.ui.activitys.TakeNumActivity;
import com.mw.queue.util.NetworkTimeTracker;
import com.mw.tools.PrefUtils;
import com.veldatra.activitys.AppMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.standin.PdServerStandIn;

/** The front desk takes numbers and calls them from the main screen's queue pane, offline (numbers issued here). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class QueueJobsTest {
    private AppMainActivity activity;

    @Before
    public void setUp() {
        activity = openDesk();
    }

    /** The main screen behind the shared start's login, with the shop and its queues 1 (1-4 people, numbers A..) and 2 (5 up, B..) from the login's answer; then offline (numbers issued here). */
    static AppMainActivity openDesk() {
        return openDesk(null);
    }

    /** The same, with the queue server's stand-in at the login's root. */
    static AppMainActivity openDesk(PdServerStandIn queueServer) {
        try {
            Application app = AppStart.start();
            AppMainActivity main = AppStart.loginBehindLicence(queueServer, 1).get();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            return main;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Keys the mobile and the party size into the queue pane and presses take number. */
    static void take(Activity main, int people, String mobile) {
        ((TextView) main.findViewById(com.mw.queue.R.id.cellnumber)).setText(mobile);
        ((TextView) main.findViewById(com.mw.queue.R.id.tvpeople)).setText(String.valueOf(people));
        main.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The queue pane list's first row, once the list (loaded on a worker thread) shows it. */
    static View firstRow(Activity main) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(com.mw.queue.R.id.rcyV);
        Waits.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1280, 800);
        return list.getChildAt(0);
    }

    static int waiting(String queid) {
        return QueueManager.getInstance().getWaitingCount(queid);
    }

    /** Opens the settings entry's queue page and from it the screen that the row opens. */
    static Activity openSetting(AppMainActivity main, int row) {
        main.findViewById(R.id.left_btn_smartset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return started(main);
    }

    /** Turns the queue pane to its more tab. */
    static void openTheMorePane(Activity main) {
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) main.findViewById(com.mw.queue.R.id.viewPager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the screen that the activity started last, as Android would. */
    static Activity started(Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void partySizePicksTheQueueAndThePaneListsTheNumber() throws Exception {
        take(activity, 2, "");
        take(activity, 6, "13800138000");

        assertEquals(1, waiting("1"));
        assertEquals(1, waiting("2"));
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13800138000", 0);
        assertEquals("2", num.queid);
        assertEquals(6, num.cust_num);
        assertEquals("A1", ((TextView) firstRow(activity).findViewById(com.mw.queue.R.id.number)).getText().toString());
    }

    @Test
    public void aBadMobileNumberIsRefusedAndNothingIsTaken() {
        take(activity, 2, "12345");

        assertEquals(activity.getString(com.mw.queue.R.string.wrong_tel), ShadowToast.getTextOfLatestToast());
        assertEquals(0, waiting("1"));
    }

    @Test
    public void theDeskOfflineKeepsTheTimeItWentOffline() throws Exception {
        NetworkTimeTracker tracker = NetworkTimeTracker.getInstance();
        tracker.checkNetworkState(); // the first check after the start may be skipped
        tracker.checkNetworkState();
        long wentOffline = PrefUtils.getLong2("no_network_time", 0L);
        Thread.sleep(20);
        tracker.checkNetworkState();

        assertTrue(wentOffline != 0L);
        assertEquals(wentOffline, PrefUtils.getLong2("no_network_time", 0L));
    }

    @Test
    public void theVoiceKeyPressedLongOfflineIsReportedWhenTheNetworkReturns() {
        PrefUtils.putPref("no_network_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L); // offline three days
        activity.findViewById(R.id.playrec).performClick(); // refused: connect first
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkTimeTracker.getInstance().checkNetworkState();

        long reported = 0;
        for (MwDayEvent day : EventStatistics.loadDayEvents()) {
            for (MwEvent event : day.getData()) {
                reported += NetworkTimeTracker.is_voice_online_ok.equals(event.getEventId()) ? event.getCount() : 0;
            }
        }
        assertEquals(1, reported);
    }

    @Test
    public void aNumberDatabaseFromVersion4IsUpgradedAndKeepsItsNumbers() {
        // the number table as version 4 of the app left it on the device, with one number in it
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE number_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, queId VARCHAR(32) NOT NULL,"
                + " value VARCHAR(32) NOT NULL, user VARCHAR(32), user_id INTEGER, client_num INTEGER, type INTEGER,"
                + " state INTEGER, called_num INTEGER, reserved INTEGER, time VARCHAR(32) NOT NULL, op_time VARCHAR(32),"
                + " trust_time VARCHAR(32), call_time INTEGER, sync_flag INTEGER, wx_queryid VARCHAR(32),"
                + " reserved1 VARCHAR(32), reserved2 VARCHAR(32), reserved3 INTEGER, reserved4 INTEGER,"
                + " isFirstPrint int DEFAULT 0, callwin_no int DEFAULT 0, isFastFoodPrint int DEFAULT 0, print_id VARCHAR(32))");
        db.execSQL("INSERT INTO number_record (queId, value, client_num, state, time) VALUES ('1', 'A1', 2, 0, '2024-01-01 12:00:00')");
        db.setVersion(4);

        new NumberRecordDatabase(activity).onUpgrade(db, 4, 18); // what Android runs when the app opens it

        android.database.Cursor archive = db.rawQuery("SELECT iconLabel, sortNum, wx_code FROM expurgated_number_record", null);
        archive.close();
        android.database.Cursor numbers = db.rawQuery("SELECT value FROM number_record WHERE iconLabel IS NULL", null);
        assertTrue(numbers.moveToFirst());
        assertEquals("A1", numbers.getString(0));
        numbers.close();
        db.close();
    }

    @Test
    public void callingThenSeatingMovesTheNumberAlong() throws Exception {
        take(activity, 2, "13900139000");

        firstRow(activity).findViewById(com.mw.queue.R.id.tv_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, QueueManager.getInstance().getQueueStore().findNum("1", "A1").called_num);

        firstRow(activity).findViewById(com.mw.queue.R.id.tv_seat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, QueueManager.getInstance().getQueueStore().findNum("1", "A1").status);
    }

    @Test
    public void theKioskTakesANumber() {
        PrefUtils.putPref("SELF_IS_SHOW_TAKE_BTN", true); // the kiosk setting: customers take numbers
        TakeNumActivity kiosk = Robolectric.setupActivity(TakeNumActivity.class);

        ((TextView) kiosk.findViewById(com.mw.queue.R.id.edt_count)).setText("3");
        kiosk.findViewById(com.mw.queue.R.id.btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, waiting("1"));
    }

    @Test
    public void theQueueNameSettingIsSaved() {
        Activity settings = openSetting(activity, com.mw.queue.R.id.layout_queue_config);

        settings.findViewById(com.mw.queue.R.id.rb_que_capcity).performClick();
        settings.findViewById(com.mw.queue.R.id.btn_que_name_save).performClick();

        assertEquals(2, PrefUtils.getInt2("que_name_show_type", 1));
    }

    @Test
    public void theQueueRemarksKeptInTheSettingsAreOfferedAtTheKioskAndTheNumberCarriesTheOneChosen() {
        Activity remarks = openSetting(activity, com.mw.queue.R.id.layout_queue_remark);
        remarks.findViewById(com.mw.queue.R.id.queue_remarkadd_btn).performClick();
        assertEquals("备注信息为空，无法添加", ShadowToast.getTextOfLatestToast());
        for (String remark : new String[]{"High chair", "Window seat"}) {
            ((TextView) remarks.findViewById(com.mw.queue.R.id.queue_remarkadd_et)).setText(remark);
            remarks.findViewById(com.mw.queue.R.id.queue_remarkadd_btn).performClick();
        }
        remarks.finish();

        remarks = openSetting(activity, com.mw.queue.R.id.layout_queue_remark); // left and reopened: both kept
        android.widget.ListView list = (android.widget.ListView) remarks.findViewById(com.mw.queue.R.id.queue_remark_lv);
        assertEquals(2, list.getAdapter().getCount());
        remarks.findViewById(com.mw.queue.R.id.queue_remarkdel_btn).performClick(); // delete mode
        list.getAdapter().getView(0, null, list).findViewById(com.mw.queue.R.id.remark_delete_linear).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Window seat", ((TextView) list.getAdapter().getView(0, null, list).findViewById(com.mw.queue.R.id.remark_tv)).getText().toString());

        PrefUtils.putPref("SELF_IS_SHOW_TAKE_BTN", true); // the kiosk setting: customers take numbers
        activity.findViewById(R.id.left_btn_veldatra).performClick(); // back to the queue pane
        shadowOf(Looper.getMainLooper()).idle();
        openTheMorePane(activity);
        activity.findViewById(com.mw.queue.R.id.btnSelfTakeNum).performClick();
        Activity kiosk = started(activity);
        ((TextView) kiosk.findViewById(com.mw.queue.R.id.edt_count)).setText("3");
        kiosk.findViewById(com.mw.queue.R.id.btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog chooser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Window seat", QueueManager.getInstance().getQueueStore().findNum("1", "A1").remark);
    }

    @Test
    public void takenNumbersTicketsReachTheNetworkPrinterAndTheKeypadClearsForTheNext() throws Exception {
        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        java.net.ServerSocket printer = startPrinter(activity, received);
        TextView people = (TextView) activity.findViewById(com.mw.queue.R.id.tvpeople);
        try {
            int[] keys = {com.mw.queue.R.id.btn3, com.mw.queue.R.id.btn7}; // a party of 3, then of 7
            String[] numbers = {"A1", "B1"};
            for (int i = 0; i < keys.length; i++) {
                activity.findViewById(keys[i]).performClick();
                activity.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
                assertTrue(printed(received, numbers[i])); // its ticket, with the shop's QR link
                Waits.waitFor(() -> people.getText().length() == 0); // the take done: the keypad cleared
            }
        } finally {
            PrinterManager.closePrinter();
            printer.close();
        }
    }

    /** A network printer on 127.0.0.1:9100 that keeps what it receives, and the app set to print to it. */
    static java.net.ServerSocket startPrinter(Activity activity, final java.io.ByteArrayOutputStream received) throws Exception {
        java.net.ServerSocket printer = LoopbackPrinter.listen(received);
        com.mw.printer.PrinterAddressStore.setPrinterType(0);
        com.mw.printer.PrinterAddressStore.setNetPrinterIp("127.0.0.1");
        com.mw.printer.PrinterAddressStore.initPrinter(activity);
        for (int i = 0; i < 40 && !PrinterManager.getPrinter().isConnected(); i++) Thread.sleep(50);
        return printer;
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
}
