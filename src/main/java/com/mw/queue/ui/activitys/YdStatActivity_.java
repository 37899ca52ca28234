/*
 * Subclass of YdStatActivity that binds the annotated views by id, connects the back, type and
 * date clicks, and then calls init, which loads the statistics. Binding runs from setContentView
 * through a notifier registered during onCreate. Static intent methods return a builder that
 * starts this screen from a context or a fragment.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YdStatActivity_ extends YdStatActivity implements HasViews, OnViewChangedListener {
  /**
   * Per-instance notifier that receives this activity as its listener and fires when a content
   * view is set.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle bundle) {
    // Made current only for the registration and super.onCreate, after which the previous notifier
    // is restored.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
    attachHelper(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previous);
    // Setting the layout triggers onViewChanged, which ends in init, so loadStat runs with the views
    // already bound.
    setContentView(R.layout.activity_stat_yd);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked: a view of a mismatched type surfaces as ClassCastException where the
    // result is assigned.
    return (T) findViewById(id);
  }

  private void attachHelper(Bundle bundle) {
    // Registers with viewHelper, because onCreate made it current just before this call.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // All three setContentView forms notify after the layout is set, so the lookups see the new
    // views.
    viewHelper.notifyViewChanged((HasViews)this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged((HasViews)this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged((HasViews)this);
  }

  /**
   * The overload chosen determines how the builder later launches the screen.
   */
  public static StatIntentBuilder intent(Context context) {
    return new StatIntentBuilder(context);
  }

  public static StatIntentBuilder intent(Fragment fragment) {
    return new StatIntentBuilder(fragment);
  }

  public static StatIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new StatIntentBuilder(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    tvDate = ((TextView) finder.internalFindViewById(R.id.tv_date));
    tvAll = ((TextView) finder.internalFindViewById(R.id.tv_all));
    tvOrderCount = ((TextView) finder.internalFindViewById(R.id.tv_order_count));
    tvOrderAmount = ((TextView) finder.internalFindViewById(R.id.tv_order_amount));
    tvOrderShishou = ((TextView) finder.internalFindViewById(R.id.tv_order_shishou));
    tvPrice = ((TextView) finder.internalFindViewById(R.id.tv_price));
    tvRateDeal = ((TextView) finder.internalFindViewById(R.id.tv_rate_deal));
    tvRateLost = ((TextView) finder.internalFindViewById(R.id.tv_rate_lost));
    loadingView = ((LoadingView) finder.internalFindViewById(R.id.loading_view));
    // The back control is looked up only to attach its listener; no field keeps it.
    View view = finder.internalFindViewById(R.id.layout_back);
    // Each listener is attached only if its view exists in the layout.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          YdStatActivity_.this.onBackClick();
        }
      });
    }
    if (tvAll != null) {
      tvAll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          YdStatActivity_.this.onTypeClick(view);
        }
      });
    }
    if (tvDate != null) {
      tvDate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          YdStatActivity_.this.onDateClick(view);
        }
      });
    }
    // init comes last, so loadStat finds every view already bound.
    init();
  }

  public static class StatIntentBuilder extends ActivityIntentBuilder<StatIntentBuilder> {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public StatIntentBuilder(Context context) {
      super(context, YdStatActivity_.class);
    }

    public StatIntentBuilder(Fragment fragment) {
      // The fragment's activity serves as context, and the fragment is kept so results return to
      // it.
      super(fragment.getActivity(), YdStatActivity_.class);
      this.fragment = fragment;
    }

    public StatIntentBuilder(android.support.v4.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), YdStatActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment, then the framework fragment, then an activity context; a plain
      // context falls back to startActivity, which starts the screen without a request code.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      } else {
          if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
          } else {
              context.startActivity(intent, lastOptions);
          }
      }
      return new PostActivityStarter(context);
    }
  }
}
