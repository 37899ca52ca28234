/*
 * Adds spacing below each label row in a RecyclerView backed by LabelAdapter, and draws a thin
 * grey line where a priority group ends. getItemOffsets and drawDividers both ask the adapter's
 * isLastInPriority, so the wider gap and the line fall on the same rows. The parent's adapter has
 * to be a LabelAdapter, or the casts in both methods throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mw.queue.entity.QNumLabel;

import java.util.ArrayList;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private ArrayList<QNumLabel> labels;
    private Paint paint;

    public DividerDecoration(Context context, int dividerHeight, ArrayList<QNumLabel> labels){
        this.dividerHeight = dividerHeight;
        this.labels = labels;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#D8D8D8"));
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if ( ((LabelAdapter)parent.getAdapter()).isLastInPriority(position) ) {
            // The last row of a group gets the whole gap so the line has room to sit in it. With
            // dividerHeight 20, that row gets 20 and every other row gets 10; integer division
            // means 15 gives 7.
            outRect.bottom = dividerHeight;
        }
        else {
            outRect.bottom = dividerHeight / 2;
        }

        outRect.left = 0;
        outRect.top = 0;
        outRect.right = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    public void drawDividers(Canvas canvas, RecyclerView parent){
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        LabelAdapter adapter = (LabelAdapter)parent.getAdapter();
        //get child count
        int childCount = parent.getChildCount();

        // The loop stops before the last attached child, so no line is drawn under the bottom
        // visible row.
        for (int i = 0; i < childCount - 1; i++) {
            // Get child
            View child = parent.getChildAt(i);
            if ( !adapter.isLastInPriority(parent.getChildAdapterPosition(child)) ) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Line sits in the middle of the gap below the child
            int top = child.getBottom() + params.bottomMargin + dividerHeight / 2;
            int bottom = top + 1;
            canvas.drawLine(left, top, right, bottom, paint);
        }
    }
}
