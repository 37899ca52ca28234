/*
 * Turns a stream of Response objects into a stream of Result values, so upstream failures reach
 * the subscriber as items rather than as errors. ResultObserver forwards onSubscribe and
 * onComplete unchanged, and wraps both each response and the upstream error.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observable;

import retrofit2.Response;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps every outcome in Result. A response becomes Result.response(response). An upstream error becomes
 * Result.error(throwable) followed by onComplete, not onError.
 */
final class ResultObservable<T> extends Observable<Result<T>> {
  private final Observable<Response<T>> upstream;

  ResultObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override protected void subscribeActual(Observer<? super Result<T>> observer) {
    upstream.subscribe(new ResultObserver<T>(observer));
  }

  private static class ResultObserver<R> implements Observer<Response<R>> {
    private final Observer<? super Result<R>> downstream;

    ResultObserver(Observer<? super Result<R>> observer) {
      this.downstream = observer;
    }

    @Override public void onSubscribe(Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(Response<R> response) {
      downstream.onNext(Result.response(response));
    }

    @Override public void onError(Throwable throwable) {
      try {
        downstream.onNext(Result.error(throwable));
      } catch (Throwable t) {
        // If the subscriber throws while taking the error item, that throwable is sent to onError
        // and onComplete is skipped. A further failure there goes to RxJavaPlugins together with
        // it.
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
        return;
      }
      // Reached only after the error item was delivered.
      downstream.onComplete();
    }

    @Override public void onComplete() {
      downstream.onComplete();
    }
  }
}
