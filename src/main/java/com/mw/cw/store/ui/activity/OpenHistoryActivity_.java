/*
 * Subclass that looks up this screen's views, stores them in the parent's fields and runs the
 * parent's setup, plus an IntentBuilder for starting the screen. onCreate installs its own
 * OnViewChangedNotifier, registers itself as listener, runs the parent onCreate, restores the
 * previous notifier and then sets the layout. Each setContentView override calls the notifier,
 * which calls onViewChanged; that finds the five views by id and runs initTitle, initAdapter and
 * initData in that order. IntentBuilder can start the activity from a Context, a framework
 * Fragment or a support Fragment.
 */
package com.mw.cw.store.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenHistoryActivity_ extends OpenHistoryActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While helper is the current notifier, the static registration inside injectExtras
        // attaches this activity to helper; the previous notifier is put back right after.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Set after super.onCreate so the presenter already exists when setContentView triggers
        // onViewChanged and initData.
        setContentView(R.layout.activity_open_history);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails at the explicit casts in
        // onViewChanged.
        return (T) findViewById(id);
    }

    /**
     * Registers this activity with the current notifier; savedInstanceState is not read.
     */
    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the helper, which re-runs onViewChanged against the
        // new hierarchy.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    /**
     * Each factory returns a builder tied to its caller, so startForResult can send the result
     * back to the matching fragment or activity.
     */
    public static OpenHistoryActivity_.IntentBuilder intent(Context context) {
        return new OpenHistoryActivity_.IntentBuilder(context);
    }

    public static OpenHistoryActivity_.IntentBuilder intent(Fragment fragment) {
        return new OpenHistoryActivity_.IntentBuilder(fragment);
    }

    public static OpenHistoryActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new OpenHistoryActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All five fields are assigned before the init methods run, since those methods
        // dereference them at once.
        titleView = ((TitleView) finder.internalFindViewById(R.id.layout_title));
        listView = ((PullToRefreshListView) finder.internalFindViewById(R.id.pullToRrefeshLstV));
        loadingView = ((LoadingView) finder.internalFindViewById(R.id.loading_view));
        noDataView = ((TextView) finder.internalFindViewById(R.id.layout_nodata));
        failLoadView = ((FrameLayout) finder.internalFindViewById(R.id.layout_fail_load));
        initTitle();
        // initAdapter runs before initData so adapter is already set when a loadHistory response
        // reaches showHistory and calls notifyDataSetChanged.
        initAdapter();
        initData();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<OpenHistoryActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, OpenHistoryActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), OpenHistoryActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), OpenHistoryActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in order: support fragment, framework fragment, Activity
            // context, then plain Context. Only a plain Context cannot return a result, so that
            // branch just starts the activity and requestCode is not used. For fragments and plain
            // contexts, lastOptions is passed only on API 16 and above.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
