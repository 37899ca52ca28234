/*
 * Runs a Retrofit call asynchronously as an Observable that emits one Response and then completes.
 * Each subscription clones the call and builds a CallCallback, which serves both as the
 * subscriber's Disposable and as the call's Callback. Disposing sets the volatile disposed flag
 * and cancels the clone. The callback methods read that flag, or the call's cancelled state,
 * before they signal.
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
 * Each subscription calls originalCall.clone() and enqueues that result with a(callback). originalCall
 * itself is never run, so it can be subscribed again.
 */
final class CallEnqueueObservable<T> extends Observable<Response<T>> {
  private final retrofit2.Call<T> originalCall;

  CallEnqueueObservable(retrofit2.Call<T> originalCall) {
    this.originalCall = originalCall;
  }

  @Override protected void subscribeActual(final Observer<? super Response<T>> observer) {
    final retrofit2.Call<T> call = originalCall.clone();
    CallCallback<T> callback = new CallCallback<>(call, observer);
    // Handed over before enqueue, so the subscriber can dispose before any callback is possible.
    observer.onSubscribe(callback);
    call.enqueue(callback);
  }

  private static final class CallCallback<T> implements Disposable, retrofit2.Callback<T> {
    private final retrofit2.Call<?> call;
    private final Observer<? super Response<T>> observer;
    private volatile boolean disposed;
    boolean done = false;

    CallCallback(retrofit2.Call<?> call, Observer<? super Response<T>> observer) {
      this.call = call;
      this.observer = observer;
    }

    @Override public void onResponse(retrofit2.Call<T> call, Response<T> response) {
      if (disposed) return;

      try {
        observer.onNext(response);

        // Checked again because the subscriber may dispose from inside onNext, in which case
        // onComplete is skipped.
        if (!disposed) {
          // Set before onComplete so that a throw from onComplete goes to RxJavaPlugins.onError rather than to
          // onError after completion.
          done = true;
          observer.onComplete();
        }
      } catch (Throwable t) {
        if (done) {
          RxJavaPlugins.onError(t);
        } else if (!disposed) {
          try {
            observer.onError(t);
          } catch (Throwable inner) {
            Exceptions.throwIfFatal(inner);
            RxJavaPlugins.onError(new CompositeException(t, inner));
          }
        }
      }
    }

    @Override public void onFailure(retrofit2.Call<T> call, Throwable t) {
      // A failure on a cancelled call, such as one cancelled through dispose, is not reported.
      if (call.isCanceled()) return;

      try {
        observer.onError(t);
      } catch (Throwable inner) {
        Exceptions.throwIfFatal(inner);
        RxJavaPlugins.onError(new CompositeException(t, inner));
      }
    }

    @Override public void dispose() {
      // The flag is raised before cancel, so onResponse drops any response that arrives in the
      // meantime.
      disposed = true;
      call.cancel();
    }

    @Override public boolean isDisposed() {
      return disposed;
    }
  }
}
