/*
 * Subclass that ties QueueNameConfigActivity to its layout and offers intent builders to start it.
 * onCreate registers this activity as the listener of its own OnViewChangedNotifier. Each
 * setContentView overload then notifies that notifier, so onViewChanged looks up the six views
 * into the parent's fields and calls initViews. Because of this chain, any later setContentView
 * call rebinds the views and runs initViews again. IntentBuilder chooses how to launch based on
 * what it was built from.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueueNameConfigActivity_
    extends QueueNameConfigActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier hear about
     * view changes.
     */
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injectHelper the current notifier for the registration below, and keeps the
        // previous one so it can be restored right after super.onCreate.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectHelper);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Set after the helper is put back; the setContentView override then injects views, which
        // calls onViewChanged and from there initViews.
        setContentView(R.layout.activity_que_name_config);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type shows up as a ClassCastException at
        // the field assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void registerInjector(Bundle savedInstanceState) {
        // savedInstanceState is not used; registering this activity is all this does.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views already exist when onViewChanged
        // looks them up.
        injectHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectHelper.notifyViewChanged(this);
    }

    public static QueueNameConfigActivity_.IntentBuilder intentBuilder(Context context) {
        return new QueueNameConfigActivity_.IntentBuilder(context);
    }

    /**
     * Takes a platform android.app.Fragment despite the parameter name; the next overload takes a
     * support-library fragment.
     */
    public static QueueNameConfigActivity_.IntentBuilder intentBuilder(Fragment supportFragment) {
        return new QueueNameConfigActivity_.IntentBuilder(supportFragment);
    }

    public static QueueNameConfigActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new QueueNameConfigActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All fields are filled before initViews runs, because initViews uses them without null
        // checks.
        titleView = finder.internalFindViewById(R.id.layout_title);
        capacityRadio = finder.internalFindViewById(R.id.rb_que_capcity);
        multiRadio = finder.internalFindViewById(R.id.rb_que_multi);
        nameRadio = finder.internalFindViewById(R.id.rb_que_name);
        radioGroup = finder.internalFindViewById(R.id.rg);
        exampleTab = finder.internalFindViewById(R.id.example_tab);
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<QueueNameConfigActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, QueueNameConfigActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and the fragment is kept
            // so the result is delivered to it.
            super(fragment.getActivity(), QueueNameConfigActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), QueueNameConfigActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then the context as an
            // Activity through ActivityCompat. A context that is not an Activity can only start
            // the screen, so no result comes back for requestCode.
            if (supportFragment!= null) {
                // The support-fragment path drops options.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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
