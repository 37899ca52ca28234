package cn.raldelor.android.pay.coupon.util;

import android.support.v4.app.Fragment;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.env.CouponException;

import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.z;

import unnamed.RxAction;
import unnamed.RxConsumer;
import unnamed.RxDisposable;

public class NetLessTransformer<T> implements af<T, T>
{
    private Fragment fragment;
    
    public NetLessTransformer(Fragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public ae<T> a(final z<T> upstream)
    {
        final CouponEnv env = CouponManager.getEnv();
        // When isDebug is false, the upstream is never subscribed and subscribers get a
        // CouponException error at once.
        if (!env.isDebug())
        {
            CouponLog.logInfo("NetLessTransformer Network unAvailable");
            return z.a(new CouponException());
        }
        // Registration is tied to the subscription, and unregistration runs once the stream
        // terminates.
        return upstream.h(new RxConsumer<RxDisposable>()
        {
            @Override
            public void accept(RxDisposable disposable) throws Exception
            {
                env.register(fragment);
            }
        }).b(new RxAction()
        {
            @Override
            public void run() throws Exception
            {
                env.unregister(fragment);
            }
        });
    }
}
