/*
 * GridView that measures itself tall enough for all its rows, so an enclosing scroll view does the
 * scrolling; the constructors only pass through.
 */
package com.veldatra.member.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可在ScrollView中使用，展开显示全部内容的GridView
 */
public class ScrollableGridView extends GridView {
	public ScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollableGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView report its full rows height; shifting right by 2
		// fits the value into the 30 size bits of a MeasureSpec, whose top 2 bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
