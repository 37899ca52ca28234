package retrofit2.adapter.rxjava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.ah;
import io.reactivex.z;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * The flags are fixed at construction. a(call) builds a new chain from them on every invocation.
 */
final class RxJava2CallAdapter<R> implements retrofit2.d<R, Object> {
  private final Type responseType;
  @Nullable private final ah scheduler;
  private final boolean isAsync;
  private final boolean isResult;
  private final boolean isBody;
  private final boolean isFlowable;
  private final boolean isSingle;
  private final boolean isMaybe;
  private final boolean isCompletable;

  RxJava2CallAdapter(Type responseType, @Nullable ah scheduler, boolean isAsync,
      boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe,
      boolean isCompletable) {
    this.responseType = responseType;
    this.scheduler = scheduler;
    this.isAsync = isAsync;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isFlowable = isFlowable;
    this.isSingle = isSingle;
    this.isMaybe = isMaybe;
    this.isCompletable = isCompletable;
  }

  @Override public Type a() {
    return responseType;
  }

  @Override public Object a(retrofit2.c<R> call) {
    // Raw z because the element type depends on the wrapper chosen below: r, d or the body.
    z observable = isAsync
        ? new CallEnqueueObservable<>(call)
        : new CallExecuteObservable<>(call);

    // isResult takes precedence when both isResult and isBody are set.
    if (isResult) {
      observable = new ResultObservable<>(observable);
    } else if (isBody) {
      observable = new BodyObservable<>(observable);
    }

    // A null scheduler leaves the chain unchanged.
    if (scheduler != null) {
      observable = observable.c(scheduler);
    }

    // The first true flag in this order wins. A plain z is returned when none is set. LATEST keeps
    // only the newest item when downstream lags.
    if (isFlowable) {
      return observable.a(BackpressureStrategy.LATEST);
    }
    if (isSingle) {
      return observable.G();
    }
    if (isMaybe) {
      return observable.F();
    }
    if (isCompletable) {
      return observable.t();
    }
    return observable;
  }
}
