/*
 * Subclass of SelfTakeConfigActivity that binds its annotated fields to views and forwards view
 * events to the parent's handlers. Binding is driven by setContentView: each overload tells
 * viewHelper, which calls onViewChanged with this activity as the view holder. onViewChanged fills
 * every field, attaches click and checked-change listeners that call saveConfig and
 * onSwitchChanged, and finally calls initViews. IntentBuilder starts the activity from a Context,
 * a platform Fragment or a support Fragment.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelfTakeConfigActivity_
        extends SelfTakeConfigActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; inject registers this activity on it, and the setContentView
     * overrides fire it.
     */
    private final OnViewChangedNotifier viewHelper
            = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewHelper current and returns the old one. The registration
        // inside inject therefore goes to this instance's helper. The old notifier is put back
        // after super.onCreate so other objects are not affected.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Called after super.onCreate, so the whole bind, listen, initViews chain runs inside
        // onCreate.
        setContentView(R.layout.activity_self_config);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Backs all lookups in onViewChanged; a missing id yields null, which the null checks
        // there rely on.
        return findViewById(id);
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super.setContentView has inflated the views, so the lookups find
        // them.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry points for starting this screen; each returns a builder tied to the given starter.
     */
    public static SelfTakeConfigActivity_.IntentBuilder builder(Context context) {
        return new SelfTakeConfigActivity_.IntentBuilder(context);
    }

    public static SelfTakeConfigActivity_.IntentBuilder builder(Fragment appFragment) {
        return new SelfTakeConfigActivity_.IntentBuilder(appFragment);
    }

    public static SelfTakeConfigActivity_.IntentBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new SelfTakeConfigActivity_.IntentBuilder(supportFragment);
    }

    /**
     * All fields are looked up first, then listeners are attached, and initViews runs last.
     * Because the listeners already exist, the checkbox states set in initViews also reach
     * onSwitchChanged.
     */
    @Override
    public void onViewChanged(HasViews holder) {
        this.radio4 = ((RadioButton) holder.internalFindViewById(R.id.rb_4));
        this.radio6 = ((RadioButton) holder.internalFindViewById(R.id.rb_6));
        this.radioGroup = ((RadioGroup) holder.internalFindViewById(R.id.rg));
        this.titleView = ((TitleView) holder.internalFindViewById(R.id.layout_title));
        // Left as a plain View because the divider field is declared as View.
        this.divider = holder.internalFindViewById(R.id.divider1);
        this.queueLayout = ((LinearLayout) holder.internalFindViewById(R.id.layout_queue));
        this.scrollLayout = ((FrameLayout) holder.internalFindViewById(R.id.layout_scroll));
        this.getModeLayout = ((LinearLayout) holder.internalFindViewById(R.id.layout_get_mode));
        this.getNumModeLayout = ((LinearLayout) holder.internalFindViewById(R.id.layout_get_num_mode));
        this.queueEnableBox = ((CheckBox) holder.internalFindViewById(R.id.cb_queue_enable));
        this.scrollEnableBox = ((CheckBox) holder.internalFindViewById(R.id.cb_scroll_enable));
        this.takeGroup = ((RadioGroup) holder.internalFindViewById(R.id.rg_take));
        this.selfNewBox = ((CheckBox) holder.internalFindViewById(R.id.cb_self_new));
        this.mobileBox = ((CheckBox) holder.internalFindViewById(R.id.cb_mobile));
        this.takeBtnRadio = ((RadioButton) holder.internalFindViewById(R.id.rb_btn_take));
        this.takeNumRadio = ((RadioButton) holder.internalFindViewById(R.id.rb_num_take));
        this.saveButton = ((Button) holder.internalFindViewById(R.id.btn_save));
        this.switchLayout = ((FrameLayout) holder.internalFindViewById(R.id.layout_switch));
        // A view absent from the layout simply gets no listener instead of causing a
        // NullPointerException.
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelfTakeConfigActivity_.this.saveConfig();
                }
            }
            );
        }
        if (queueEnableBox != null) {
            queueEnableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SelfTakeConfigActivity_.this.onSwitchChanged(compoundButton, isChecked);
                }
            }
            );
        }
        if (scrollEnableBox != null) {
            scrollEnableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SelfTakeConfigActivity_.this.onSwitchChanged(compoundButton, isChecked);
                }
            }
            );
        }
        if (mobileBox != null) {
            mobileBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SelfTakeConfigActivity_.this.onSwitchChanged(compoundButton, isChecked);
                }
            }
            );
        }
        if (selfNewBox != null) {
            selfNewBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SelfTakeConfigActivity_.this.onSwitchChanged(compoundButton, isChecked);
                }
            }
            );
        }
        // Must stay after the field assignments above, since initViews dereferences nearly every
        // bound view.
        initViews();
    }

    /**
     * Carries the intent for SelfTakeConfigActivity_. Which starter field is set depends on the
     * constructor used.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<SelfTakeConfigActivity_.IntentBuilder> {

        /**
         * At most one of these is non-null: fragment for a platform Fragment, supportFragment for
         * a support Fragment.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SelfTakeConfigActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SelfTakeConfigActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelfTakeConfigActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The starter is chosen in order: support fragment, platform fragment, an Activity
         * context, then any other context. Only the support-fragment call does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for follow-up calls after the start, built on the builder's context.
            return new PostActivityStarter(context);
        }
    }

}
