/*
 * Grid divider that spaces cells apart except at the edges: items in the last column or last row
 * get zero offsets, the rest get DividerItemDecoration's usual offsets.
 */
package com.raldelor.smartcatering.widget.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

public class GridSpacingItemDecoration extends DividerItemDecoration {

    protected final int spanCount;
    protected final int rowCount;

    public GridSpacingItemDecoration(Context context, int orientation, int rowCount, int spanCount) {
        super(context, orientation);
        this.rowCount = rowCount;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION)
            return;
        state.getItemCount();

        // 最后一列和最后一行不画分割线
        if ((pos % spanCount == spanCount - 1) || pos >= spanCount * (rowCount - 1)) {

            // With spanCount 3 and rowCount 4, positions 2, 5 and 8 end a row and 9 to 11 form the
            // last row, so all six get no spacing.
            outRect.set(0, 0, 0, 0);
        } else
            super.getItemOffsets(outRect, view, parent, state);
    }
}
