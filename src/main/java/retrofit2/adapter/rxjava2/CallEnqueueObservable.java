package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.z;

import retrofit2.r;

import unnamed.bes;
import unnamed.blh;

/**
 * Each subscription calls originalCall.e() and enqueues that result with a(callback). originalCall
 * itself is never run, so it can be subscribed again.
 */
final class CallEnqueueObservable<T> extends z<r<T>> {
  private final retrofit2.c<T> originalCall;

  CallEnqueueObservable(retrofit2.c<T> originalCall) {
    this.originalCall = originalCall;
  }

  @Override protected void a(final ag<? super r<T>> observer) {
    final retrofit2.c<T> call = originalCall.e();
    CallCallback<T> callback = new CallCallback<>(call, observer);
    // onSubscribe runs before the call is started, so the observer can dispose before any callback
    // arrives.
    observer.onSubscribe(callback);
    call.a(callback);
  }

  private static final class CallCallback<T> implements bes, retrofit2.e<T> {
    private final retrofit2.c<?> call;
    private final ag<? super r<T>> observer;
    /**
     * Volatile so that a dispose on another thread is seen by the callback checks.
     */
    private volatile boolean disposed;
    boolean done = false;

    CallCallback(retrofit2.c<?> call, ag<? super r<T>> observer) {
      this.call = call;
      this.observer = observer;
    }

    @Override public void a(retrofit2.c<T> call, r<T> response) {
      if (disposed) return;

      try {
        observer.onNext(response);

        if (!disposed) {
          // Set before onComplete so that a throw from onComplete goes to blh.a rather than to
          // onError after completion.
          done = true;
          observer.onComplete();
        }
      } catch (Throwable t) {
        if (done) {
          blh.a(t);
        } else if (!disposed) {
          try {
            observer.onError(t);
          } catch (Throwable inner) {
            io.reactivex.exceptions.a.b(inner);
            blh.a(new CompositeException(t, inner));
          }
        }
      }
    }

    @Override public void a(retrofit2.c<T> call, Throwable t) {
      if (call.d()) return;

      try {
        observer.onError(t);
      } catch (Throwable inner) {
        io.reactivex.exceptions.a.b(inner);
        blh.a(new CompositeException(t, inner));
      }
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
