package com.veldatra.member;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.PrinterService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalroren.AppStart;
import com.dalroren.LoopbackPrinter;
import com.mw.printer.PrinterAddressStore;
import com.mw.printer.impl.BasePrinter;
import com.mw.zxing.QRCaptureActivity;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.member.standin.MemberApiServer;
import com.veldatra.member.ui.activity.MemActivity;
import com.veldatra.member.ui.activity.MemberPayActivity;
import com.veldatra.member.ui.activity.RechargeActivity;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import unnamed.MemberDetailFragment;
import unnamed.PrinterManager;

/**
 * The member pane from the main screen's menu: lookup, points, payment and recharge against the member API
 * stand-in ("member.api.base"), receipts on a network printer on loopback.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class MemberJobsTest {
    private static MemberApiServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ServerSocket printer;
    private AppMainActivity main;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MemberApiServer("REPLACE_WITH_KEY"); // the placeholder key AesUtil names
            System.setProperty("member.api.base", server.start() + "b/api/");
            server.addMember("PAY001", "100000000001", "13800138000", "Alice", 120, 50f);
            server.addMember("PAY002", "100000000002", "13800138001", "Bob", 0, 80f);
            server.addMember("PAY003", "100000000003", "13800138002", "Carol", 0, 0f);
            server.addRechargePackage(7, 100f, 1, 10f, 0);
        }
        AppStart.start();
        printer = LoopbackPrinter.listen(printed);
        PrinterAddressStore.setPrinterType(0);
        PrinterAddressStore.setNetPrinterIp("127.0.0.1");
        PrinterAddressStore.load();
        PrinterAddressStore.initPrinter(RuntimeEnvironment.getApplication());
        // the print thread the queue's start starts; the main screen behind the login, for a shop with the
        // queue, payment and members
        ((PrinterService) ARouter.getInstance().build("/service/print").navigation()).startPrintThread();
        main = AppStart.loginBehindLicence(1, 8, 17).get();
    }

    @After
    public void tearDown() throws Exception {
        PrinterManager.closePrinter();
        printer.close();
    }

    @Test
    public void memberFoundByMobileShowsPointsAndAddingPointsChangesThemAndPrintsTheReceipt() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13800138000");
        TextView points = fragment.getView().findViewById(R.id.tv_member_point);
        waitFor(() -> "120".equals(points.getText().toString()));
        assertEquals("Alice", ((TextView) fragment.getView().findViewById(R.id.tv_member_name)).getText().toString());

        addPoints(fragment, "30");
        waitFor(() -> "150".equals(points.getText().toString()));
        assertEquals(150, server.score("PAY001"));
        waitForPrinted("积分奖励");
        waitForPrinted("赠送积分:30积分");
    }

    @Test
    public void pointsThatAreNotAWholeNumberAreRefused() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13800138000");
        TextView points = fragment.getView().findViewById(R.id.tv_member_point);
        waitFor(() -> "120".equals(points.getText().toString()));

        View popup = addPoints(fragment, "2.5");
        assertEquals(main.getString(R.string.please_input_validate_score),
                ((TextView) popup.findViewById(R.id.error_txt)).getText().toString());
        settle();
        assertEquals(120, server.score("PAY001"));
    }

    @Test
    public void pointsForAnAmountWhosePreviewFailedAreNotReportedAsAnEarlierAmounts() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13800138000");
        waitFor(() -> "Alice".equals(((TextView) fragment.getView().findViewById(R.id.tv_member_name)).getText().toString()));
        fragment.getView().findViewById(R.id.btn_add_point).performClick();
        View popup = latestPopup();
        EditText amount = popup.findViewById(R.id.count_edt);
        amount.setText("30");
        waitFor(() -> "30".equals(((TextView) popup.findViewById(R.id.consume_score_txt)).getText().toString()));
        server.refuseNext("member.givescorebyconsume");
        amount.setText("50");
        waitFor(() -> "Server busy".equals(((TextView) popup.findViewById(R.id.error_txt)).getText().toString()));
        ((EditText) popup.findViewById(R.id.author_code_edt)).setText("123456");
        popup.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> latestPopupOrNull() == null);
        settle();
        synchronized (printed) {
            assertEquals(0, printed.size()); // no receipt, with the 30's points, for the 50
        }
    }

    /** The details' add-points popup, filled with this count and an authorisation code, and confirmed. */
    private View addPoints(MemberDetailFragment fragment, String count) throws Exception {
        fragment.getView().findViewById(R.id.btn_add_point).performClick();
        View popup = latestPopup();
        popup.findViewById(R.id.add_score_activity_txt).performClick();
        ((EditText) popup.findViewById(R.id.count_edt)).setText(count);
        ((EditText) popup.findViewById(R.id.author_code_edt)).setText("123456");
        popup.findViewById(R.id.confirm_btn).performClick();
        return popup;
    }

    @Test
    public void unknownMemberIsRefused() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13900000000");
        waitFor(() -> "Member not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.member_info_layout).getVisibility());
    }

    @Test
    public void aCardScannedFromTheMemberScreensTitleBarShowsTheMember() throws Exception {
        Intent intent = new Intent(main, MemActivity.class).putExtra(MemActivity.SESSION_TAG, LoginSession.getSessionId())
                .putExtra(MemActivity.MWMEMBER, 1);
        MemActivity activity = Robolectric.buildActivity(MemActivity.class, intent).setup().get();
        activity.findViewById(R.id.scan_code_img).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "{\"mwcard_id\":\"PAY001\"}"));
        TextView name = activity.findViewById(R.id.tv_member_name);
        waitFor(() -> "Alice".equals(name.getText().toString()));
    }

    @Test
    public void cashierScansAMemberCardAndTheBalancePaymentPrintsItsReceipt() throws Exception {
        MemberPayActivity activity = payThirtyByCard("PAY002");
        TextView realAmount = activity.findViewById(R.id.real_amount_txt);
        waitFor(() -> realAmount.getText().toString().startsWith("30"));
        activity.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> server.amount("PAY002") == 50d && latestPopupOrNull() != null);
        assertEquals("30.0" + activity.getString(R.string.yuan),
                ((TextView) latestPopup().findViewById(R.id.pay_total_money_txt)).getText().toString());
        latestPopup().findViewById(R.id.print_or_back_btn).performClick();
        waitForPrinted("收款单");
        waitForPrinted("会员号:100000000002");
    }

    @Test
    public void rechargeByScannedCodeGoesThroughAndPrintsItsReceipt() throws Exception {
        MemberDetailFragment fragment = showDetail();
        search(fragment, "13800138002");
        waitFor(() -> "Carol".equals(((TextView) fragment.getView().findViewById(R.id.tv_member_name)).getText().toString()));
        fragment.getView().findViewById(R.id.btn_member_recharge).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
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
        latestPopup().findViewById(R.id.print_or_back_btn).performClick();
        waitForPrinted("充值凭证");
        waitForPrinted("会员号:100000000003");
    }

    @Test
    public void balancePaymentOnADeviceWithCommaDecimalsSendsTheAmount() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            server.addMember("PAY004", "100000000004", "13800138003", "Dave", 0, 80f);
            MemberPayActivity activity = payThirtyByCard("PAY004");
            TextView realAmount = activity.findViewById(R.id.real_amount_txt);
            waitFor(() -> realAmount.getText().toString().startsWith("30.00"));
            activity.findViewById(R.id.pay_btn).performClick();
            waitFor(() -> server.amount("PAY004") == 50d);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSecondScanBeforeTheFirstPaymentIsAnsweredIsNotSent() throws Exception {
        server.addMember("PAY005", "100000000005", "13800138004", "Eve", 0, 80f);
        MemberPayActivity activity = payThirtyByCard("PAY005");
        TextView realAmount = activity.findViewById(R.id.real_amount_txt);
        waitFor(() -> realAmount.getText().toString().startsWith("30.00"));
        activity.findViewById(R.id.pay_by_wechat_txt).performClick();
        settle();
        for (String code : new String[]{"130000000000000005", "130000000000000006"}) {
            activity.findViewById(R.id.pay_btn).performClick(); // on again once the first code is scanned
            Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
        }
        assertEquals("wait pay result", ((TextView) latestPopup().findViewById(R.id.member_pay_fail_txt)).getText().toString());
    }

    @Test
    public void aCouponThatTheReloadedOffersNoLongerListIsNotApplied() throws Exception {
        server.addMember("PAY006", "100000000006", "13800138005", "Frank", 0, 80f);
        server.setScorePay("PAY006", false);
        server.addCoupon("PAY006", "C40", 40); // more than the bill: never taken
        server.addCoupon("PAY006", "C10", 10);
        MemberPayActivity activity = payThirtyByCard("PAY006");
        TextView realAmount = activity.findViewById(R.id.real_amount_txt);
        waitFor(() -> realAmount.getText().toString().startsWith("20.00"));
        server.removeCoupon("PAY006", "C10"); // used up elsewhere
        activity.findViewById(R.id.pay_by_balance_txt).performClick(); // reloads the offers
        waitFor(() -> realAmount.getText().toString().startsWith("30.00"));
    }

    /** The cashier pane, 30 keyed in and the member card with this pay code scanned: the member payment screen. */
    private MemberPayActivity payThirtyByCard(String payCode) {
        main.findViewById(com.dalroren.R.id.left_btn_smartpay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cashier = main.getCurrentFragment().getView();
        cashier.findViewById(com.mw.pay.R.id.bt_three).performClick();
        cashier.findViewById(com.mw.pay.R.id.bt_zero).performClick();
        cashier.findViewById(com.mw.pay.R.id.rltvLyt_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "{\"mwcard_id\":\"" + payCode + "\"}"));
        return Robolectric.buildActivity(MemberPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The main screen, switched to the member pane by the menu's member entry. */
    private MemberDetailFragment showDetail() {
        assertEquals(View.VISIBLE, main.findViewById(com.dalroren.R.id.left_btn_smartmember).getVisibility());
        main.findViewById(com.dalroren.R.id.left_btn_smartmember).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MemberDetailFragment) main.getCurrentFragment();
    }

    /** Waits until text, in the printer's encoding, has reached the printer. */
    private void waitForPrinted(String text) throws Exception {
        String wanted = new String(text.getBytes(BasePrinter.S_ENCODING), "ISO-8859-1");
        waitFor(() -> {
            synchronized (printed) {
                return printed.toString("ISO-8859-1").contains(wanted);
            }
        });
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
