/*
 * A GridView that measures the height of all its rows instead of scrolling within a bounded
 * height. Only the height spec is replaced.
 */
package com.veldatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	private BaseAdapter adapter;

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the bound Integer.MAX_VALUE >> 2, which is 536870911, fits the spec's size
		// bits and lets the grid take the full height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
