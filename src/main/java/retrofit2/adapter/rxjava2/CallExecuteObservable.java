package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.z;

import retrofit2.r;

import unnamed.bes;
import unnamed.blh;

/**
 * Runs call.a() synchronously, so subscribing does not return until the call does. Each
 * subscription works on its own originalCall.e() result.
 */
final class CallExecuteObservable<T> extends z<r<T>> {
  private final retrofit2.c<T> originalCall;

  CallExecuteObservable(retrofit2.c<T> originalCall) {
    this.originalCall = originalCall;
  }

  @Override protected void a(ag<? super r<T>> observer) {
    retrofit2.c<T> call = originalCall.e();
    CallDisposable disposable = new CallDisposable(call);
    observer.onSubscribe(disposable);

    // Becomes true just before onComplete, so an exception thrown from onComplete goes to blh.a
    // instead of a second terminal onError.
    boolean terminated = false;
    try {
      r<T> response = call.a();
      // Checked before each signal because dispose may happen during call.a() or inside onNext.
      if (!disposable.isDisposed()) {
        observer.onNext(response);
      }
      if (!disposable.isDisposed()) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      io.reactivex.exceptions.a.b(t);
      if (terminated) {
        blh.a(t);
      } else if (!disposable.isDisposed()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          io.reactivex.exceptions.a.b(inner);
          blh.a(new CompositeException(t, inner));
        }
      }
    }
  }

  private static final class CallDisposable implements bes {
    private final retrofit2.c<?> call;
    private volatile boolean disposed;

    CallDisposable(retrofit2.c<?> call) {
      this.call = call;
    }

    @Override public void dispose() {
      disposed = true;
      call.c();
    }

    @Override public boolean isDisposed() {
      return disposed;
    }
  }
}
