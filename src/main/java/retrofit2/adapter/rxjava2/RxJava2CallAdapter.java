package retrofit2.adapter.rxjava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Scheduler;
import io.reactivex.Observable;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * The flags are fixed at construction. adapt(call) builds a new chain from them on every invocation.
 */
final class RxJava2CallAdapter<R> implements retrofit2.CallAdapter<R, Object> {
  private final Type responseType;
  @Nullable private final Scheduler scheduler;
  private final boolean isAsync;
  private final boolean isResult;
  private final boolean isBody;
  private final boolean isFlowable;
  private final boolean isSingle;
  private final boolean isMaybe;
  private final boolean isCompletable;

  RxJava2CallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync,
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

  @Override public Type responseType() {
    return responseType;
  }

  @Override public Object adapt(retrofit2.Call<R> call) {
    // Raw Observable because the element type depends on the wrapper chosen below: Response, Result or the body.
    Observable observable = isAsync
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
      observable = observable.subscribeOn(scheduler);
    }

    // The first true flag in this order wins. A plain Observable is returned when none is set. LATEST keeps
    // only the newest item when downstream lags.
    if (isFlowable) {
      return observable.toFlowable(BackpressureStrategy.LATEST);
    }
    if (isSingle) {
      return observable.singleOrError();
    }
    if (isMaybe) {
      return observable.singleElement();
    }
    if (isCompletable) {
      return observable.ignoreElements();
    }
    return observable;
  }
}
