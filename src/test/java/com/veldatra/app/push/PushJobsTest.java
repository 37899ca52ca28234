package com.veldatra.app.push;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import cn.raldelor.android.pay.infocollect.standin.InfoServer;

import com.dalroren.AppStart;
import com.jiongbull.jlog.service.LogService;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.app.entity.AppInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Pushed messages come in through AppInfo.accountListener.onMessage, as the push connection hands
 * them over; each handled type turns into its action.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class PushJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppStart.start();
    }

    @Test
    public void aThirdPartyOrderNoticeIsBroadcastOnce() {
        AppInfo.accountListener.onMessage(40004, "",
                "{\"ID\":40004,\"T\":\"tok\",\"orderId\":12,\"status\":3,\"longId\":\"L12\",\"deskId\":\"0\",\"deskNum\":\"A5\",\"Body\":{}}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.smart.thirdpath.handler", sent.get(0).getAction());
        assertEquals(40004, sent.get(0).getIntExtra("thirdOrderType", 0));
        assertEquals(12, sent.get(0).getIntExtra("orderId", 0));
        assertEquals("L12", sent.get(0).getStringExtra("longId"));

        AppInfo.accountListener.onMessage(40000, "", "{\"ID\":40000,\"orderId\":13,\"isSure\":1,\"Body\":{}}");
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.smart.update.isdining", sent.get(1).getAction());
    }

    @Test
    public void logReportStartsLogUpload() {
        AppInfo.accountListener.onMessage(500, "", "{\"Body\":{}}");

        assertEquals(LogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aShopNoticeShowsAndItsConfirmOpensTheDetailAndMarksItRead() throws Exception {
        InfoServer server = new InfoServer();
        String root = server.start();
        System.setProperty("info.api.base", root);
        AppMainActivity_ main = AppStart.loginBehindLicence().get();

        AppInfo.accountListener.onMessage(213, "", "{\"Body\":{\"ID\":\"m1\",\"Type\":5,\"Content\":\"Closed on Monday\","
                + "\"Detail\":\"" + root + "notice/m1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Closed on Monday", ((TextView) dialog.findViewById(com.dalroren.R.id.confirm_message)).getText().toString());

        dialog.findViewById(com.dalroren.R.id.confirm_positive).performClick();
        assertEquals(root + "notice/m1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        waitFor(() -> !server.readMarks.isEmpty());
        assertEquals("m1", server.readMarks.get(0).get("ID"));
    }

    @Test
    public void aFeedbackCountShowsTheQueuePaneTipWhoseCheckOpensTheLink() throws Exception {
        ActivityController<AppMainActivity_> main = AppStart.loginBehindLicence(1);

        AppInfo.accountListener.onMessage(10001, "", "{\"Body\":{\"total\":2,\"url\":\"http://127.0.0.1:8/feedback\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().resume(); // the pane reads the count and link back from the settings
        View tip = main.get().findViewById(com.mw.queue.R.id.new_message_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("2 new messages", ((TextView) tip.findViewById(com.mw.queue.R.id.new_message_tv)).getText().toString());

        tip.findViewById(com.mw.queue.R.id.check_btn).performClick();
        assertEquals("http://127.0.0.1:8/feedback", shadowOf(main.get()).getNextStartedActivity().getStringExtra("url"));
    }
}
