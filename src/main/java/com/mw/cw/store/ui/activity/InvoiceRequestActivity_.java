/*
 * Subclass of InvoiceRequestActivity that fills its view fields, attaches its click handlers and
 * runs its view setup once a layout is set, and also provides a builder for intents that start it.
 * onCreate installs this class's notifier while the parent onCreate runs, puts the previous
 * notifier back, then sets the layout. Every setContentView override fires the notifier, which
 * calls onViewChanged. onViewChanged looks up each view, routes the Next, select-all and
 * invoice-type taps to the parent's handlers, and only then calls initTitleBar and initList, which
 * read those fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class InvoiceRequestActivity_
    extends InvoiceRequestActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and calls them on each notifyViewChanged.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing helper for the length of super.onCreate sends any registration made then to
        // this activity's notifier; the old notifier is restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set last, so the presenter created in the parent onCreate already exists
        // when onViewChanged runs initList.
        setContentView(R.layout.activity_invoice_req);
    }

    @Override
    public <T extends View> T internalFindViewById(int hierarchicalId) {
        // Unchecked cast to whatever type the caller assigns the result to; a mismatch fails with
        // ClassCastException at that assignment.
        return ((T)(findViewById(hierarchicalId)));
    }

    private void registerHelper(Bundle savedInstanceState) {
        // Registers this activity on the notifier currently installed, which is helper during
        // onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change runs onViewChanged again, so the fields and listeners follow the
        // current views.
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
     * Entry points that build a start intent from a context, a platform fragment or a support
     * fragment.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field gets the view with the matching id, or null when the layout has no such view.
        this.titleView = ((TitleView) finder.internalFindViewById(R.id.layout_title));
        this.invoiceContentLayout = ((RelativeLayout) finder.internalFindViewById(R.id.invoice_content_relative));
        this.loadingView = ((LoadingView) finder.internalFindViewById(R.id.loading_view));
        this.invoiceListView = ((PullToRefreshListView) finder.internalFindViewById(R.id.invoice_lv));
        this.invoiceItemImage = ((ImageView) finder.internalFindViewById(R.id.invoice_item_iv));
        this.allCountText = ((TextView) finder.internalFindViewById(R.id.invoice_allcount_tv));
        this.allMoneyText = ((TextView) finder.internalFindViewById(R.id.invoice_allmoney_tv));
        this.nextButton = ((Button) finder.internalFindViewById(R.id.invoice_next_btn));
        this.selectAllLayout = ((LinearLayout) finder.internalFindViewById(R.id.invoice_selectall_linear));
        this.invoiceLayout = ((LinearLayout) finder.internalFindViewById(R.id.invoice_linear));
        // Listeners are attached only to views the layout contains.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvoiceRequestActivity_.this.onNextClicked();
                }

            }
            );
        }
        if (selectAllLayout!= null) {
            selectAllLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvoiceRequestActivity_.this.onSelectAllClicked();
                }

            }
            );
        }
        if (invoiceLayout!= null) {
            invoiceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvoiceRequestActivity_.this.onInvoiceTypeClicked();
                }

            }
            );
        }
        // Runs after every field is assigned, because both methods read them.
        initTitleBar();
        initList();
    }

    /**
     * Remembers which kind of caller built it, so startForResult can launch through that caller
     * and the result returns there.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, InvoiceRequestActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), InvoiceRequestActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), InvoiceRequestActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context. A context that is not an Activity cannot receive a result, so it starts the
            // screen plainly and the request code is not used. Launch options are passed on
            // JELLY_BEAN and later.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
