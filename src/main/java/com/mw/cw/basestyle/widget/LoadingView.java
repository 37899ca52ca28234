package com.mw.cw.basestyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mw.tools.views.SmartLoadingView;

import unnamed.RetryClickListener;

/**
 * The loading, error and no-data states of a page that loads its data; a tap on the error icon
 * asks the retry listener to load again.
 */
public class LoadingView extends SmartLoadingView {

    public interface OnRetryListener {
        void onRetry();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading() {
        setVisibility(VISIBLE);
        showLoading();
    }

    public void setLoadError() {
        setVisibility(VISIBLE);
        showError();
    }

    public void setNoData() {
        setVisibility(VISIBLE);
        showNoData();
    }

    /** The data is there: the spinner stops and the view steps aside. */
    public void setLoadSuccess() {
        hideNoData();
        setVisibility(GONE);
    }

    public void setOnRetryListener(final OnRetryListener listener) {
        setLoadingListener(new RetryClickListener() {
            @Override
            public void callClickRetry(View view) {
                listener.onRetry();
            }
        });
    }

    /** Stops the spinner; called when the page goes away. */
    public void release() {
        hideNoData();
    }

    public void destroy() {
        release();
    }
}
