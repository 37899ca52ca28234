/*
 * Subclass of YdHistoryActivity that binds the annotated fields to views by id, attaches the click
 * handlers and then calls init. It also offers static builders that start this screen from a
 * context or a fragment. Binding runs from setContentView through a notifier registered during
 * onCreate, so every field is set before init runs its first search.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView_;
import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YdHistoryActivity_ extends YdHistoryActivity implements HasViews, OnViewChangedListener {
  /**
   * Per-instance notifier that receives this activity as its listener during onCreate and fires
   * when a content view is set.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle bundle) {
    // The notifier is made current only for the registration and super.onCreate, and the previous
    // one is restored afterwards.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
    attachHelper(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(previous);
    // setContentView leads through notifyViewChanged to onViewChanged and then init, so the views are
    // bound before init uses them.
    setContentView(R.layout.yd_history_layout);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked: a view of another type than the caller expects fails with
    // ClassCastException at the caller's assignment.
    return (T) findViewById(id);
  }

  private void attachHelper(Bundle bundle) {
    // Registers with whichever notifier is current, which onCreate has just made viewHelper.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies only after the layout is in place, so the view lookups
    // can find their views.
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
   * Each overload selects the builder constructor that matches the caller, which decides how
   * startForResult launches the screen.
   */
  public static HistoryIntentBuilder intent(Context context) {
    return new HistoryIntentBuilder(context);
  }

  public static HistoryIntentBuilder intent(Fragment fragment) {
    return new HistoryIntentBuilder(fragment);
  }

  public static HistoryIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new HistoryIntentBuilder(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A lookup returns null when the layout lacks that id; the listener blocks below skip views
    // that are absent.
    titleView = ((TitleView_) finder.internalFindViewById(R.id.layout_title));
    recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.rv));
    emptyView = ((TextView) finder.internalFindViewById(R.id.empty_view));
    // The loading view is found by the loading_view id.
    loadingView = ((LoadingView) finder.internalFindViewById(R.id.loading_view));
    tvDate = ((TextView) finder.internalFindViewById(R.id.tv_date));
    tvTime = ((TextView) finder.internalFindViewById(R.id.tv_time));
    editText = ((EditText) finder.internalFindViewById(R.id.editText));
    btnSearch = ((Button) finder.internalFindViewById(R.id.btn_search));
    tvReset = ((TextView) finder.internalFindViewById(R.id.tv_reset));
    if (btnSearch != null) {
      btnSearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          YdHistoryActivity_.this.onSearchClick();
        }
      });
    }
    if (tvReset != null) {
      tvReset.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          YdHistoryActivity_.this.onResetClick();
        }
      });
    }
    if (tvDate != null) {
      tvDate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          YdHistoryActivity_.this.onDateClick();
        }
      });
    }
    if (tvTime != null) {
      tvTime.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Only the time handler is passed the clicked view, which the popup uses as its anchor.
          YdHistoryActivity_.this.onTimeClick(view);
        }
      });
    }
    // init runs last, after every field and listener is in place.
    init();
  }

  public static class HistoryIntentBuilder extends ActivityIntentBuilder<HistoryIntentBuilder> {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public HistoryIntentBuilder(Context context) {
      super(context, YdHistoryActivity_.class);
    }

    /**
     * The fragment's activity serves as context, and the fragment is kept so results return to it.
     */
    public HistoryIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), YdHistoryActivity_.class);
      this.fragment = fragment;
    }

    public HistoryIntentBuilder(android.support.v4.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), YdHistoryActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch targets in order: support fragment, framework fragment, an activity context, then a
      // plain context, where startActivity has no request code so no result comes back; the
      // support-fragment call does not pass lastOptions.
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
