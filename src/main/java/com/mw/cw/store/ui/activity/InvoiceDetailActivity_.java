/*
 * Subclass of InvoiceDetailActivity that fills its view fields and click handler once a layout is
 * set, and offers a Builder for launching it. onCreate registers this activity on its own
 * OnViewChangedNotifier, runs the base onCreate, restores the previous notifier and then sets the
 * invoice-detail layout. Each setContentView overload notifies the listener, so onViewChanged
 * looks up every view by id, attaches the cancel-request click and calls initTitle and initData.
 * Because the layout is set only after super.onCreate returns, the base onCreate runs before any
 * view field has been assigned from the layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvoiceDetailActivity_ extends InvoiceDetailActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance; onCreate makes it the current notifier only while
   * registering, so this activity's listener is added to its own notifier.
   */
  private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current so it can be put back afterwards;
    // injectDependencies must run between the two calls because registration goes to whichever
    // notifier is current at that moment.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(activityHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
    // Setting the layout last triggers notifyViewChanged, which is what assigns the views and runs
    // initTitle and initData.
    setContentView(R.layout.activity_invoice_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lets the lookups in onViewChanged resolve ids against this activity's content view.
    return findViewById(id);
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies only after the view is in place, so calling setContentView again
    // looks up all fields again and reruns initTitle and initData.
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
    loadingView = (LoadingView) finder.internalFindViewById(R.id.loading_view);
    cancelRequestButton = (Button) finder.internalFindViewById(R.id.invoice_canclerequest_btn);
    infoLayout = (LinearLayout) finder.internalFindViewById(R.id.invoicedetail_info_linear);
    statusText = (TextView) finder.internalFindViewById(R.id.invoice_status_tv);
    kindText = (TextView) finder.internalFindViewById(R.id.invoice_kind_tv);
    moneyText = (TextView) finder.internalFindViewById(R.id.invoice_money_tv);
    countText = (TextView) finder.internalFindViewById(R.id.invoice_count_tv);
    headlineText = (TextView) finder.internalFindViewById(R.id.invoice_tittle_tv);
    receiverText = (TextView) finder.internalFindViewById(R.id.invoice_name_tv);
    phoneText = (TextView) finder.internalFindViewById(R.id.invoice_phone_tv);
    addressText = (TextView) finder.internalFindViewById(R.id.invoice_address_tv);
    // The click handler is attached only when the layout holds a view with that id; otherwise the
    // field stays null and no handler is set.
    if (cancelRequestButton != null) {
      cancelRequestButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InvoiceDetailActivity_.this.onCancelRequestClick();
        }
      });
    }
    // initTitle runs before initData, and both run only after every view field is assigned.
    initTitle();
    initData();
  }

  public static class Builder extends ActivityIntentBuilder<Builder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public Builder(Context context) {
      super(context, InvoiceDetailActivity_.class);
    }

    public Builder(Fragment fragment) {
      super(fragment.getActivity(), InvoiceDetailActivity_.class);
      this.fragment = fragment;
    }

    public Builder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), InvoiceDetailActivity_.class);
      this.supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch target is chosen in order: support fragment, platform fragment, an Activity
      // context, then any other context. With a non-Activity context the request code is dropped
      // and the activity is started without a result.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        // The fragment overload taking options exists from Jelly Bean on; older versions fall back
        // to the call without lastOptions.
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
