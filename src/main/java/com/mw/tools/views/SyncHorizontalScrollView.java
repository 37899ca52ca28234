/*
 * Horizontal scroll view that copies each change of its own scroll position onto an optional
 * second view.
 */
package com.mw.tools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时, 增加 syncView可用于同步其他 View（HorizontalScrollView）横向滚动
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View syncView;
	
	public View getSyncView() {
		return syncView;
	}

	public void setSyncView(View syncView) {
		this.syncView = syncView;
	}

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		if (syncView != null){
			// View.scrollTo calls onScrollChanged only when the position actually changes, so two
			// of these views synced to each other stop after one round.
			syncView.scrollTo(l, t);
		}
	}
	
}
