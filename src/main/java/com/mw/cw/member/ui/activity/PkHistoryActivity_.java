/*
 * Concrete subclass of PkHistoryActivity that binds its three views and then runs its @AfterViews
 * methods. onCreate registers the activity with its own OnViewChangedNotifier, and each
 * setContentView overload notifies that notifier. The notifier then calls onViewChanged, which
 * looks up the title, list and loading views before calling setupTitle and setupList.
 * PkHistoryIntentBuilder builds intents for this class and starts it from a context, a framework
 * fragment or a support fragment.
 */
package com.mw.cw.member.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PkHistoryActivity_ extends PkHistoryActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that each setContentView overload notifies, which in turn reaches
     * onViewChanged.
     */
    private final OnViewChangedNotifier bindHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in bindHelper as the current notifier so that initFromBundle registers this
        // activity with it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(bindHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the content notifies bindHelper, which leads to onViewChanged, so the presenter from
        // super.onCreate already exists.
        setContentView(R.layout.activity_pkhistory);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // No extras are read here; registration with the current notifier is the only step.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the content is set, so onViewChanged can find the new views.
        super.setContentView(layoutResID);
        bindHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindHelper.notifyViewChanged(this);
    }

    public static PkHistoryIntentBuilder intentFor(Context context) {
        return new PkHistoryIntentBuilder(context);
    }

    public static PkHistoryIntentBuilder intentFor(Fragment fragment) {
        return new PkHistoryIntentBuilder(fragment);
    }

    public static PkHistoryIntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new PkHistoryIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TitleView)(finder.internalFindViewById(R.id.layout_title)));
        historyListView = ((PullToRefreshListView)(finder.internalFindViewById(R.id.lv_pkhistory)));
        loadingView = ((LoadingView)(finder.internalFindViewById(R.id.loadingview_gethistory)));
        // setupList starts the presenter and requests page 1, so the three fields above must be
        // assigned first; setupTitle runs before it.
        setupTitle();
        setupList();
    }

    /**
     * Builder with no extras of its own; the fragment fields record which caller should receive a
     * result.
     */
    public static class PkHistoryIntentBuilder
        extends ActivityIntentBuilder<PkHistoryIntentBuilder>
    {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public PkHistoryIntentBuilder(Context context) {
            super(context, PkHistoryActivity_.class);
        }

        public PkHistoryIntentBuilder(Fragment fragment) {
            // The host activity becomes the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), PkHistoryActivity_.class);
            nativeFragment = fragment;
        }

        public PkHistoryIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PkHistoryActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order: support fragment, then framework fragment, then an Activity context,
            // and otherwise a plain startActivity where requestCode is unused and no result
            // returns.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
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
