/*
 * Subclass of QueueLimitConfigActivity that binds its title view and offers intent builders that
 * start it. onCreate swaps in its own notifier, registers itself, restores the previous notifier,
 * then sets activity_queue_limit. Each setContentView overload notifies the listener, so
 * onViewChanged finds the title and runs initViews after every content change.
 * QueueLimitIntentBuilder starts the activity through the caller it was built from.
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

public final class QueueLimitConfigActivity_
  extends QueueLimitConfigActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier that collects this activity's view-change listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static QueueLimitIntentBuilder intent(Context context) {
    return new QueueLimitIntentBuilder(context);
  }

  public static QueueLimitIntentBuilder intent(Fragment fragment) {
    return new QueueLimitIntentBuilder(fragment);
  }

  public static QueueLimitIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new QueueLimitIntentBuilder(supportFragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current means init_'s registration lands on it; the previous one is
    // restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers onViewChanged and, through it, initViews.
    setContentView(R.layout.activity_queue_limit);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The lookup that onViewChanged uses through the HasViews interface.
    return findViewById(id);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // Binds the title before initViews, which calls setTitle on it.
    titleView = ((TitleView) viewFinder.internalFindViewById(R.id.layout_title));
    initViews();
  }

  public static class QueueLimitIntentBuilder
    extends ActivityIntentBuilder<QueueLimitIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public QueueLimitIntentBuilder(Context context) {
      super(context, QueueLimitConfigActivity_.class);
    }

    /**
     * Takes its context from the fragment's activity and keeps the fragment for startForResult.
     */
    public QueueLimitIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), QueueLimitConfigActivity_.class);
      this.fragment = fragment;
    }

    public QueueLimitIntentBuilder(android.support.v4.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), QueueLimitConfigActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment, then the platform fragment, then an Activity context;
      // otherwise it calls startActivity, which takes no request code. The support fragment call
      // does not pass lastOptions.
      if (supportFragment!= null) {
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
