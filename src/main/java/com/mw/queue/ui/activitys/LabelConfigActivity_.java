/*
 * Subclass that runs LabelConfigActivity. onCreate registers this activity as a listener on its
 * own notifier and then sets the layout. Each setContentView variant fires notifyViewChanged,
 * which calls onViewChanged. That callback looks up every annotated field by id, attaches the save
 * button's click handler and finally calls setupViews. The nested builder wraps an intent for this
 * class and starts it from a context, a framework fragment or a support fragment.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

public final class LabelConfigActivity_ extends LabelConfigActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects only the listeners registered while it is installed as
     * the current notifier.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing helper first makes the static registration in injectExtras attach this
        // activity to helper. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set last, and this triggers onViewChanged, the field binding and
        // setupViews.
        setContentView(R.layout.activity_label_config);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Reads no extras; it only registers this activity as the view-change listener.
     */
    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Every overload notifies helper, so replacing the content later rebinds the fields and runs
     * setupViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(((HasViews) this));
    }

    /**
     * Each call returns a new builder aimed at this subclass.
     */
    public static LabelConfigBuilder builder(Context context) {
        return new LabelConfigBuilder(context);
    }

    public static LabelConfigBuilder builder(Fragment fragment) {
        return new LabelConfigBuilder(fragment);
    }

    public static LabelConfigBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new LabelConfigBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // Fields are overwritten on each notification, and a view missing from the layout leaves
        // its field null.
        recyclerView = ((RecyclerView) provider.internalFindViewById(R.id.rcyclV));
        numLineButton = ((RadioButton) provider.internalFindViewById(R.id.rb_num_line));
        newLineButton = ((RadioButton) provider.internalFindViewById(R.id.rb_new_line));
        modeGroup = ((RadioGroup) provider.internalFindViewById(R.id.rg));
        titleView = ((TitleView) provider.internalFindViewById(R.id.layout_title));
        configLayout = ((LinearLayout) provider.internalFindViewById(R.id.layout_label_config));
        {
            // The click handler is attached only if the button exists, and it calls saveConfig on
            // this instance.
            View view = provider.internalFindViewById(R.id.btn_save);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LabelConfigActivity_.this.saveConfig();
                    }

                }
                );
            }
        }
        // setupViews runs only after all fields and the click handler are set, because it uses
        // titleView, modeGroup and recyclerView.
        setupViews();
    }

    /**
     * At most one of fragment and supportFragment is set, depending on the constructor used.
     */
    public static class LabelConfigBuilder
            extends ActivityIntentBuilder<LabelConfigBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LabelConfigBuilder(Context context) {
            super(context, LabelConfigActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, so the fragment must be attached when the
         * builder is made.
         */
        public LabelConfigBuilder(Fragment fragment) {
            super(fragment.getActivity(), LabelConfigActivity_.class);
            this.fragment = fragment;
        }

        public LabelConfigBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), LabelConfigActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in order: support fragment, framework fragment, an
            // Activity context, then any other context. The support fragment path drops
            // lastOptions, and the last path drops requestCode, so no result is delivered there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
