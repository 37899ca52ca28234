package com.raldelor.android.mweebase.component.net;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on the io threads and delivers on the main thread; a reply with a non-zero errno
 * becomes a {@link ServiceException}.
 */
public class ResponseTransformer<T> implements ObservableTransformer<BNetWorkResponse<T>, BNetWorkResponse<T>> {

    @Override
    public ObservableSource<BNetWorkResponse<T>> apply(Observable<BNetWorkResponse<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .map(new Function<BNetWorkResponse<T>, BNetWorkResponse<T>>() {
                    @Override
                    public BNetWorkResponse<T> apply(BNetWorkResponse<T> response) {
                        if (response.errno != 0) {
                            throw new ServiceException(response.errno, response.errmsg);
                        }
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
