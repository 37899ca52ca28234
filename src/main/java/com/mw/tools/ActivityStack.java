package com.mw.tools;

import android.content.Context;
import android.view.View;

import com.mw.tools.views.SmartLoadingView;

/**
 * Switches a page between its content and its loading view (spinner, no data, error). One
 * instance serves the current page; release or clear drops it when the page goes.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private Context context;

	private ActivityStack(Context context) {
		this.context = context;
	}

	public static synchronized ActivityStack getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new ActivityStack(context);
		}
		return instance;
	}

	public static ActivityStack get(Context context) {
		return getInstance(context);
	}

	public static ActivityStack with(Context context) {
		return getInstance(context);
	}

	public static synchronized void release() {
		instance = null;
	}

	public static void clear() {
		release();
	}

	/** Hides the content and spins the loading view. */
	public void showLoading(View content, SmartLoadingView loadingView) {
		content.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
	}

	/** Shows the content and puts the loading view away. */
	public void showContent(View content, SmartLoadingView loadingView) {
		loadingView.hideNoData();
		loadingView.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}

	public void hideLoading(View content, SmartLoadingView loadingView) {
		showContent(content, loadingView);
	}

	/** Puts the loading view away and leaves the content as it is. */
	public void hideLoadingView(SmartLoadingView loadingView) {
		loadingView.setVisibility(View.GONE);
	}

	public void showNoData(SmartLoadingView loadingView) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showNoData();
	}

	public void showEmpty(SmartLoadingView loadingView) {
		showNoData(loadingView);
	}

	/** Shows the error icon; a tap on it asks the view's listener to retry. */
	public void showError(SmartLoadingView loadingView) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError();
	}
}
