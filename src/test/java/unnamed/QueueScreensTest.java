package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.mw.queue.entity.QNum;
import com.mw.queue.ui.activitys.QueueStatActivity_;
import com.mw.tools.GlobalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The queue's other screens: statistics, settings, the more pane, late arrivals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueueScreensTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        QueueJobsTest.startQueue();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @Test
    public void statisticsCountWhatWasTakenAndPrintIt() throws Exception {
        QueueGlobal.getCurrentShop().amstart = "00:00:00"; // the day's start, as the login sync leaves it
        QueueJobsTest.take(activity, 2, "");
        QueueJobsTest.take(activity, 3, "");

        QueueStatActivity_ stats = Robolectric.setupActivity(QueueStatActivity_.class);
        RecyclerView list = (RecyclerView) stats.findViewById(com.mw.queue.R.id.rcyclV);
        QueuingStatAdapter adapter = (QueuingStatAdapter) list.getAdapter();
        assertEquals("Small table", adapter.stats.get(1).quename);
        assertEquals("2 tables (5 people)", adapter.stats.get(1).total);

        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        java.net.ServerSocket printer = QueueJobsTest.startPrinter(activity, received);
        stats.findViewById(com.mw.queue.R.id.print_btn).performClick();
        boolean arrived = QueueJobsTest.printed(received, "2 tables (5 people)");
        PrinterManager.closePrinter();
        printer.close();
        assertTrue(arrived);
    }

    @Test
    public void theMorePaneResetsTheNumbersOnceNobodyWaits() {
        QueueJobsTest.take(activity, 2, "");
        for (String queid : new String[]{"A", "B"}) { // seat everybody: nobody waits
            for (QNum num : QueueManager.getInstance().getQueueStore().listByQueueId(queid)) {
                QueueGlobal.getQueueManager().dispatchNum(num, 3);
            }
        }
        assertEquals(0, QueueManager.getInstance().getWaitingCountByGroup(0));

        resetFromTheMorePane();

        QueueJobsTest.take(activity, 2, "13600136001");
        assertEquals("A1", QueueManager.getInstance().getQueueStore().getNumByQueue("13600136001", 0).value);
    }

    @Test
    public void aResetIsRefusedWhileNumbersWait() {
        QueueJobsTest.take(activity, 2, "13600136002");
        String taken = QueueManager.getInstance().getQueueStore().getNumByQueue("13600136002", 0).value;

        resetFromTheMorePane();

        assertEquals(activity.getString(com.mw.queue.R.string.warning), ((ConfirmDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getArguments().getString("title"));
        QueueJobsTest.take(activity, 2, "13600136003");
        assertEquals("A" + (Integer.parseInt(taken.substring(1)) + 1),
                QueueManager.getInstance().getQueueStore().getNumByQueue("13600136003", 0).value);
    }

    @Test
    public void theQueuePaneShowsTheShopOnTheSecondDisplay() {
        org.robolectric.shadows.ShadowDisplayManager.addDisplay("w1024dp-h600dp");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.mw.queue.util.viceview.PresentationService service =
                Robolectric.setupService(com.mw.queue.util.viceview.PresentationService.class);
        android.content.Intent bind = new android.content.Intent("com.mw.util.viceview.presentationservice").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, service.getClass()), service.onBind(bind));
        QueueGlobal.getCurrentShop().shop_name = "Harbour Grill(East)";

        GlobalStore.putBoolean("isLogin", true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, QueueFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(com.mw.queue.util.viceview.PresentationManager.getInstance().isShowing());
        assertEquals("Harbour Grill", ((android.widget.TextView) service.presentation
                .findViewById(com.mw.queue.R.id.viceView_shopname_tv)).getText().toString());
    }

    /** Opens the queue pane's more tab, clicks reset and confirms for all groups. */
    private void resetFromTheMorePane() {
        GlobalStore.putBoolean("isLogin", true);
        QueueFragment pane = QueueFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = (ViewPager) activity.findViewById(com.mw.queue.R.id.viewPager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.mw.queue.R.id.btn_resetnum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.mw.queue.table.ui.TableResetDialog dialog = (com.mw.queue.table.ui.TableResetDialog) activity
                .getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(com.mw.queue.R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
