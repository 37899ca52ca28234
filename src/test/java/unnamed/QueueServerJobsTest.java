package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.dalroren.R;
import com.dalroren.Waits;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.delay.ui.DelayApplyActivity_;
import com.mw.queue.ui.activitys.LabelConfigActivity_;
import com.mw.queue.ui.activitys.PrintFreeTableActivity;
import com.mw.tools.PrefUtils;
import com.veldatra.activitys.AppMainActivity;

import cn.raldelor.android.queue.globaldialog.Global;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import unnamed.standin.PdServerStandIn;

/** The queue's jobs that the queue server answers (its stand-in), from the main screen after a login. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class QueueServerJobsTest {
    private PdServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new PdServerStandIn();
        server.start();
        System.setProperty("pd.server.base", server.rootUrl()); // read when PdServerUrls loads
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The shared start's login, on this queue server: the shop's queues 1 (1-4 people, A..) and 2 (5 up, B..), and the main screen it opens. */
    private AppMainActivity afterLogin(boolean freeTableReminder) throws Exception {
        AppStart.start();
        AppPrefs.setShowEmptyBox(freeTableReminder); // a device setting, behind the admin password
        return AppStart.loginBehindLicence(server, 1).get();
    }

    @Test
    public void aQueueTheServerGivesWithoutAnEndOfCallVoiceIsKept() throws Exception {
        AppStart.start();
        AppStart.loginBehindLicence(server, new JSONArray() // the shop's one queue, with no call_voice
                .put(new JSONObject("{ID:'1',Name:'Small table',Min:1,Max:4,Prefix:'A',NameVoice:''}")), 1).get();

        assertEquals(1, com.mw.queue.util.QueueManager.getInstance().loadQueues().length);
    }

    @Test
    public void theShopsTablesAreListedAndAFreeOnePrints() throws Exception {
        server.addTable("T3", "A3", "1"); // as the shop set its tables up on the server
        AppMainActivity main = afterLogin(true);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        ServerSocket printer = QueueJobsTest.startPrinter(main, received); // the network printer, on this machine
        TabLayout tabs = main.findViewById(com.mw.queue.R.id.tabLayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select(); // the queue pane's "more" tab
        shadowOf(Looper.getMainLooper()).idle();
        View printFree = main.findViewById(com.mw.queue.R.id.btnPrintFreeTab);
        assertTrue(printFree.isShown());
        printFree.performClick();

        PrintFreeTableActivity tables = Robolectric.buildActivity(PrintFreeTableActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = tables.findViewById(com.mw.queue.R.id.gridview);
        Waits.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("A3", ((TextView) cell.findViewById(com.mw.queue.R.id.ItemText)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        String slip = new String("Small table:A3".getBytes(BasePrinter.S_ENCODING), "ISO-8859-1");
        try {
            Waits.waitFor(() -> {
                synchronized (received) {
                    return new String(received.toByteArray(), "ISO-8859-1").contains(slip);
                }
            });
        } finally {
            PrinterManager.closePrinter();
            printer.close();
        }
    }

    @Test
    public void theLabelSettingsListTheShopsLabelsAndSaveTheChosenOnes() throws Exception {
        server.addLabel(new JSONObject("{id:30,label:'生日',desc:'顾客今天生日',character:'生',isShow:true}")); // the shop's own
        AppMainActivity main = afterLogin(false);
        Waits.waitFor(() -> LabelCache.getLabelList().size() == 1); // the label list the login's last step asks for
        LabelConfigActivity_ settings = openLabelSettings(main);
        RecyclerView list = settings.findViewById(com.mw.queue.R.id.rcyclV);
        assertEquals(1, list.getAdapter().getItemCount()); // the shop's label set, not the labels the app ships
        View birthday = list.getChildAt(0);
        assertEquals("生日", ((TextView) birthday.findViewById(com.mw.queue.R.id.tv_label_detail)).getText().toString());
        birthday.performClick(); // chosen
        settings.findViewById(com.mw.queue.R.id.btn_save).performClick();
        Waits.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("session-shop1", new JSONObject(server.getRequests("/labelList").get(0).body).getString("sessionId"));
        JSONObject saved = new JSONObject(server.getRequests("/saveConfigIconLabel").get(0).body);
        assertEquals("30", saved.getString("type"));
        assertEquals("session-shop1", saved.getString("token"));
        assertEquals("30", PrefUtils.getString3("iconLabelData.type", ""));
    }

    @Test
    public void aLabelTheShopHidesIsNotListedInTheLabelSettings() throws Exception {
        server.addLabel(new JSONObject("{id:30,label:'生日',desc:'顾客今天生日',character:'生',isShow:true}"));
        server.addLabel(new JSONObject("{id:31,label:'老客',desc:'常来的顾客',character:'老',isShow:false}")); // hidden by the shop
        AppMainActivity main = afterLogin(false);
        Waits.waitFor(() -> LabelCache.readCachedLabels() != null); // the label list the login's last step asks for
        RecyclerView list = openLabelSettings(main).findViewById(com.mw.queue.R.id.rcyclV);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("生日", ((TextView) list.getChildAt(0).findViewById(com.mw.queue.R.id.tv_label_detail)).getText().toString());
    }

    /** The settings' label page, opened from the main screen's settings (the queue page), its list laid out. */
    private static LabelConfigActivity_ openLabelSettings(AppMainActivity main) {
        main.findViewById(R.id.left_btn_smartset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.mw.queue.R.id.layout_label_config).performClick();
        LabelConfigActivity_ settings = Robolectric.buildActivity(LabelConfigActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = settings.findViewById(com.mw.queue.R.id.rcyclV);
        list.measure(0, 0);
        list.layout(0, 0, 1280, 800);
        return settings;
    }

    @Test
    public void lateArrivalRequestsPopUpAndTheApprovalAndTheRefusalReachTheServer() throws Exception {
        AppMainActivity main = afterLogin(false);
        Global.getInstance().init(main.getApplication()); // as the splash did
        Waits.waitFor(() -> QueueManager.getInstance().getSerialAllocator().countSerials(0) > 1);
        for (String mobile : new String[]{"13500135002", "13500135003"}) { // two numbers taken on the queue pane
            ((TextView) main.findViewById(com.mw.queue.R.id.cellnumber)).setText(mobile);
            ((TextView) main.findViewById(com.mw.queue.R.id.tvpeople)).setText("2");
            main.findViewById(com.mw.queue.R.id.btnGetNumber).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Waits.waitFor(() -> server.getNumbers().size() == 2);
        server.requestDelay(server.getNumbers().get(0).getLong("SerialID"), 15); // A1's customer asks, from the phone
        server.requestDelay(server.getNumbers().get(1).getLong("SerialID"), 20); // and A2's

        List<Intent> asked = new ArrayList<>();
        for (int i = 0; i < 40 && asked.size() < 2; i++) { // the master's periodic poll brings them in
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (Intent started; (started = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
                asked.add(started);
            }
        }
        ActivityController<DelayApplyActivity_> controller =
                Robolectric.buildActivity(DelayApplyActivity_.class, asked.get(0)).setup();
        controller.newIntent(asked.get(1)); // the second arrives while the first is up
        DelayApplyActivity_ dialog = controller.get();
        TextView question = dialog.findViewById(com.mw.queue.R.id.txtV_content);
        String first = question.getText().toString();
        dialog.findViewById(com.mw.queue.R.id.btn_ok).performClick();
        Waits.waitFor(() -> !question.getText().toString().equals(first)); // answered: the next one is asked
        String second = question.getText().toString();
        dialog.findViewById(com.mw.queue.R.id.btn_cancel).performClick();
        Waits.waitFor(() -> server.getRequests("/updateKeep").size() == 2 && dialog.isFinishing());

        PdServerStandIn.Request approval = server.getRequests("/updateKeep").get(0);
        PdServerStandIn.Request refusal = server.getRequests("/updateKeep").get(1);
        assertEquals("2", approval.params.get("state"));
        assertEquals("3", refusal.params.get("state"));
        assertTrue(first, first.startsWith(numberOf(approval) + " ") && first.contains(" " + approval.params.get("maxTime") + " 分钟"));
        assertTrue(second, second.startsWith(numberOf(refusal) + " ") && second.contains(" " + refusal.params.get("maxTime") + " 分钟"));
        assertNotEquals(numberOf(approval), numberOf(refusal));
    }

    /** The number the server keeps under the serial that an answer names. */
    private String numberOf(PdServerStandIn.Request answer) {
        for (JSONObject item : server.getNumbers()) {
            if (answer.params.get("SerialID").equals(item.optString("SerialID"))) {
                return item.optString("Number");
            }
        }
        return null;
    }
}
