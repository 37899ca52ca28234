/*
 * An activity subclass that binds AppMainActivity's view fields once a layout is set, and offers a
 * builder for launching it. onCreate installs its own OnViewChangedNotifier and registers itself
 * while the superclass onCreate runs, then restores the previous notifier and sets the main
 * layout. Every setContentView overload notifies the registered listener, so onViewChanged looks
 * up the title and menu views and then calls initViews.
 */
package com.veldatra.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dalroren.R;
import com.veldatra.app.AppTitleView;
import com.veldatra.app.MenuView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppMainActivity_
    extends AppMainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so listeners registered during this activity's onCreate
     * are not attached to other activities.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The swap wraps initInjections and super.onCreate, so registrations made during them land
        // in this activity's notifier; restoring afterwards leaves the global notifier as it was.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(delegate);
        initInjections(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout after the restore triggers onViewChanged, so titleView and menuView
        // are bound before initViews runs.
        setContentView(R.layout.main);
    }

    /**
     * The result is cast to whatever type the caller expects, so a mismatched view type fails with
     * ClassCastException at the call site.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        delegate.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        delegate.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        delegate.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Runs after every setContentView call, so initViews runs again each time the layout is
     * replaced.
     */
    @Override
    public void onViewChanged(HasViews view) {
        titleView = ((AppTitleView) view.internalFindViewById(R.id.appTitleView));
        menuView = ((MenuView) view.internalFindViewById(R.id.menuView));
        initViews();
    }

    /**
     * Keeps the launching fragment, if any, so a started-for-result activity reports back to that
     * fragment.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AppMainActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AppMainActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), AppMainActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The launch route is chosen in this order: support fragment, framework fragment, Activity
         * context, and otherwise a plain startActivity that delivers no result.
         */
        @Override
        public PostActivityStarter startForResult(int i) {
            if (this.supportFragment!= null) {
                this.supportFragment.startActivityForResult(intent, i);
            } else {
                if (this.fragment!= null) {
                    fragment.startActivityForResult(intent, i, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, i, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
