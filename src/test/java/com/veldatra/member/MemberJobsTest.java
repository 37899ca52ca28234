package com.veldatra.member;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mw.tools.AppContext;
import com.mw.zxing.QRCaptureActivity;
import com.veldatra.member.standin.MemberApiServer;
import com.veldatra.member.ui.activity.MemberPayActivity;
import com.veldatra.member.ui.activity.RechargeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.MemberDetailFragment;

/** Member lookup, points, payment and recharge against the member API stand-in ("member.api.base"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberJobsTest {
    private static MemberApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        if (server == null) {
            server = new MemberApiServer("REPLACE_WITH_KEY"); // the placeholder key AesUtil names
            System.setProperty("member.api.base", server.start() + "b/api/");
            server.addMember("PAY001", "100000000001", "13800138000", "Alice", 120, 50f);
            server.addMember("PAY002", "100000000002", "13800138001", "Bob", 0, 80f);
            server.addMember("PAY003", "100000000003", "13800138002", "Carol", 0, 0f);
            server.addRechargePackage(7, 100f, 1, 10f, 0);
        }
        // the scanner screen the application registers at start
        MemberState.getInstance().setActivityClass(QRCaptureActivity.class);
    }

    @Test
    public void memberFoundByMobileShowsPointsAndAddingPointsChangesThem() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13800138000");
        TextView points = fragment.getView().findViewById(R.id.tv_member_point);
        waitFor(() -> "120".equals(points.getText().toString()));
        assertEquals("Alice", ((TextView) fragment.getView().findViewById(R.id.tv_member_name)).getText().toString());

        fragment.getView().findViewById(R.id.btn_add_point).performClick();
        View popup = latestPopup();
        popup.findViewById(R.id.add_score_activity_txt).performClick();
        ((EditText) popup.findViewById(R.id.count_edt)).setText("30");
        ((EditText) popup.findViewById(R.id.author_code_edt)).setText("123456");
        popup.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> "150".equals(points.getText().toString()));
        assertEquals(150, server.score("PAY001"));
    }

    @Test
    public void unknownMemberIsRefused() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13900000000");
        waitFor(() -> "Member not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.member_info_layout).getVisibility());
    }

    @Test
    public void balancePaymentGoesThrough() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberPayActivity.class)
                .putExtra(MemberPayActivity.SESSION_ID_TAG, "session-1")
                .putExtra(MemberPayActivity.CARD_NO, "PAY002")
                .putExtra(MemberPayActivity.AMOUNT, 30d);
        MemberPayActivity activity = Robolectric.buildActivity(MemberPayActivity.class, intent).setup().get();
        TextView realAmount = activity.findViewById(R.id.real_amount_txt);
        waitFor(() -> realAmount.getText().toString().startsWith("30"));
        activity.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> server.amount("PAY002") == 50d && latestPopupOrNull() != null);
        assertEquals("30.0" + activity.getString(R.string.yuan),
                ((TextView) latestPopup().findViewById(R.id.pay_total_money_txt)).getText().toString());
    }

    @Test
    public void rechargeByScannedCodeGoesThrough() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra(RechargeActivity.SESSION_ID_EXTRA, "session-1")
                .putExtra(RechargeActivity.CS_ID_EXTRA, 1)
                .putExtra(RechargeActivity.CARD_NUMBER_EXTRA, "PAY003")
                .putExtra(RechargeActivity.REAL_CARD_EXTRA, "100000000003");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        settle(); // the packages load before the picker opens
        activity.findViewById(R.id.discount_txt).performClick();
        ListView packages = latestPopup().findViewById(R.id.discount_type_list);
        waitFor(() -> packages.getCount() == 1);
        packages.performItemClick(packages.getChildAt(0), 0, 0);
        activity.findViewById(R.id.pay_by_wechat_txt).performClick();
        activity.findViewById(R.id.pay_btn).performClick();

        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCaptureActivity.class.getName(), scan.getComponent().getClassName());
        server.markPaid("130000000000000001"); // the customer confirms the scanned code
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "130000000000000001"));
        waitFor(() -> server.amount("PAY003") == 110d && latestPopupOrNull() != null);
        assertEquals(activity.getString(R.string.recharge_success),
                ((TextView) latestPopup().findViewById(R.id.recharge_result_txt)).getText().toString());
    }

    private static MemberDetailFragment showDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemberDetailFragment fragment = MemberDetailFragment.newInstance("session-1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void search(MemberDetailFragment fragment, String input) {
        EditText inputView = fragment.getView().findViewById(R.id.et_input_num);
        inputView.setText(input);
        inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View latestPopupOrNull() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    private static View latestPopup() throws Exception {
        waitFor(() -> latestPopupOrNull() != null);
        return latestPopupOrNull();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

}
