/*
 * Subclass of QueStatActivity that binds its annotated views and offers intent builders that start
 * it. onCreate swaps in its own notifier, registers itself, restores the previous notifier and
 * then sets the layout. Each setContentView overload notifies the listener, so onViewChanged looks
 * up both RecyclerViews and calls afterViews again. QueStatIntentBuilder starts the activity
 * through whichever caller it was built from.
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

import com.mw.queue.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueStatActivity_
  extends QueStatActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier that collects this activity's view-change listener.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static QueStatIntentBuilder intent(Context context) {
    return new QueStatIntentBuilder(context);
  }

  public static QueStatIntentBuilder intent(Fragment fragment) {
    return new QueStatIntentBuilder(fragment);
  }

  public static QueStatIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new QueStatIntentBuilder(supportFragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current means init_'s registration lands on it; restoring the previous
    // one afterwards leaves other registrations untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate so the notify that follows reaches a listener that is already
    // registered.
    setContentView(R.layout.activity_queue_stat);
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
    // findViewById returns null when the id is not in the layout, so the fields stay null then.
    queueNameView = ((RecyclerView) viewFinder.internalFindViewById(R.id.rv_que_name));
    queueInfoView = ((RecyclerView) viewFinder.internalFindViewById(R.id.rv_que_info));
    afterViews();
  }

  public static class QueStatIntentBuilder
    extends ActivityIntentBuilder<QueStatIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public QueStatIntentBuilder(Context context) {
      super(context, QueStatActivity_.class);
    }

    /**
     * Takes its context from the fragment's activity and keeps the fragment for startForResult.
     */
    public QueStatIntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), QueStatActivity_.class);
      this.fragment = fragment;
    }

    public QueStatIntentBuilder(android.support.v4.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), QueStatActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment first, then the platform fragment, then an Activity context; a
      // plain context falls back to startActivity, which takes no request code. The support
      // fragment call does not pass lastOptions.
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
