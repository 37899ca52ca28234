/*
 * Subclass of LoginHostActivity that binds the login layout's views and click handlers, and builds
 * intents that open this screen. onCreate makes this instance's OnViewChangedNotifier the current
 * one while the base onCreate runs, so the listener registration lands on it, and then restores
 * the previous notifier. Every setContentView overload notifies it after the layout is in place.
 * That calls onViewChanged, which looks up views, attaches click handlers and calls initViews
 * last. IntentBuilder starts the activity from a Context, a framework Fragment or a support
 * Fragment.
 */
package com.veldatra.login.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroren.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginHostActivity_
  extends LoginHostActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier hands back the notifier that was current before, so it can be restored once
    // the base onCreate returns; the registration in injectDependencies must run inside this
    // window to reach injectionHelper.
    OnViewChangedNotifier localInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    injectDependencies(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjectionHelper);
    // Setting the layout here triggers onViewChanged through the overridden setContentView, after
    // the base onCreate has finished.
    setContentView(R.layout.login);
  }

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // The generic return type is inferred at the call site, so a wrong view type fails with a
    // ClassCastException there rather than here.
    return this.findViewById(id);
  }

  private void injectDependencies(Bundle bundle) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify comes after the super call so that onViewChanged finds the new layout's views
    // already in the hierarchy.
    this.injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.injectionHelper.notifyViewChanged(this);
  }

  public static IntentBuilder newIntentBuilder(Context paramContext)
  {
    return new IntentBuilder(paramContext);
  }

  public static IntentBuilder newIntentBuilder(Fragment paramFragment)
  {
    return new IntentBuilder(paramFragment);
  }

  public static IntentBuilder newIntentBuilder(android.support.v4.app.Fragment paramFragment)
  {
    return new IntentBuilder(paramFragment);
  }

  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    // The ids come from two R classes; leftbutton and rightbutton belong to com.mw.queue.R. An id
    // absent from the layout leaves its field null, and the null checks below then skip that
    // listener.
    this.accountInput = ((EditText)paramViewFinder.internalFindViewById(R.id.editAccount));
    this.passwordInput = ((EditText)paramViewFinder.internalFindViewById(R.id.editPassword));
    this.loginButton = ((Button)paramViewFinder.internalFindViewById(R.id.btnLogin));
    this.tryButton = ((TextView)paramViewFinder.internalFindViewById(R.id.btnTry));
    this.leftButton = ((Button)paramViewFinder.internalFindViewById(com.mw.queue.R.id.leftbutton));
    this.rightButton = ((TextView)paramViewFinder.internalFindViewById(com.mw.queue.R.id.rightbutton));
    this.versionText = ((TextView)paramViewFinder.internalFindViewById(R.id.appVersion));
    this.hotlineText = ((TextView)paramViewFinder.internalFindViewById(R.id.tvHotline));
    this.welcomeText = ((TextView)paramViewFinder.internalFindViewById(R.id.login_welcome_tv));
    this.logList = ((ListView)paramViewFinder.internalFindViewById(R.id.loglist));

    if (this.leftButton != null)
    {
      this.leftButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.onLeftClick();
        }
      });
    }

    if (this.loginButton != null)
    {
      this.loginButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.doLogin();
        }

      });
      this.loginButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.doLogin();
        }
      });
    }

    if (this.rightButton != null)
    {
      this.rightButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.onRightClick();
        }
      });
    }

    if (this.accountInput != null)
    {
      this.accountInput.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.clearAccountHint();
        }
      });
    }

    if (this.passwordInput != null)
    {
      this.passwordInput.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.clearPasswordHint();
        }
      });
    }

    if (this.tryButton != null)
    {
      this.tryButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginHostActivity_.this.checkAccessibilityTip();
        }
      });
    }

    // initViews runs only after every field and listener above is set, so it can rely on them.
    this.initViews();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    /**
     * A constructor sets at most one of these two fields; the Context constructor leaves both
     * null, which sends startForResult down the Activity or plain Context branch.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context paramContext)
    {
      super(paramContext, LoginHostActivity_.class);
    }

    public IntentBuilder(Fragment paramFragment)
    {
      // getActivity is null while the fragment is not attached, so the builder needs an attached
      // fragment.
      super(paramFragment.getActivity(), LoginHostActivity_.class);
      this.fragment = paramFragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), LoginHostActivity_.class);
      this.supportFragment = paramFragment;
    }

    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // The branches are checked in order: support fragment, framework fragment, Activity context,
      // then any other Context. The last branch uses startActivity, which takes no request code,
      // so no result comes back in that case; the support-fragment branch also does not pass
      // lastOptions.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      else if (this.fragment != null)
        this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      else
        this.context.startActivity(this.intent, this.lastOptions);
      // A new PostActivityStarter is built on the builder's context whichever branch started the
      // activity.
      return new PostActivityStarter(this.context);
    }
  }
}
