package com.mw.cw.member;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mw.cw.member.standin.MemberPkServer;
import com.mw.cw.member.ui.activity.HomeActivity_;
import com.mw.tools.AppContext;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ConfirmDialog;

/** The member PK home against the PK host stand-in, which the "cwmember.host" setting points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberPkTest {
    private static MemberPkServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        if (server == null) {
            server = new MemberPkServer("Our shop", 12, 8, 3, 7);
            System.setProperty("cwmember.host", server.start());
            server.addShop(2, "Other shop", 15);
        }
    }

    @Test
    public void homeShowsTheRanks() throws Exception {
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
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
        HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        TextView cityRank = activity.findViewById(R.id.rankView_city).findViewById(R.id.txtV_rank);
        waitFor(() -> "3".equals(cityRank.getText().toString()));
        activity.findViewById(R.id.btn_pk).performClick();
        waitFor(() -> confirmDialog(activity) != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SELECT_SHOP"));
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
