/*
 * Subclasses LoginSlaveActivity to bind the login layout's views to its fields and attach click
 * handlers. onCreate registers this activity with its own OnViewChangedNotifier, restores the
 * previous notifier after super.onCreate, and then sets the layout. Each setContentView override
 * notifies after the content is set, which triggers onViewChanged to look up views, wire clicks
 * and call initViews. IntentBuilder starts this activity from a Context, a framework Fragment or a
 * support Fragment.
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

public final class LoginSlaveActivity_
    extends LoginSlaveActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier. Any listener registered while it is the current notifier is called
     * when the content view changes.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier so it can be restored. Registration must
        // happen while this instance's notifier is current, which is why registerInjection sits
        // between the swap and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore fires onViewChanged. Until then every view field is
        // null.
        setContentView(com.dalroren.R.layout.login);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast takes the caller's type, so a mismatched view type fails with
        // ClassCastException where the result is used.
        return ((T)findViewById(id));
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier runs after super, so the new views can already be found by id.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Ids come from both the app's and the queue library's R classes. A view missing from the
        // layout leaves its field null, and the null checks below then skip its listener.
        this.accountInput = ((EditText) finder.internalFindViewById(com.dalroren.R.id.editAccount));
        this.passwordInput = ((EditText) finder.internalFindViewById(com.dalroren.R.id.editPassword));
        this.loginButton = ((Button) finder.internalFindViewById(com.dalroren.R.id.btnLogin));
        this.tryButton = ((TextView) finder.internalFindViewById(com.dalroren.R.id.btnTry));
        this.leftButton = ((Button) finder.internalFindViewById(com.mw.queue.R.id.leftbutton));
        this.rightButton = ((TextView) finder.internalFindViewById(com.mw.queue.R.id.rightbutton));
        this.versionText = ((TextView) finder.internalFindViewById(com.dalroren.R.id.appVersion));
        this.hotlineText = ((TextView) finder.internalFindViewById(com.dalroren.R.id.tvHotline));
        this.welcomeText = ((TextView) finder.internalFindViewById(com.dalroren.R.id.login_welcome_tv));
        this.logList = ((ListView) finder.internalFindViewById(com.dalroren.R.id.loglist));
        if (leftButton!= null) {
            leftButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginSlaveActivity_.this.onLeftClick();
                }

            }
            );
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginSlaveActivity_.this.doLogin();
                }

            }
            );
            // setOnClickListener keeps only one listener, so a click runs doLogin once.
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginSlaveActivity_.this.doLogin();
                }

            }
            );
        }
        if (rightButton!= null) {
            rightButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginSlaveActivity_.this.onRightClick();
                }

            }
            );
        }
        if (accountInput!= null) {
            accountInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginSlaveActivity_.this.clearAccountHint();
                }

            }
            );
        }
        if (passwordInput!= null) {
            passwordInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginSlaveActivity_.this.clearPasswordHint();
                }

            }
            );
        }
        // Runs only after every field is assigned and every listener attached, so initViews can
        // rely on the views.
        initViews();
    }

    /**
     * Holds at most one fragment. startForResult prefers the support fragment, then the framework
     * fragment, then an Activity context. Any other context falls back to startActivity without a
     * request code, so no result comes back.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, LoginSlaveActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // getActivity() supplies the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), LoginSlaveActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginSlaveActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // For example, a builder made from an application context reaches this
                        // line, and the requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
