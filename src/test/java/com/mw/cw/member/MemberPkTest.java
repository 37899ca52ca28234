package com.mw.cw.member;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.member.standin.MemberPkServer;
import com.mw.cw.member.ui.activity.HomeActivity_;
import com.mw.cw.member.ui.activity.PkHistoryActivity_;
import com.veldatra.activitys.AppMainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.ConfirmDialog;

/** The member PK home, opened from the main screen's menu, against the PK host stand-in ("cwmember.host"). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class MemberPkTest {
    private static MemberPkServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MemberPkServer("Our shop", 12, 8, 3, 7);
            System.setProperty("cwmember.host", server.start());
            server.addShop(2, "Other shop", 15);
        }
        AppStart.start();
    }

    @Test
    public void homeShowsTheRanks() throws Exception {
        HomeActivity_ activity = openPk();
        TextView cityRank = activity.findViewById(R.id.rankView_city).findViewById(R.id.txtV_rank);
        waitFor(() -> "3".equals(cityRank.getText().toString()));
        assertEquals("7", ((TextView) activity.findViewById(R.id.rankView_brand).findViewById(R.id.txtV_rank)).getText().toString());
        assertEquals("20", ((TextView) activity.findViewById(R.id.txtV_member_count)).getText().toString());
    }

    @Test
    public void sixthPkOfTheDayIsRefused() throws Exception {
        for (int i = 0; i < MemberPkServer.PK_PER_DAY; i++) {
            server.addPk("Other shop", 1);
        }
        HomeActivity_ activity = openPk();
        TextView cityRank = activity.findViewById(R.id.rankView_city).findViewById(R.id.txtV_rank);
        waitFor(() -> "3".equals(cityRank.getText().toString()));
        activity.findViewById(R.id.btn_pk).performClick();
        waitFor(() -> confirmDialog(activity) != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SELECT_SHOP"));
    }

    @Test
    public void historyOpenedTwiceByADoubleTapShowsOnTheScreenOnTop() throws Exception {
        server.addPk("Other shop", 1);
        HomeActivity_ home = openPk();
        home.findViewById(R.id.txtV_pkhistory).performClick();
        home.findViewById(R.id.txtV_pkhistory).performClick();
        Robolectric.buildActivity(PkHistoryActivity_.class, shadowOf(home).getNextStartedActivity()).setup();
        PkHistoryActivity_ top = Robolectric.buildActivity(PkHistoryActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = top.findViewById(R.id.lv_pkhistory);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        assertTrue(list.getRefreshableView().getAdapter().getCount() > 1); // the header row and the PKs
    }

    private static HomeActivity_ openPk() {
        AppMainActivity_ main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.dalroren.R.id.left_btn_smartpk).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
    }

    private static ConfirmDialog confirmDialog(HomeActivity_ activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                return (ConfirmDialog) fragment;
            }
        }
        return null;
    }

}
