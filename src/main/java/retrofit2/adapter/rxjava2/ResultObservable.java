package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.z;

import retrofit2.r;

import unnamed.bes;
import unnamed.blh;

/**
 * Wraps every outcome in d. A response becomes d.a(response). An upstream error becomes
 * d.a(throwable) followed by onComplete, not onError.
 */
final class ResultObservable<T> extends z<d<T>> {
  private final z<r<T>> upstream;

  ResultObservable(z<r<T>> upstream) {
    this.upstream = upstream;
  }

  @Override protected void a(ag<? super d<T>> observer) {
    upstream.e(new ResultObserver<T>(observer));
  }

  private static class ResultObserver<R> implements ag<r<R>> {
    private final ag<? super d<R>> downstream;

    ResultObserver(ag<? super d<R>> observer) {
      this.downstream = observer;
    }

    @Override public void onSubscribe(bes disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(r<R> response) {
      downstream.onNext(d.a(response));
    }

    @Override public void onError(Throwable throwable) {
      try {
        downstream.onNext(d.a(throwable));
      } catch (Throwable t) {
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          io.reactivex.exceptions.a.b(inner);
          blh.a(new CompositeException(t, inner));
        }
        return;
      }
      downstream.onComplete();
    }

    @Override public void onComplete() {
      downstream.onComplete();
    }
  }
}
