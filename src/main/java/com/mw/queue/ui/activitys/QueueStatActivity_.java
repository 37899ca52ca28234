/*
 * Subclass that ties QueueStatActivity to its layout, hooks up its click handlers and offers
 * intent builders to start it. onCreate runs QueueStatActivity.onCreate, which creates the
 * presenter, while this activity's notifier is current, and then sets the layout. The
 * setContentView override notifies the notifier. Its onViewChanged casts and assigns the six
 * views, attaches click listeners for the back area, title, date label and print button, and calls
 * initViews last. Any later setContentView call repeats that binding.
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
import android.widget.TextView;

import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueueStatActivity_
    extends QueueStatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Own notifier; the current-notifier swap in onCreate decides which notifier this activity
     * registers with.
     */
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while injectHelper is current, and the previous notifier is
        // restored after super.onCreate.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectHelper);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Must come after super.onCreate, because initViews, reached from here, uses the presenter
        // created there.
        setContentView(R.layout.fragment_queue_stat);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the explicit casts in onViewChanged catch a wrong view type there.
        return ((T) findViewById(id));
    }

    /**
     * savedInstanceState is not used; registering is all this does.
     */
    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is inflated first, so the lookups in onViewChanged find the views.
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

    public static QueueStatActivity_.IntentBuilder intentBuilder(Context context) {
        return new QueueStatActivity_.IntentBuilder(context);
    }

    /**
     * Takes a platform android.app.Fragment despite the parameter name.
     */
    public static QueueStatActivity_.IntentBuilder intentBuilder(Fragment supportFragment) {
        return new QueueStatActivity_.IntentBuilder(supportFragment);
    }

    public static QueueStatActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new QueueStatActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleText = ((TextView) finder.internalFindViewById(R.id.tittle_tv));
        dateText = ((TextView) finder.internalFindViewById(R.id.txtV_date));
        backLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_back));
        printButton = ((TextView) finder.internalFindViewById(R.id.print_btn));
        // statLayout is assigned but gets no listener.
        statLayout = finder.internalFindViewById(R.id.layout_stat);
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.rcyclV));
        // Each listener is attached only if its view was found, so a layout without one of these
        // ids skips that handler here instead of failing.
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if (titleText != null) {
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleClicked(view);
                }
            });
        }
        if (dateText != null) {
            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDateClicked(view);
                }
            });
        }
        if (printButton != null) {
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrintClicked();
                }
            });
        }
        // Called last, so every view field and listener is in place before initViews loads data.
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<QueueStatActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, QueueStatActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context is the fragment's host activity, and keeping the fragment routes the
            // result to it.
            super(fragment.getActivity(), QueueStatActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), QueueStatActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context. A
            // context that is not an Activity falls back to startActivity, which cannot return a
            // result for requestCode.
            if (supportFragment!= null) {
                // This path does not pass options.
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
