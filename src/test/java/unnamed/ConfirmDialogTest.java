package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalroren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The confirm dialog that NetworkChecker shows from an activity reports the button that was clicked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    private final StringBuilder calls = new StringBuilder();

    private ConfirmDialog show(FragmentActivity activity, String negative) {
        ConfirmDialog dialog = NetworkChecker.showConfirmDialog(activity.getSupportFragmentManager(), "Reset",
                "Reset the printer?", "OK", negative, true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog d) {
                        calls.append("confirm");
                        d.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        calls.append("cancel");
                    }
                });
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void positiveButtonCallsConfirmListener() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ConfirmDialog dialog = show(activity, "Cancel");

        dialog.getDialog().findViewById(R.id.confirm_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("confirm", calls.toString());
        assertSame(null, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void emptyNegativeTextHidesButton() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ConfirmDialog dialog = show(activity, "");

        View negative = dialog.getDialog().findViewById(R.id.confirm_negative);
        assertEquals(View.GONE, negative.getVisibility());
        assertFalse(calls.length() > 0);
    }
}
