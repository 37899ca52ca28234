/*
 * Connects DelayApplyActivity to the AndroidAnnotations runtime. It copies intent extras into the
 * annotated fields, binds views and click listeners after each setContentView, and offers a typed
 * intent builder for starting the screen. In onCreate, extras are injected and this object is
 * registered on its own notifier before the base onCreate runs. The layout is set only afterwards,
 * so view binding and the first addCurrentItem happen once the presenter and EventBus registration
 * exist. setIntent re-reads the extras, so the fields follow any intent set through it.
 */
package com.mw.queue.delay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mw.queue.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DelayApplyActivity_
    extends DelayApplyActivity
    implements HasViews, OnViewChangedListener
{

    public final static String SID_EXTRA = "sid";
    public final static String NUMBER_EXTRA = "number";
    public final static String WAIT_MINUTES_EXTRA = "waitMinutes";
    /**
     * Notifier for this activity only. Listeners registered on it are told each time the content
     * view changes.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector is the current notifier only around injectExtras, so
        // registerOnViewChangedListener attaches this activity to it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousComponent = OnViewChangedNotifier.replaceNotifier(injector);
        this.injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousComponent);
        // setContentView triggers onViewChanged, which calls addCurrentItem, so the first item is
        // queued during onCreate.
        setContentView(R.layout.activity_delay_apply);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier look views up through this activity.
        return findViewById(id);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so a repeated call rebinds the views. It
        // also runs addCurrentItem again, which adds an item only if its serial id is new.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static ActivityIntentBuilder intent(Context context) {
        return new ActivityIntentBuilder(context);
    }

    public static ActivityIntentBuilder intent(Fragment supportFragment) {
        return new ActivityIntentBuilder(supportFragment);
    }

    public static ActivityIntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new ActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null when the layout lacks that id, and listeners are attached only to
        // buttons that were found.
        cancelButton = ((Button) finder.internalFindViewById(R.id.btn_cancel));
        okButton = ((Button) finder.internalFindViewById(R.id.btn_ok));
        contentText = ((TextView) finder.internalFindViewById(R.id.txtV_content));
        progressBar = ((ProgressBar) finder.internalFindViewById(R.id.prgbar));
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DelayApplyActivity_.this.onCancelClick();
                }

            }
            );
        }
        if (okButton!= null) {
            okButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DelayApplyActivity_.this.onOkClick();
                }

            }
            );
        }
        // Runs after views and listeners are in place, so the first prompt can be written to
        // contentText.
        addCurrentItem();
    }

    private void injectExtras_() {
        // Keys absent from the extras leave the fields at their current values, and an intent with
        // no extras changes nothing.
        Bundle extras_ = (this).getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey(SID_EXTRA)) {
            serialId = (extras_.getLong(SID_EXTRA));
        }
        if (extras_.containsKey(NUMBER_EXTRA)) {
            number = (extras_.getString(NUMBER_EXTRA));
        }
        if (extras_.containsKey(WAIT_MINUTES_EXTRA)) {
            waitMinutes = (extras_.getInt(WAIT_MINUTES_EXTRA));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects after the intent is replaced, so serialId, number and waitMinutes follow the
        // new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class ActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ActivityIntentBuilder>
    {

        /**
         * At most one of these is set, depending on the constructor used. startForResult checks
         * them to choose who launches the activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityIntentBuilder(Context context) {
            super(context, DelayApplyActivity_.class);
        }

        public ActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DelayApplyActivity_.class);
            this.fragment = fragment;
        }

        public ActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), DelayApplyActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then an Activity context. A
            // plain Context cannot receive results, so requestCode goes unused there. The
            // support-fragment path passes no launch options.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public DelayApplyActivity_.ActivityIntentBuilder setSerialId(long sid) {
            // These setters write the keys injectExtras_ reads. sid is stored as a long and
            // waitMinutes as an int, so getLong and getInt find values of the expected type.
            return super.extra("sid", sid);
        }

        public DelayApplyActivity_.ActivityIntentBuilder setNumber(String number) {
            return super.extra("number", number);
        }

        public DelayApplyActivity_.ActivityIntentBuilder setWaitMinutes(int waitMinutes) {
            return super.extra("waitMinutes", waitMinutes);
        }

    }

}
