/*
 * Sets per-item grid offsets. Every item gets a left gap of spacing unless its position is a
 * multiple of spanCount. A bottom gap of spacing is kept only for the first spanCount positions,
 * and only when columnCount is above 1; all other items get a bottom of 0.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//GridLayoutManager 分割线
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int columnCount;
    private int spacing;
    private int spanCount;

    public GridItemDecoration(int columnCount, int spanCount, int spacing) {
        this.columnCount = columnCount;
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                                RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;

        // Example with spanCount 3: positions 0 and 3 get no left gap, while 1, 2, 4 and 5 do.
        if(parent.getChildLayoutPosition(view) % spanCount == 0) {//左边缘
            outRect.left = 0;
        }

        if(columnCount > 1) {
            // Position divided by spanCount is the row index, so only row 0 keeps its bottom gap.
            // With spanCount 3, position 2 keeps it and position 3 loses it.
            if (parent.getChildLayoutPosition(view)/spanCount > 0)
                outRect.bottom = 0;
        }

        else
            outRect.bottom = 0;
    }
}
