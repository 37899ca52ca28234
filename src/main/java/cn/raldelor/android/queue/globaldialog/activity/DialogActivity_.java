/*
 * Binds DialogActivity to its layout and intent extras and supplies a fluent builder that launches
 * it. On creation the extras are copied into the inherited fields before super.onCreate.
 * setContentView then inflates the layout, which notifies onViewChanged to look up the four views
 * and call populateViews. Every setContentView overload repeats that notification, and setIntent
 * reloads the fields. The key constants are the one contract shared by the builder, loadExtras,
 * DialogActivity.onNewIntent and AlertService.
 */
package cn.raldelor.android.queue.globaldialog.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.dialog.OnDlgEventListener;
import cn.raldelor.android.queue.globaldialog.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

 public final class DialogActivity_
        extends DialogActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder, loadExtras, DialogActivity.onNewIntent and
     * AlertService. Renaming one breaks the pairing silently, because a lookup by an unknown key
     * just finds nothing and the default stays.
     */
    public static final String MESSAGE_EXTRA = "message";
    public static final String IS_CANCELABLE_EXTRA = "cancelable";
    public static final String POSITIVE_TEXT_EXTRA = "positiveText";
    public static final String NEGATIVE_TEXT_EXTRA = "negativeText";
    public static final String TITLE_EXTRA = "title";
    public static final String ON_DLG_CLICK_LISTENER_EXTRA = "clickListener";
    public static final String TITLE_GRAVITY_EXTRA = "titleGravity";
    public static final String CONTENT_GRAVITY_EXTRA = "contentGravity";
    /**
     * Per-instance notifier that receives this activity's registration and later tells it that the
     * views exist.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in helper makes the registration inside injectExtras land on this instance's
        // notifier. The earlier notifier is restored right after, so later registrations go back
        // to it.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(helper);
        // The extras must be in the fields before any view population, since populateViews reads
        // them.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Inflating here goes through the overridden setContentView, which triggers onViewChanged
        // and so binds the views and shows the dialog.
        setContentView(R
                .layout.activity_dialog);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views on this activity. It returns null for ids absent from
        // the current layout.
        return findViewById(id);
    }



    private void injectExtras(Bundle baseBundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so views are looked up only once the new
        // hierarchy is attached. Calling any overload again rebinds the views and repopulates
        // them.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
            View view,
            ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static DialogActivity_.DialogBuilder builder(Context context) {
        return new DialogActivity_.DialogBuilder(context);
    }

    public static DialogActivity_.DialogBuilder builder(Fragment fragment) {
        return new DialogActivity_.DialogBuilder(fragment);
    }

    public static DialogActivity_.DialogBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new DialogActivity_.DialogBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The casts expect btn_ok and btn_cancel to be Buttons and the title and content ids to be
        // TextViews. populateViews needs all four present in the layout.
        okButton = ((Button) finder.internalFindViewById(R.id.btn_ok));
        cancelButton = ((Button) finder.internalFindViewById(R.id.btn_cancel));
        titleView = ((TextView) finder.internalFindViewById(R.id.txtV_title));
        contentView  = ((TextView) finder.internalFindViewById(R.id.txtV_content));
        populateViews();
    }

    /**
     * Only keys present in the extras overwrite fields, so absent ones keep their declared
     * defaults, for example an empty title or Gravity.CENTER for the title.
     */
    private void loadExtras() {
        android.content.Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA)) {
                eventListener = ((OnDlgEventListener) extras_.getSerializable(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA));
            }
            if (extras_.containsKey(DialogActivity_.TITLE_EXTRA)) {
                title = extras_.getString(DialogActivity_.TITLE_EXTRA);
            }
            if (extras_.containsKey(DialogActivity_.MESSAGE_EXTRA)) {
                message = extras_.getString(DialogActivity_.MESSAGE_EXTRA);
            }
            if (extras_.containsKey(DialogActivity_.POSITIVE_TEXT_EXTRA)) {
                positiveText = extras_.getString(DialogActivity_.POSITIVE_TEXT_EXTRA);
            }
            if (extras_.containsKey(DialogActivity_.NEGATIVE_TEXT_EXTRA)) {
                negativeText = extras_.getString(DialogActivity_.NEGATIVE_TEXT_EXTRA);
            }
            if (extras_.containsKey(DialogActivity_.IS_CANCELABLE_EXTRA)) {
                cancelable = extras_.getBoolean(DialogActivity_.IS_CANCELABLE_EXTRA);
            }
            if (extras_.containsKey(DialogActivity_.CONTENT_GRAVITY_EXTRA)) {
                contentGravity = extras_.getInt(DialogActivity_.CONTENT_GRAVITY_EXTRA);
            }
            if (extras_.containsKey(DialogActivity_.TITLE_GRAVITY_EXTRA)) {
                titleGravity = extras_.getInt(DialogActivity_.TITLE_GRAVITY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes the fields from the new intent but does not repopulate the views.
        // DialogActivity.onNewIntent reads its intent argument separately and repopulates them
        // itself.
        loadExtras();
    }

    public static class DialogBuilder
            extends ActivityIntentBuilder<DialogActivity_.DialogBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public DialogBuilder(Context context) {
            // A builder made from a context keeps both fragment fields null, so startForResult
            // falls through to the context branches.
            super(context, DialogActivity_.class);
        }

        public DialogBuilder(Fragment fragment) {
            super(fragment.getActivity(), DialogActivity_.class);
            this.fragment = fragment;
        }

        public DialogBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DialogActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in priority order: support fragment, then platform fragment, then
            // activity. A plain non-activity context comes last; no result can come back there, so
            // requestCode goes unused.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context) instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that loadExtras reads and returns the builder
         * for chaining. The listener travels as a Serializable extra.
         */
        public DialogActivity_.DialogBuilder eventListener(OnDlgEventListener eventListener) {
            return super.extra(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA, eventListener);
        }

        public DialogActivity_.DialogBuilder title(String title) {
            return super.extra(DialogActivity_.TITLE_EXTRA, title);
        }

        public DialogActivity_.DialogBuilder message(String message) {
            return super.extra(DialogActivity_.MESSAGE_EXTRA, message);
        }

        public DialogActivity_.DialogBuilder positiveText(String positiveText) {
            return super.extra(DialogActivity_.POSITIVE_TEXT_EXTRA, positiveText);
        }

        public DialogActivity_.DialogBuilder negativeText(String negativeText) {
            return super.extra(DialogActivity_.NEGATIVE_TEXT_EXTRA, negativeText);
        }

        public DialogActivity_.DialogBuilder cancelable(boolean cancelable) {
            return super.extra(DialogActivity_.IS_CANCELABLE_EXTRA, cancelable);
        }

        public DialogActivity_.DialogBuilder contentGravity(int contentGravity) {
            return super.extra(DialogActivity_.CONTENT_GRAVITY_EXTRA, contentGravity);
        }

        public DialogActivity_.DialogBuilder titleGravity(int titleGravity) {
            return super.extra(DialogActivity_.TITLE_GRAVITY_EXTRA, titleGravity);
        }

    }

}
