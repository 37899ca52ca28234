/*
 * Base fragment that owns a lazily created CompositeDisposable. Subclasses add subscriptions
 * through bindModel and may return one from createModel to be bound right after the view is made.
 * Everything held is cleared when the view is destroyed.
 */
package cn.raldelor.android.pay.coupon.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import unnamed.BaseHostFragment;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenterFragment extends BaseHostFragment
{
    private CompositeDisposable presenter;
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindModel(createModel());
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // clear disposes every held subscription but keeps the container usable if the view is
        // created again.
        if (presenter != null)
        {
            presenter.clear();
        }
    }
    
    protected void bindModel(Disposable disposable)
    {
        // Null is ignored, which is what the default createModel returns.
        if (disposable == null)
            return;
        if (presenter == null)
        {
            presenter = new CompositeDisposable();
        }
        presenter.add(disposable);
    }
    
    protected Disposable createModel()
    {
        return null;
    }
}
