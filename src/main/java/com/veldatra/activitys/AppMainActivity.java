package com.veldatra.activitys;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;

import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.ui.EmptyTableDialog;
import com.mw.queue.table.ui.TableTimeEntry;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.FragmentHelper;
import com.mw.queue.util.FragmentUtil;
import com.mw.tools.DialogHelper;
import com.veldatra.app.AppTitleView;
import com.veldatra.app.MenuLayout;
import com.veldatra.app.MenuView;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.event.TitleEvent;
import com.veldatra.book.entity.BookEvent;
import com.veldatra.message.MessageRecord;
import com.veldatra.message.MsgCount;

import unnamed.ActivityHandler;
import unnamed.ExitCallback;
import unnamed.ExitHelper;
import unnamed.FeedbackFetcher;
import unnamed.MessageHandler;
import unnamed.MessageTask;
import unnamed.PeriodicTaskListener;
import unnamed.PeriodicTaskRunner;
import unnamed.PrinterManager;
import unnamed.QueueFragment;
import unnamed.ScanConfirmDialog;

/**
 * The main screen: the title bar above, the pane of the chosen menu entry in the middle and the
 * menu in a drawer on the left. The menu opens the queue pane, or the pane last used, at start.
 */
public class AppMainActivity extends FragmentActivity implements MenuLayout.MenuSelectionListener {

    protected AppTitleView titleView;
    protected MenuView menuView;

    private boolean destroyed;
    /** Unread shop messages; the menu's message entry is marked while some are left. */
    private int msgCount;
    /**
     * Takes the printer's status texts and print requests while the screen lives, and runs the 5 s
     * ticks: the printer's status in the title, the booking services, the queue pane's lists.
     */
    private MainHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().push(this);
        FragmentHelper.attachActivity(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        handler = new MainHandler(this);
        PrinterManager.setCallbackHandler(handler);
        handler.post(new PeriodicTaskRunner(handler, new PeriodicTaskListener() {
            @Override
            public void onStatusUpdate(String statusText) {
                titleView.setNetStatus(statusText);
            }

            @Override
            public void onBookingTick() {
                AppInfo.getCacheStore().release();
            }

            @Override
            public void onPeriodicRefresh() {
                if (getCurrentFragment() instanceof QueueFragment) {
                    ((QueueFragment) getCurrentFragment()).refreshQueue();
                }
            }

            @Override
            public void onReservationTick() {
                if (getCurrentFragment() instanceof QueueFragment) {
                    ((QueueFragment) getCurrentFragment()).refreshYiDing();
                }
            }
        }));
    }

    /** Runs once the title bar and the menu are bound. */
    public void initViews() {
        menuView.setup(this, getSupportFragmentManager(), this);
        titleView.setupDeviceButton();
        FeedbackFetcher.fetchTotalMsg(new FeedbackFetcher.MsgCountListener() {
            @Override
            public void onMsgCount(MsgCount count) {
                if (count != null && !destroyed) {
                    msgCount = count.totalMsg;
                    menuView.updateTipVisibility(msgCount);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppInfo.setCurrentActivity(this);
        // Back from a booking screen: the booking pane shows the changes it recorded.
        de.greenrobot.event.EventBus.getDefault().post(new BookEvent(BookEvent.RESET_ORDER_RELATED));
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        PrinterManager.setCallbackHandler(null);
        handler.removeCallbacksAndMessages(null);
        handler.release();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        AppManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onMenuSelected(int queueMode, String title) {
        titleView.setTitle(title);
        titleView.setQueryLayoutVisible(queueMode);
        menuView.getDrawerLayout().closeDrawer(GravityCompat.START);
    }

    /**
     * The title bar's buttons: the menu button opens and closes the menu, the free-table button
     * lists the tables reported free, the scan button takes a booking's code.
     */
    public void onEventMainThread(TitleEvent event) {
        if (event.type == TitleEvent.TITLE_CLICK_MENU) {
            DrawerLayout drawer = menuView.getDrawerLayout();
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        } else if (event.type == TitleEvent.TITLE_CLICK_EMPTY_TABLE) {
            EmptyTableDialog.getInstance().show(getSupportFragmentManager());
        } else if (event.type == TitleEvent.TITLE_CLICK_SCAN) {
            FragmentUtil.replaceFragment(ScanConfirmDialog.newInstance(null, null), "scan_confirm", this);
        }
    }

    /** A table the table system reports free: the reminder shows it and the title bar offers the list. */
    public void onEventMainThread(BizMessageEvent event) {
        if (event.getWhat() == BizMessageEvent.BIZ_EMPTY_TABLE_MESSAGE) {
            EmptyTableDialog.getInstance().addAndShow(getSupportFragmentManager(), (TableTimeEntry) event.getObj());
            titleView.refreshEmptyTable();
        }
    }

    /** A pushed shop notice: the important-message dialog, whose confirm marks it read and opens its detail. */
    public void onEventMainThread(MessageRecord record) {
        FeedbackFetcher.showImportantMessage(this, record.message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DrawerLayout drawer = menuView.getDrawerLayout();
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                ExitHelper.confirmExit(this, getSupportFragmentManager(), new ExitCallback(this));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The title bar, whose left part shows the free desks and the devices. */
    public AppTitleView getLeftPanel() {
        return titleView;
    }

    public Fragment getCurrentFragment() {
        return menuView.getMenuLayout().getCurrentFragment();
    }

    /** A message from the printer or the queue for the person at the desk. */
    public void showMessage(String message) {
        DialogHelper.getInstance(this).showToast(0, message);
    }

    /** One unread message fewer: the menu's mark goes when none is left. */
    public void decreaseMsgCount() {
        if (msgCount > 0) {
            msgCount--;
        }
        menuView.updateTipVisibility(msgCount);
    }

    /** Set while the program quits, so that late callbacks leave the screen alone. */
    public void markDestroyed() {
        destroyed = true;
    }

    /** Hands each message to the first of its tasks that accepts it. */
    static class MainHandler extends ActivityHandler {

        MainHandler(AppMainActivity activity) {
            super(activity, null);
            tasks.add(new MessageHandler(activity));
        }

        @Override
        public void handleMessage(Message msg) {
            for (MessageTask task : tasks) {
                if (task.accepts(msg)) {
                    task.execute();
                    return;
                }
            }
            super.handleMessage(msg);
        }

        @Override
        public void refresh() {
            // nothing in the tree asks the main screen's handler to refresh
        }
    }
}
