package com.veldatra.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.ui.EmptyTableDialog;
import com.mw.queue.table.ui.TableTimeEntry;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.fragment.FeedbackFragment;
import com.veldatra.app.fragment.MessageFragment;
import com.veldatra.app.fragment.SettingFragment;
import com.veldatra.app.fragment.StatisticsFragment;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import unnamed.PeriodicTaskRunner;
import unnamed.PrinterManager;
import unnamed.QueueFragment;

/** The main screen as the login opens it: the queue pane first, then the menu switches panes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppMainActivityTest {

    @Test
    public void opensOnTheQueuePaneAndEachEntryTheShopAllowsOpensItsPane() {
        AppMainActivity main = start();
        assertTrue(main.getCurrentFragment2() instanceof QueueFragment);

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
            assertEquals(panes[i], main.getCurrentFragment2().getClass());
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

    private static AppMainActivity start() {
        AppStart.start();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
