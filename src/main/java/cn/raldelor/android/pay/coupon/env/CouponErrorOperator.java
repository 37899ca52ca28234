/*
 * RxJava operator, applied with lift, that passes subscription, items and completion through
 * unchanged and rewrites only errors. ServiceException and CouponException reach downstream as
 * they are. Any other throwable is logged and replaced by a CouponException with its default
 * message, so subscribers only ever see these two error types.
 */
package cn.raldelor.android.pay.coupon.env;

import com.raldelor.android.mweebase.component.net.ServiceException;

import cn.raldelor.android.pay.coupon.util.CouponLog;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/**
 * 提供通用的异常捕获
 *
 * @param <R> 数据类型
 */
public class CouponErrorOperator<R> implements ObservableOperator<R, R> {

    @Override
    public Observer<? super R> apply(Observer<? super R> observer) {
        return new Observer<R>() {
            @Override
            public void onSubscribe(Disposable s) {
                observer.onSubscribe(s);
            }

            @Override
            public void onNext(R r) {
                observer.onNext(r);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ServiceException || e instanceof CouponException) {
                    //这两种异常直接交给下游
                    observer.onError(e);
                } else {
                    //其它异常记录日志后转换为CouponException
                    CouponLog.logError(e, "By CouponErrorOperator");
                    // The original throwable is not attached as a cause, so it remains only in the
                    // log.
                    observer.onError(new CouponException());
                }
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        };
    }
}
