package com.veldatra.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.dalroren.Waits;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.ui.EmptyTableDialog;
import com.mw.queue.table.ui.TableTimeEntry;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.fragment.FeedbackFragment;
import com.veldatra.app.fragment.MessageFragment;
import com.veldatra.app.fragment.SettingFragment;
import com.veldatra.app.fragment.StatisticsFragment;
import com.veldatra.login.standin.LoginServerStandIn;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import cn.raldelor.android.pay.coupon.coupons.CouponListActivity;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import unnamed.PeriodicTaskRunner;
import unnamed.PrinterManager;
import unnamed.QueueFragment;

/** The main screen as the login opens it: the queue pane first, then the menu switches panes. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class AppMainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("pd.server.base", new LoginServerStandIn().start()); // the login's shop config call is refused
    }

    @Test
    public void opensOnTheQueuePaneAndEachEntryTheShopAllowsOpensItsPane() {
        AppMainActivity main = start();
        assertTrue(main.getCurrentFragment() instanceof QueueFragment);

        // a fresh install's shop has the queue and no paid features: their entries stay hidden
        for (int hidden : new int[]{R.id.left_btn_smartpay, R.id.left_btn_smartlist, R.id.left_btn_smartcoupon,
                R.id.left_btn_smartdish, R.id.left_btn_smartneworder, R.id.left_btn_smartmember, R.id.left_btn_yd}) {
            assertEquals(View.GONE, main.findViewById(hidden).getVisibility());
        }
        int[] entries = {R.id.left_btn_smartstatistics, R.id.left_btn_smartmessage, R.id.left_btn_smartfeedback,
                R.id.left_btn_smartset, R.id.left_btn_veldatra};
        Class<?>[] panes = {StatisticsFragment.class, MessageFragment.class, FeedbackFragment.class,
                SettingFragment.class, QueueFragment.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(entries[i]).getVisibility());
            main.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(panes[i], main.getCurrentFragment().getClass());
        }
    }

    @Test
    public void aFreeTableShowsTheReminderAndTheTitleBarOpensItAgain() {
        AppMainActivity main = start();
        EventBus.getDefault().post(new BizMessageEvent(BizMessageEvent.BIZ_EMPTY_TABLE_MESSAGE,
                new TableTimeEntry("A3", "2026-12-14 12:00:00")));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reminder = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("emptyTableDlg");
        assertNotNull("no free-table reminder", reminder);
        assertEquals("A3", EmptyTableDialog.getInstance().getItems().get(0).name);

        reminder.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("emptyTableDlg"));
        main.findViewById(com.mw.queue.R.id.layout_empty_table).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("emptyTableDlg"));
    }

    @Test
    public void twoTablesFreedAtOnceShareOneReminder() {
        AppMainActivity main = start();
        EventBus.getDefault().post(new BizMessageEvent(BizMessageEvent.BIZ_EMPTY_TABLE_MESSAGE,
                new TableTimeEntry("A3", "2026-12-14 12:00:00")));
        EventBus.getDefault().post(new BizMessageEvent(BizMessageEvent.BIZ_EMPTY_TABLE_MESSAGE,
                new TableTimeEntry("A4", "2026-12-14 12:01:00")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("emptyTableDlg"));
        assertEquals("A4", EmptyTableDialog.getInstance().getItems().get(0).name);
        assertEquals(2, EmptyTableDialog.getInstance().getItems().size());
    }

    @Test
    public void thePrintersStatusReachesTheScreenAndTheTickWritesItToTheTitle() {
        AppMainActivity main = start();
        AppInfo.setCashierMode(true); // a printer chosen for the desk
        PrinterManager.connectPrinter(RuntimeEnvironment.getApplication(), "", 6); // the terminal's printer, absent here
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("WEIPOS"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * PeriodicTaskRunner.BASE_PRD));
        assertEquals(main.getString(com.mw.queue.R.string.printer_connect_fail),
                ((TextView) main.findViewById(R.id.tvNetStatus)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land") // a tablet
    public void aNumberTakenOnThePanesKeypadIsListedWithoutTheUndoneBadge() throws Exception {
        AppStart.start();
        AppMainActivity main = AppStart.loginBehindLicence(1).get(); // the shop's queues from the login

        main.findViewById(com.mw.queue.R.id.btn2).performClick();
        main.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(com.mw.queue.R.id.rcyV);
        Waits.waitFor(() -> list.getChildCount() > 0);

        View row = list.getChildAt(0);
        assertEquals("A1", ((TextView) row.findViewById(com.mw.queue.R.id.number)).getText().toString());
        assertEquals(View.GONE, row.findViewById(com.mw.queue.R.id.img_undo).getVisibility());
    }

    @Test
    public void theHeaderShowsTheBranchAndTheTitleBarNoHistoryButton() {
        AppStart.start();
        AppInfo.getShopInfo().shop_name = "Noodle Bar\uff08Main St\uff09";
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();

        assertEquals("Main St", ((TextView) main.findViewById(R.id.tv_shopName_sub)).getText().toString());
        assertEquals(View.GONE, main.findViewById(com.mw.queue.R.id.txtV_open_history).getVisibility());
    }

    @Test
    public void theCouponPanesFooterOpensTheCouponHistoryAndGoesWithThePane() {
        AppMainActivity main = start();
        ViewGroup footer = (ViewGroup) main.findViewById(R.id.menu_footer);

        main.findViewById(R.id.left_btn_smartcoupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, footer.getChildCount());
        footer.getChildAt(0).performClick();
        assertEquals(CouponListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.left_btn_smartstatistics).performClick();
        assertEquals(0, footer.getChildCount());
    }

    /** The online login's last step, from its sync's report on; the licence check before the sync is not run here. */
    @Test
    public void aShopLoggedInOnlineSeesItsStoreEntry() throws Exception {
        AppStart.start();
        AppStart.onWiredLan();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        login.onSyncFinished();
        Waits.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_btn_smartstore).getVisibility());
    }

    private static AppMainActivity start() {
        AppStart.start();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
