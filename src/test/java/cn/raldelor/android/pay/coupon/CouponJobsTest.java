package cn.raldelor.android.pay.coupon;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.raldelor.android.pay.coupon.check.CheckCouponActivity;
import cn.raldelor.android.pay.coupon.check.CheckCouponFragment;
import cn.raldelor.android.pay.coupon.coupons.CouponSearchResultActivity;
import cn.raldelor.android.pay.coupon.standin.CouponApiServer;

import com.dalroren.AppStart;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Coupon verification against the coupon API stand-in, which the setting "coupon.api.base" points at. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class CouponJobsTest {
    private static CouponApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CouponApiServer("YOUR_AES_KEY_16B"); // the placeholder key AesCrypto names
        System.setProperty("coupon.api.base", server.start());
        server.addType("mt", "Meituan voucher", false, false);
    }

    @Before
    public void setUp() {
        AppStart.start(); // the manifest's application sets the coupon environment
    }

    @Test
    public void typedSerialIsConsumedAndShowsInHistory() throws Exception {
        server.addCoupon("mt", "12345678", "Lunch voucher", "20", 1);
        CheckCouponActivity activity = Robolectric.buildActivity(CheckCouponActivity.class).setup().get();
        waitFor(() -> hasText(activity.findViewById(R.id.rec_coupon_type), "Meituan voucher"));

        ((EditText) activity.findViewById(R.id.etSerial)).setText("1234 5678");
        activity.findViewById(R.id.btnCheck).performClick();
        Fragment checkFragment = activity.getSupportFragmentManager().findFragmentByTag(CheckCouponFragment.TAG);
        waitFor(() -> checkFragment.getChildFragmentManager().findFragmentByTag("ConsumeResultDialogFragment") != null);
        DialogFragment result = (DialogFragment) checkFragment.getChildFragmentManager()
                .findFragmentByTag("ConsumeResultDialogFragment");
        waitFor(() -> result.getView() != null);
        assertEquals("Verified: Lunch voucher", ((TextView) result.getView().findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertEquals(0, server.left("mt", "12345678"));

        Intent search = new Intent(activity, CouponSearchResultActivity.class).putExtra(CouponSearchResultActivity.COUPON_SN, "12345678");
        CouponSearchResultActivity history = Robolectric.buildActivity(CouponSearchResultActivity.class, search).setup().get();
        waitFor(() -> hasText(history.findViewById(R.id.rv_list), "12345678"));
    }

    @Test
    public void emptySerialIsRefused() throws Exception {
        CheckCouponActivity activity = Robolectric.buildActivity(CheckCouponActivity.class).setup().get();
        activity.findViewById(R.id.btnCheck).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.scan_qr_or_input_serial_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownSerialIsRefused() throws Exception {
        CheckCouponActivity activity = Robolectric.buildActivity(CheckCouponActivity.class).setup().get();
        waitFor(() -> hasText(activity.findViewById(R.id.rec_coupon_type), "Meituan voucher"));
        ((EditText) activity.findViewById(R.id.etSerial)).setText("99999999");
        activity.findViewById(R.id.btnCheck).performClick();
        Fragment checkFragment = activity.getSupportFragmentManager().findFragmentByTag(CheckCouponFragment.TAG);
        waitFor(() -> checkFragment.getChildFragmentManager().findFragmentByTag("ConsumeResultDialogFragment") != null);
        DialogFragment result = (DialogFragment) checkFragment.getChildFragmentManager()
                .findFragmentByTag("ConsumeResultDialogFragment");
        waitFor(() -> result.getView() != null);
        assertEquals("Coupon not found or already used",
                ((TextView) result.getView().findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertEquals(View.GONE, result.getView().findViewById(R.id.bt_dialog_right).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneCheckPage() throws Exception {
        CheckCouponActivity activity = Robolectric.buildActivity(CheckCouponActivity.class).setup().recreate().get();
        long pages = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> CheckCouponFragment.TAG.equals(f.getTag())).count();
        assertEquals(1, pages);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
