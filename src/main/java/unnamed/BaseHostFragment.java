/*
 * Base fragment that implements FragmentHost and ContextHost by passing each call to the standard
 * Fragment API. Code that holds either interface can then reach resources, the fragment manager,
 * the host activity and activity launching. It records its root view once the view is created, and
 * it exposes its runtime class name, which FragmentTransactionHelper uses as the default tag when
 * adding fragments.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.raldelor.android.mweebase.base.BaseActivity;
import com.raldelor.android.mweebase.base.ContextHost;
import com.raldelor.android.mweebase.base.FragmentHost;

/**
 * fragment封装类
 */
public abstract class BaseHostFragment extends Fragment implements FragmentHost, ContextHost {
    /**
     * Holds the subclass's own runtime class name, unlike getClassName, which always returns the
     * BaseHostFragment name.
     */
    public String className = getClass().getName();

    protected View contentView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the root view returned from onCreateView for later use by subclasses.
        contentView = view;
    }


    public String getClassName() {
        return BaseHostFragment.class.getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public Drawable getDrawableById(@DrawableRes int id) {
        return ContextCompat.getDrawable(getActivity(), id);
    }

    @Override
    public String getStringById(@StringRes int resId) {
        return getString(resId);
    }

    /**
     * 获取当前Activity的Resource
     */
    @Override
    public Resources getHostResources() {
        return getResources();
    }

    @TargetApi(16)
    @Override
    public void launchForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void launchForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void launch(Intent intent) {
        startActivity(intent);
    }


    @Override
    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity, and returns null
        // while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public boolean interceptBack() {
        // Returns false by default, and subclasses may override it.
        return false;
    }

    public void addToStack() {
        // Pops the back-stack entry named by this fragment's tag, that entry included, from the
        // manager that holds it; see popFragment.
        FragmentTransactionHelper.popFragment(getFragmentManager(), this);
    }
}
