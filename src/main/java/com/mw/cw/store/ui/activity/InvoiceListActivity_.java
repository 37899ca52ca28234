/*
 * Subclass of InvoiceListActivity that assigns its view fields, binds the four tab click handlers
 * and runs its @AfterViews setup once a layout is set, plus a Builder for launching it. onCreate
 * registers this activity on its own OnViewChangedNotifier, runs the base onCreate, which creates
 * the presenter when none exists, restores the previous notifier and then sets the invoice-list
 * layout. Every setContentView overload notifies, so onViewChanged looks up each view by id, wires
 * the tab clicks and calls setupTitle, setupList and loadInvoices in that order.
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
import android.widget.ImageView;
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

public final class InvoiceListActivity_ extends InvoiceListActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier, made current only while onCreate registers this activity.
   */
  private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is kept so it can be restored after the base onCreate; registration in
    // injectDependencies goes to whichever notifier is current at that moment.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(activityHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
    // The layout is set after super.onCreate so the presenter already exists when onViewChanged
    // ends in loadInvoices.
    setContentView(R.layout.activity_invoice_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets the id lookups in onViewChanged resolve against this activity's content view.
    return findViewById(id);
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after each overload means a second setContentView would look up the views again
    // and rerun all three setup methods, including another first-page request.
    activityHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    activityHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    activityHelper.notifyViewChanged(this);
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  public static Builder builder(Fragment fragment) {
    return new Builder(fragment);
  }

  public static Builder builder(android.support.v4.app.Fragment fragment) {
    return new Builder(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    titleView = (TitleView) finder.internalFindViewById(R.id.layout_title);
    listView = (PullToRefreshListView) finder.internalFindViewById(R.id.invoicelist_lv);
    loadingView = (LoadingView) finder.internalFindViewById(R.id.loading_view);
    allRelative = (RelativeLayout) finder.internalFindViewById(R.id.invoicelist_all_relative);
    handlingRelative = (RelativeLayout) finder.internalFindViewById(R.id.invoicelist_handlering_relative);
    successRelative = (RelativeLayout) finder.internalFindViewById(R.id.invoicelist_success_relative);
    failRelative = (RelativeLayout) finder.internalFindViewById(R.id.invoicelist_fail_relative);
    allText = (TextView) finder.internalFindViewById(R.id.invoicelist_all_tv);
    handlingText = (TextView) finder.internalFindViewById(R.id.invoicelist_handlering_tv);
    successText = (TextView) finder.internalFindViewById(R.id.invoicelist_success_tv);
    failText = (TextView) finder.internalFindViewById(R.id.invoicelist_fail_tv);
    allIcon = (ImageView) finder.internalFindViewById(R.id.invoicelist_all_iv);
    handlingIcon = (ImageView) finder.internalFindViewById(R.id.invoicelist_handlering_iv);
    successIcon = (ImageView) finder.internalFindViewById(R.id.invoicelist_success_iv);
    failIcon = (ImageView) finder.internalFindViewById(R.id.invoicelist_fail_iv);
    // Each tab gets a click handler only if its view was found in the layout; a missing id leaves
    // that tab without one.
    if (failRelative != null) {
      failRelative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InvoiceListActivity_.this.onFailTabClick();
        }
      });
    }
    if (allRelative != null) {
      allRelative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InvoiceListActivity_.this.onAllTabClick();
        }
      });
    }
    if (handlingRelative != null) {
      handlingRelative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InvoiceListActivity_.this.onHandlingTabClick();
        }
      });
    }
    if (successRelative != null) {
      successRelative.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InvoiceListActivity_.this.onSuccessTabClick();
        }
      });
    }
    // setupList must run before loadInvoices so the adapter and invoices list exist when results
    // arrive; it also selects the All tab, so the first request uses status "0".
    setupTitle();
    setupList();
    loadInvoices();
  }

  public static class Builder extends ActivityIntentBuilder<Builder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public Builder(Context context) {
      super(context, InvoiceListActivity_.class);
    }

    public Builder(Fragment fragment) {
      // The fragment's activity becomes the intent's context, and the fragment is kept so
      // startForResult can launch through it.
      super(fragment.getActivity(), InvoiceListActivity_.class);
      this.fragment = fragment;
    }

    public Builder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), InvoiceListActivity_.class);
      this.supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Dispatch order: support fragment, then platform fragment, then an Activity context through
      // ActivityCompat with options, else a plain startActivity that ignores requestCode.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        // lastOptions is passed only from Jelly Bean on, where the fragment overload taking
        // options exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          context.startActivity(intent, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

  }
}
