package cn.raldelor.android.queue.globaldialog.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.dialog.OnDlgEventListener;
import cn.raldelor.android.queue.globaldialog.R;
import com.dalroren.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class DialogActivityTest {
    static final List<String> calls = new ArrayList<>();

    /** The caller's listener, as AlertService passes it: notes each callback under its dialog's name. */
    static class Noted extends OnDlgEventListener {
        final String name;

        Noted(String name) {
            this.name = name;
        }

        @Override
        public void onClickOK(Activity activity) {
            calls.add(name + " ok");
        }

        @Override
        public void onClickCancel(Activity activity) {
            calls.add(name + " cancel");
        }

        @Override
        public void onDismiss(Activity activity) {
            calls.add(name + " dismiss");
        }
    }

    static Intent dialog(String name) {
        return new Intent(AppStart.start(), DialogActivity_.class)
                .putExtra(DialogActivity_.POSITIVE_TEXT_EXTRA, "OK")
                .putExtra(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA, new Noted(name));
    }

    @Test
    public void startedDialogBindsItsViewsFromTheExtras() {
        Intent intent = new Intent(AppStart.start(), DialogActivity_.class)
                .putExtra(DialogActivity_.TITLE_EXTRA, "Printer offline")
                .putExtra(DialogActivity_.MESSAGE_EXTRA, "Check the paper roll")
                .putExtra(DialogActivity_.POSITIVE_TEXT_EXTRA, "Retry");

        DialogActivity activity = Robolectric.buildActivity(DialogActivity_.class, intent).setup().get();

        assertEquals("Printer offline", ((TextView) activity.findViewById(R.id.txtV_title)).getText().toString());
        assertEquals("Check the paper roll", ((TextView) activity.findViewById(R.id.txtV_content)).getText().toString());
        assertEquals("Retry", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());
        // no negative text: populateViews hides the cancel button
        assertEquals(View.GONE, activity.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void reusedDialogShowsTheViewsAnEarlierOneHid() {
        Intent first = new Intent(AppStart.start(), DialogActivity_.class)
                .putExtra(DialogActivity_.POSITIVE_TEXT_EXTRA, "OK");
        ActivityController<DialogActivity_> controller = Robolectric.buildActivity(DialogActivity_.class, first).setup();

        controller.newIntent(new Intent(AppStart.start(), DialogActivity_.class)
                .putExtra(DialogActivity_.TITLE_EXTRA, "Clear the queue?")
                .putExtra(DialogActivity_.MESSAGE_EXTRA, "All waiting numbers are removed")
                .putExtra(DialogActivity_.POSITIVE_TEXT_EXTRA, "Clear")
                .putExtra(DialogActivity_.NEGATIVE_TEXT_EXTRA, "Keep"));

        DialogActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtV_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtV_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_cancel).getVisibility());
        // OK stands right of Cancel again, no longer centred alone
        int[] okRules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.btn_ok).getLayoutParams()).getRules();
        assertEquals(0, okRules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(R.id.btn_cancel, okRules[RelativeLayout.RIGHT_OF]);
    }

    @Test
    public void eachDialogAReusedActivityShowsGetsOneCallback() {
        ActivityController<DialogActivity_> controller = Robolectric.buildActivity(DialogActivity_.class, dialog("first")).setup();
        controller.get().findViewById(R.id.btn_ok).performClick();
        controller.newIntent(dialog("second"));
        controller.newIntent(dialog("third"));
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("first ok", "second dismiss", "third dismiss"), calls);
    }

    @Test
    public void aTurnedScreenKeepsTheDialogOpen() {
        ActivityController<DialogActivity_> controller = Robolectric.buildActivity(DialogActivity_.class, dialog("alert")).setup();
        controller.recreate();
        controller.get().findViewById(R.id.btn_ok).performClick();

        assertEquals(Arrays.asList("alert ok"), calls);
    }
}
