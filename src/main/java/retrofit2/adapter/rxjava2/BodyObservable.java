package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.z;

import retrofit2.r;

import unnamed.bes;
import unnamed.blh;

/**
 * Emits f() of each upstream r. When e() is false it sends an HttpException built from that r
 * instead, and does not forward the later upstream terminal event.
 */
final class BodyObservable<T> extends z<T> {
  private final z<r<T>> upstream;

  BodyObservable(z<r<T>> upstream) {
    this.upstream = upstream;
  }

  @Override protected void a(ag<? super T> observer) {
    upstream.e(new BodyObserver<T>(observer));
  }

  private static class BodyObserver<R> implements ag<r<R>> {
    private final ag<? super R> downstream;
    /**
     * Set once onNext has sent an error downstream, so a later upstream onComplete or onError is
     * not forwarded a second time.
     */
    private boolean terminated;

    BodyObserver(ag<? super R> downstream) {
      this.downstream = downstream;
    }

    @Override public void onSubscribe(bes disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(r<R> response) {
      if (response.e()) {
        downstream.onNext(response.f());
      } else {
        terminated = true;
        HttpException t = new HttpException(response);
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          io.reactivex.exceptions.a.b(inner);
          blh.a(new CompositeException(t, inner));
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
        blh.a(broken);
      }
    }
  }
}
