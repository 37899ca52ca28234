package com.veldatra.app.fragment;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raldelor.android.pay.infocollect.standin.InfoServer;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.activitys.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The shop server's messages and feedback page, from the stand-in that the setting "info.api.base"
 * points at: the menu marks unread messages, the messages pane lists them and a tap marks one read.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class ShopMessagesTest {
    private static InfoServer server;
    private static String root;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new InfoServer();
        root = server.start();
        System.setProperty("info.api.base", root);
        server.addMessage(7, "Menu prices updated", "2026-12-14 09:00:00");
    }

    @Test
    public void unreadMessagesAreMarkedListedAndATapMarksOneRead() throws Exception {
        AppMainActivity main = start();
        View mark = main.findViewById(R.id.left_btn_smartmessage).findViewById(R.id.iv_circle);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.left_btn_smartmessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 800, 600);
        View row = list.getChildAt(0);
        assertEquals("Menu prices updated", ((TextView) row.findViewById(com.mw.queue.R.id.txtV_sys_content)).getText().toString());

        row.performClick();
        waitFor(() -> mark.getVisibility() == View.GONE);
        assertEquals("7", server.readMarks.get(0).get("ID"));
    }

    @Test
    public void theFeedbackEntryOpensTheServersFeedbackPage() {
        AppMainActivity main = start();
        main.findViewById(R.id.left_btn_smartfeedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) main.findViewById(R.id.webFeedabck);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(root + "b/h5/feedback?token="));
    }

    /** A volume key pressed on a message's page, as a row opens it, leaves the page open. */
    @Test
    public void aVolumeKeyLeavesAMessagesPageOpen() {
        AppStart.start();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", root + "b/h5/feedback").putExtra("msg_type", 2);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
    }

    private static AppMainActivity start() {
        AppStart.start();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
