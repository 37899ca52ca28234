/*
 * Shows a dialog-styled screen whose title, HTML message, two optional buttons, gravities and
 * cancel behaviour come from intent extras injected into its fields. populateViews turns those
 * fields into view state. It runs again whenever a new intent arrives, so one instance can show
 * successive dialogs. Button presses and dismissal are reported through OnDlgEventListener. The
 * clicked flag links onClickOK, onClickCancel and onDismiss so that each dialog yields one of
 * them.
 */
package cn.raldelor.android.queue.globaldialog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.dialog.OnDlgEventListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_dialog")
public class DialogActivity extends Activity {
    @ViewById(resName = "btn_ok")
    Button okButton;

    @ViewById(resName = "btn_cancel")
    
    Button cancelButton;

    @ViewById(resName = "txtV_title")
    
    TextView titleView;

    @ViewById(resName = "txtV_content")
    TextView contentView;

    /**
     * Arrives as a serialized extra. When the caller set none it stays null, and every callback
     * below is skipped.
     */
    @Extra(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA)
    OnDlgEventListener eventListener;

    /**
     * The empty-string defaults stay when the extra is absent. populateViews treats empty and null
     * alike and hides the matching view.
     */
    @Extra(DialogActivity_.TITLE_EXTRA)
    String title = "";

    @Extra(DialogActivity_.MESSAGE_EXTRA)
    String message = "";

    @Extra(DialogActivity_.POSITIVE_TEXT_EXTRA)
    String positiveText = "";

    @Extra(DialogActivity_.NEGATIVE_TEXT_EXTRA)
    String negativeText = "";

    /**
     * Controls only closing on an outside touch. The back key is swallowed in dispatchKeyEvent
     * whatever this value is.
     */
    @Extra(DialogActivity_.IS_CANCELABLE_EXTRA)
    boolean cancelable;

    /**
     * Stays Gravity.LEFT unless the extra overrides it. Any combination of Gravity bits, for
     * example Gravity.RIGHT | Gravity.CENTER_VERTICAL, passes straight to setGravity.
     */
    @Extra(DialogActivity_.CONTENT_GRAVITY_EXTRA)
    public int contentGravity = Gravity.LEFT;

    @Extra(DialogActivity_.TITLE_GRAVITY_EXTRA)
    public int titleGravity = Gravity.CENTER;

    /**
     * Set by either button and read by onDestroy and onNewIntent to suppress onDismiss. It is
     * reset for each new dialog.
     */
    private boolean clicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void populateViews() {
        // Runs on every population, so a reused instance picks up the new dialog's cancelable
        // value.
        setFinishOnTouchOutside(cancelable);

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setGravity(titleGravity);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            contentView.setVisibility(View.GONE);
        } else {
            // The message is parsed as HTML, so markup such as <b>Hi</b> shows as a bold Hi rather
            // than as tags.
            Spanned htmlString = Html.fromHtml(message);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(htmlString);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(mSpannableStringBuilder);
            contentView.setGravity(contentGravity);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(positiveText);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button does not finish the activity itself. The listener receives the
                    // activity and decides whether to close it.
                    clicked = true;
                    if (eventListener != null) {
                        eventListener.onClickOK(DialogActivity.this);
                    }
                }
            });
        } else {
            okButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(negativeText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked = true;
                    if (eventListener != null) {
                        eventListener.onClickCancel(DialogActivity.this);
                    }
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // With only one button visible, it is re-anchored to the horizontal centre and its rule
        // tying it to the other button is cleared; with both, an earlier dialog's centring is undone.
        if (okButton.getVisibility() == View.VISIBLE && cancelButton.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams okLp = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
            okLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            okLp.addRule(RelativeLayout.RIGHT_OF, cancelButton.getId());
            okButton.setLayoutParams(okLp);
            RelativeLayout.LayoutParams cancelLp = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            cancelButton.setLayoutParams(cancelLp);

        } else if (okButton.getVisibility() == View.VISIBLE) {
            // just show ok button
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
            // -1 is RelativeLayout.TRUE and turns centring on. An anchor of 0 removes the RIGHT_OF
            // rule, so the button no longer hangs off the hidden cancel button.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            lp.addRule(RelativeLayout.RIGHT_OF, 0);
            okButton.setLayoutParams(lp);

        } else if (cancelButton.getVisibility() == View.VISIBLE) {
            // just show cancel button
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            lp.addRule(RelativeLayout.LEFT_OF, 0);
            cancelButton.setLayoutParams(lp);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and the up event for back, so back never closes the dialog or
        // reaches onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDismiss fires only when no button was pressed and the dialog is not being recreated,
        // so a listener gets exactly one of OK, Cancel or dismiss per dialog.
        if (eventListener != null && !clicked && !isChangingConfigurations()) {
            eventListener.onDismiss(DialogActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The replaced dialog is dismissed unless a button closed it; the new one starts unclicked.
        if (eventListener != null && !clicked) {
            eventListener.onDismiss(DialogActivity.this);
        }
        clicked = false;
        // Missing string extras become null here, which populateViews handles as empty. cancelable
        // defaults to true when absent, unlike a first launch without that extra, where the field
        // stays false.
        title = intent.getStringExtra(DialogActivity_.TITLE_EXTRA);
        message = intent.getStringExtra(DialogActivity_.MESSAGE_EXTRA);
        positiveText = intent.getStringExtra(DialogActivity_.POSITIVE_TEXT_EXTRA);
        negativeText = intent.getStringExtra(DialogActivity_.NEGATIVE_TEXT_EXTRA);
        cancelable = intent.getBooleanExtra(DialogActivity_.IS_CANCELABLE_EXTRA, true);
        eventListener = (OnDlgEventListener) intent.getSerializableExtra(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA);
        // The views already exist, so the fresh field values are pushed into them directly.
        populateViews();
    }
}
