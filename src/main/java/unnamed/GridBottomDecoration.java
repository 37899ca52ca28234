/*
 * Gives each grid item a bottom gap of spacing, except items in the last row, which get none. Rows
 * are computed from the item count and column count fixed at construction.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridBottomDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fixed at construction, so it has to match the adapter's current size for the right row to
     * lose its gap.
     */
    private int itemCount;
    private int columnCount;
    private int spacing;

    public GridBottomDecoration(int itemCount, int columnCount, int spacing) {
        this.itemCount = itemCount;
        this.columnCount = columnCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                                RecyclerView parent, RecyclerView.State state) {
        //GridLayoutManager 分割线
        int rowCount = itemCount % columnCount == 0 ?
                itemCount / columnCount
                : itemCount / columnCount + 1;

        // Positions are made 1-based so that ceiling division gives the row. Example: with 3
        // columns and 7 items there are 3 rows. Position 6 becomes 7, which is row 3, so its
        // bottom is 0. Position 5 becomes 6, which is row 2, so it gets spacing.
        int current =  parent.getChildLayoutPosition(view) + 1;
        int currentRow = current % columnCount == 0 ?
                current / columnCount
                : current / columnCount + 1;

        if(currentRow == rowCount) {//底部
            outRect.bottom = 0;
        }
        else
            outRect.bottom = spacing;
    }
}
