/*
 * Subclass that runs NumPutOffConfigActivity. onCreate registers this activity with its own
 * notifier and sets the activity_queue_limit layout, and the resulting notification binds
 * titleView and calls setupViews, which adds the fragment. The nested builder starts this class
 * from a context, a framework fragment or a support fragment.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NumPutOffConfigActivity_
        extends NumPutOffConfigActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects only the listeners registered while it is the current notifier.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // helper is current only during injectExtras and super.onCreate, and that is when this
        // activity registers itself.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout after super.onCreate triggers onViewChanged and so the fragment
        // insertion.
        setContentView(R.layout.activity_queue_limit);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id that is not in the layout.
        return (T) findViewById(id);
    }

    /**
     * Reads no extras; it only registers the listener.
     */
    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Each overload notifies, so every content change rebinds titleView and runs setupViews again;
     * the fragment is still added only once.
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

    public static NumPutOffConfigBuilder builder(Context context) {
        return new NumPutOffConfigBuilder(context);
    }

    public static NumPutOffConfigBuilder builder(Fragment fragment) {
        return new NumPutOffConfigBuilder(fragment);
    }

    public static NumPutOffConfigBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new NumPutOffConfigBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // Only titleView is bound; setupViews uses contentFrame directly by id.
        titleView = ((TitleView) provider.internalFindViewById(R.id.layout_title));
        setupViews();
    }

    public static class NumPutOffConfigBuilder
            extends ActivityIntentBuilder<NumPutOffConfigBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NumPutOffConfigBuilder(Context context) {
            super(context, NumPutOffConfigActivity_.class);
        }

        public NumPutOffConfigBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached.
            super(fragment.getActivity(), NumPutOffConfigActivity_.class);
            this.fragment = fragment;
        }

        public NumPutOffConfigBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), NumPutOffConfigActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the framework fragment, then an Activity
            // context. A non-Activity context starts the activity without a request code, so no
            // result comes back.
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
            // The returned starter wraps only the context.
            return new PostActivityStarter(context);
        }

    }

}
