/*
 * Wraps an Observable so the environment stays registered with a fragment for the length of the
 * request. When the environment's isDebug is false, apply logs a line and returns an immediate
 * CouponException error instead, and the upstream is never subscribed.
 */
package cn.raldelor.android.pay.coupon.util;

import android.support.v4.app.Fragment;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.env.CouponException;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public class NetLessTransformer<T> implements ObservableTransformer<T, T>
{
    private Fragment fragment;
    
    public NetLessTransformer(Fragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public ObservableSource<T> apply(final Observable<T> upstream)
    {
        // The environment is looked up on each apply call, not at construction.
        final CouponEnv env = CouponManager.getEnv();
        if (!env.isDebug())
        {
            CouponLog.logInfo("NetLessTransformer Network unAvailable");
            return Observable.error(new CouponException());
        }
        return upstream.doOnSubscribe(new Consumer<Disposable>()
        {
            @Override
            public void accept(Disposable disposable) throws Exception
            {
                // Registration happens only once something subscribes; doFinally unregisters on
                // completion, error or disposal.
                env.register(fragment);
            }
        }).doFinally(new Action()
        {
            @Override
            public void run() throws Exception
            {
                env.unregister(fragment);
            }
        });
    }
}
