/*
 * Adapts a stream of Response objects into a stream of their bodies: subscribeActual wraps each
 * subscriber in a BodyObserver and subscribes it upstream, and that observer relays every upstream
 * signal. Its terminated flag is set by onNext on an unsuccessful response and read by onComplete
 * and onError, so the subscriber gets at most one terminal signal from this observer.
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
 * Emits body() of each upstream Response. When isSuccessful() is false it sends an HttpException built from that Response
 * instead, and does not forward the later upstream terminal event.
 */
final class BodyObservable<T> extends Observable<T> {
  private final Observable<Response<T>> upstream;

  BodyObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override protected void subscribeActual(Observer<? super T> observer) {
    upstream.subscribe(new BodyObserver<T>(observer));
  }

  private static class BodyObserver<R> implements Observer<Response<R>> {
    private final Observer<? super R> downstream;
    private boolean terminated;

    BodyObserver(Observer<? super R> downstream) {
      this.downstream = downstream;
    }

    @Override public void onSubscribe(Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(Response<R> response) {
      if (response.isSuccessful()) {
        downstream.onNext(response.body());
      } else {
        // Set before onError is sent, so that a later upstream onComplete is dropped and a later
        // upstream onError goes to RxJavaPlugins instead.
        terminated = true;
        HttpException t = new HttpException(response);
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          // Fatal throwables are rethrown; any other failure from the subscriber's onError is
          // reported to the global handler together with the HttpException.
          Exceptions.throwIfFatal(inner);
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
      }
    }

    @Override public void onComplete() {
      if (!terminated) {
        downstream.onComplete();
      }
    }

    @Override public void onError(Throwable throwable) {
      if (!terminated) {
        downstream.onError(throwable);
      } else {
        // onNext already forwarded an error downstream.
        Throwable broken = new AssertionError(
            "This should never happen! Report as a bug with the full stacktrace.");
        broken.initCause(throwable);
        RxJavaPlugins.onError(broken);
      }
    }
  }
}
