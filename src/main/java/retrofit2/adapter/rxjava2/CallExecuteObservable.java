package retrofit2.adapter.rxjava2;

import io.reactivex.Observer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observable;

import retrofit2.Response;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Runs call.execute() synchronously, so subscribing does not return until the call does. Each
 * subscription works on its own originalCall.clone() result.
 */
final class CallExecuteObservable<T> extends Observable<Response<T>> {
  private final retrofit2.Call<T> originalCall;

  CallExecuteObservable(retrofit2.Call<T> originalCall) {
    this.originalCall = originalCall;
  }

  @Override protected void subscribeActual(Observer<? super Response<T>> observer) {
    retrofit2.Call<T> call = originalCall.clone();
    CallDisposable disposable = new CallDisposable(call);
    observer.onSubscribe(disposable);

    // Becomes true just before onComplete, so an exception thrown from onComplete goes to RxJavaPlugins.onError
    // instead of a second terminal onError.
    boolean terminated = false;
    try {
      Response<T> response = call.execute();
      // Checked before each signal because dispose may happen during call.execute() or inside onNext.
      if (!disposable.isDisposed()) {
        observer.onNext(response);
      }
      if (!disposable.isDisposed()) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      Exceptions.throwIfFatal(t);
      if (terminated) {
        RxJavaPlugins.onError(t);
      } else if (!disposable.isDisposed()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
      }
    }
  }

  private static final class CallDisposable implements Disposable {
    private final retrofit2.Call<?> call;
    private volatile boolean disposed;

    CallDisposable(retrofit2.Call<?> call) {
      this.call = call;
    }

    @Override public void dispose() {
      disposed = true;
      call.cancel();
    }

    @Override public boolean isDisposed() {
      return disposed;
    }
  }
}
