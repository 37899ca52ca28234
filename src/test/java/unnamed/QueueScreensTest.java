package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dalroren.AppStart;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueWaitInfo;
import com.mw.queue.entity.QueMsg;
import com.veldatra.activitys.AppMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The queue's other screens and devices: statistics, the more pane, the second display, the QT device, refusals. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class QueueScreensTest {
    private AppMainActivity activity;

    @Before
    public void setUp() {
        activity = QueueJobsTest.openDesk();
    }

    @Test
    public void statisticsCountWhatWasTakenAndPrintIt() throws Exception {
        QueueGlobal.getCurrentShop().amstart = "00:00:00"; // the day's start, as the login sync leaves it
        QueueJobsTest.take(activity, 2, "");
        QueueJobsTest.take(activity, 3, "");

        activity.findViewById(com.dalroren.R.id.left_btn_smartstatistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView menu = (GridView) activity.findViewById(com.dalroren.R.id.gv_statistics);
        menu.performItemClick(null, 0, 0);
        android.app.Activity stats = QueueJobsTest.started(activity);
        RecyclerView list = (RecyclerView) stats.findViewById(com.mw.queue.R.id.rcyclV);
        QueuingStatAdapter adapter = (QueuingStatAdapter) list.getAdapter();
        String total = activity.getString(com.mw.queue.R.string.queue_people, 2, 5);
        assertEquals("Small table", adapter.stats.get(1).quename);
        assertEquals(total, adapter.stats.get(1).total);

        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        java.net.ServerSocket printer = QueueJobsTest.startPrinter(activity, received);
        stats.findViewById(com.mw.queue.R.id.print_btn).performClick();
        boolean arrived = QueueJobsTest.printed(received, total);
        PrinterManager.closePrinter();
        printer.close();
        assertTrue(arrived);
    }

    @Test
    public void theMorePaneResetsTheNumbersOnceNobodyWaits() throws Exception {
        QueueJobsTest.take(activity, 2, "");
        QueueJobsTest.firstRow(activity).findViewById(com.mw.queue.R.id.tv_seat).performClick(); // seated: nobody waits
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, QueueManager.getInstance().getWaitingCountByGroup(0));

        resetFromTheMorePane();

        QueueJobsTest.take(activity, 2, "13600136001");
        assertEquals("A1", QueueManager.getInstance().getQueueStore().getNumByQueue("13600136001", 0).value);
    }

    @Test
    public void aResetIsRefusedWhileNumbersWait() {
        QueueJobsTest.take(activity, 2, "13600136002");

        resetFromTheMorePane();

        assertEquals(activity.getString(com.mw.queue.R.string.warning), ((ConfirmDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getArguments().getString("title"));
        QueueJobsTest.take(activity, 2, "13600136003");
        assertEquals("A2", QueueManager.getInstance().getQueueStore().getNumByQueue("13600136003", 0).value);
    }

    @Test
    public void theQueuePaneShowsTheShopOnTheSecondDisplay() {
        org.robolectric.shadows.ShadowDisplayManager.addDisplay("w1024dp-h600dp");
        activity.finish();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.mw.queue.util.viceview.PresentationService service =
                Robolectric.setupService(com.mw.queue.util.viceview.PresentationService.class);
        android.content.Intent bind = new android.content.Intent("com.mw.util.viceview.presentationservice").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, service.getClass()), service.onBind(bind));

        QueueJobsTest.openDesk(); // the login's shop, "Noodle Bar（Main St）"

        assertTrue(com.mw.queue.util.viceview.PresentationManager.getInstance().isShowing());
        assertEquals("Noodle Bar", ((android.widget.TextView) service.presentation
                .findViewById(com.mw.queue.R.id.viceView_shopname_tv)).getText().toString());
        assertEquals("Main St", ((android.widget.TextView) service.presentation
                .findViewById(com.mw.queue.R.id.viceView_sub_shopname_tv)).getText().toString());
    }

    @Test
    public void theQtScreenPingsTheDeviceAndLogsWhatItSends() {
        com.veldatra.activitys.QTPreviewActivity_ preview = Robolectric.setupActivity(com.veldatra.activitys.QTPreviewActivity_.class);
        cn.raldelor.qt.serial.usbmode.QTCommandUsbMode usb =
                (cn.raldelor.qt.serial.usbmode.QTCommandUsbMode) cn.raldelor.qt.serial.QTCommandManager.getInstance(1);

        preview.findViewById(com.dalroren.R.id.button3).performClick();
        String ping = new com.google.gson.Gson().toJson(usb.sent.get(usb.sent.size() - 1));
        assertTrue(ping, ping.contains("\"method\":\"ping\""));

        android.content.Intent fromDevice = new android.content.Intent(preview, cn.raldelor.qt.serial.TinyCommandReceiver.class)
                .putExtra("com.alipay.iot.tinycommand.extras.CONTENT", "{\"method\":\"pong\"}");
        preview.sendBroadcast(fromDevice);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.TextView) preview.findViewById(com.dalroren.R.id.textView18)).getText().toString()
                .endsWith(": {\"method\":\"pong\"}"));
    }

    @Test
    public void theQueuePaneRefusesATakeWithoutAPartySize() {
        activity.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(com.mw.queue.R.string.dining_number_input_error),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, QueueManager.getInstance().getWaitingCount(null));
    }

    @Test
    public void aQtDeviceTakesANumberAndTheSameMobileIsRefusedWhileItWaits() {
        String first = qtTake("13300133000");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13300133000", 0);
        assertTrue(first, first.contains("\"status\":0") && first.contains("\"number\":\"" + num.value + "\""));

        String again = qtTake("13300133000");
        assertTrue(again, again.contains("\"status\":2") && again.contains("\"number\":\"" + num.value + "\""));
        assertEquals(1, QueueJobsTest.waiting("1"));
    }

    /** A take request from the QT device on this master (termtype 101), as the device sends it; returns the device's answer. */
    private static String qtTake(String mobile) {
        QueMsg take = new QueMsg(0L, mobile, "", "", 2, 1, 101, 0);
        take.fromQT = 1;
        take.isMaster = true;
        QueueGlobal.getQueueManager().onQueMsg(take);
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<cn.raldelor.qt.serial.QTCommandContent> sent =
                ((cn.raldelor.qt.serial.usbmode.QTCommandUsbMode) cn.raldelor.qt.serial.QTCommandManager.getInstance(1)).sent;
        return new com.google.gson.Gson().toJson(sent.get(sent.size() - 1));
    }

    @Test
    public void theMorePaneShowsHowManyWait() {
        QueueJobsTest.take(activity, 2, "");
        QueueJobsTest.openTheMorePane(activity);

        activity.findViewById(com.mw.queue.R.id.btn_queueinfo).performClick();
        com.mw.queue.ui.activitys.StatisticsWaitActivity info = Robolectric.buildActivity(
                com.mw.queue.ui.activitys.StatisticsWaitActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        QueWaitInfo small = ((WaitInfoAdapter) ((RecyclerView) info.findViewById(com.mw.queue.R.id.listViewSnap)).getAdapter()).infos.get(1);
        assertEquals("1", small.queid);
        assertEquals(String.valueOf(QueueJobsTest.waiting("1")), small.wait);
    }

    @Test
    public void anOverlongAutoplayPeriodKeepsTheOldOne() {
        int period = QueueGlobal.getAutoplayPeriod();
        openTheVoicePane();
        activity.findViewById(com.mw.queue.R.id.modifyPrdBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);

        ((android.widget.EditText) form.getChildAt(0)).setText("99999999999"); // eleven digits
        form.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(period, QueueGlobal.getAutoplayPeriod());
    }

    @Test
    public void theAutoplayModeChosenAfterTurningAutoplayOnIsSaved() {
        openTheVoicePane();
        activity.findViewById(com.mw.queue.R.id.checkboxAutoPlay).performClick(); // autoplay off
        activity.findViewById(com.dalroren.R.id.setting_tab_voice).performClick(); // the pane again
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(com.mw.queue.R.id.checkboxAutoPlay).performClick(); // autoplay on
        activity.findViewById(com.mw.queue.R.id.rb_autoplay_after_login).performClick();

        assertTrue(QueueGlobal.isAutoplayEnabledAfterLogin());
    }

    /** Opens the settings from the menu and their voice tab. */
    private void openTheVoicePane() {
        activity.findViewById(com.dalroren.R.id.left_btn_smartset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.dalroren.R.id.setting_tab_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the queue pane's more tab, clicks reset and confirms for all groups. */
    private void resetFromTheMorePane() {
        QueueJobsTest.openTheMorePane(activity);
        activity.findViewById(com.mw.queue.R.id.btn_resetnum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.mw.queue.table.ui.TableResetDialog dialog = (com.mw.queue.table.ui.TableResetDialog) activity
                .getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(com.mw.queue.R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
