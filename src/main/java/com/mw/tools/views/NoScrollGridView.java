/*
 * Grid view that measures at the full height of all its rows instead of a limited viewport.
 */
package com.mw.tools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 *
 * 自定义GridView
 */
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
    // AT_MOST with a huge limit lets the grid take all the height it needs; shifting by 2 keeps
    // the size inside a MeasureSpec's 30-bit size field.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
