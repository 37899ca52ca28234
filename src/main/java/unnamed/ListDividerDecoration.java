/*
 * Decorates a RecyclerView according to the orientation set in the constructor, and both
 * getItemOffsets and onDraw branch on it so the space reserved and what is painted stay paired. In
 * a vertical list each item gets a bottom inset one text line tall, and a fixed label is drawn
 * near the top of the canvas beside the child at adapter position 0. In a horizontal list each
 * item gets a right inset the width of the theme's listDivider drawable, and that divider is drawn
 * after each visible child. The text paint keeps its default size unless initTextPaint is called.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-entry attribute array, so index 0 of the TypedArray read in the constructor is the
     * theme's listDivider drawable.
     */
    private static final int[]   ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Both constants alias LinearLayoutManager's values, so a layout manager's own orientation can
     * be passed in unchanged.
     */
    public static final  int     HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final  int     VERTICAL_LIST   = LinearLayoutManager.VERTICAL;

    /**
     * One paint both measures the bottom inset and draws the label, so changing its size changes
     * both together.
     */
    private Paint    textPaint;
    private Drawable divider;
    private int      orientation;

    /**
     * Reads the divider from the context's theme and recycles the TypedArray, as the
     * styled-attributes API requires, before validating orientation; an invalid value throws after
     * the divider is loaded.
     */
    public ListDividerDecoration(Context context, int orientation) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Only the two LinearLayoutManager orientations are accepted; any other value throws
     * IllegalArgumentException and leaves the current orientation unchanged.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Text size is in pixels. It also changes the bottom inset of each item in a vertical list,
     * since getItemOffsets measures with this paint.
     */
    public void initTextPaint() {
        textPaint.setTextSize(24);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == VERTICAL_LIST) {
            drawHeaderText(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == VERTICAL_LIST) {
            // The bottom inset is descent minus ascent, truncated: for example, ascent -22.3 and
            // descent 5.9 give 28.2, which becomes 28 pixels.
            outRect.set(0,0,0,(int) getTextHeight(textPaint));
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    public void drawHeaderText(Canvas c, RecyclerView parent) {
        final int left = parent.getLeft();
        final int right = left+parent.getWidth()-parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Every visible child is visited, including the last.
        for (int i = 0; i < childCount; i++) {
            // t() yields the adapter position of the first laid-out child
            int position = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition()+i;
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The sum equals 0 only when the first visible item is adapter position 0 and i is 0,
            // so once that item scrolls off nothing is drawn.
            if (position == 0) {
                final float width = measureTextWidth(textPaint, "空桌状态");
                final float height = getTextHeight(textPaint);
                // The y value is in canvas space, not relative to the child. With height 28,
                // ascent -22 and leading 0, the baseline sits at 14 + 22 = 36.
                c.drawText("空桌状态", child.getLeft(),height/2+getTextBaseline(textPaint), textPaint);
            }
        }

    }

    private float measureTextWidth(Paint paint,String text){
        return  paint.measureText(text);
    }

    private float getTextHeight(Paint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting it gives the full line height for the current text
        // size.
        return fontMetrics.descent-fontMetrics.ascent;
    }

    private float getTextBaseline(Paint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The distance from the top of a line to its baseline, including any extra leading.
        return fontMetrics.leading- fontMetrics.ascent;
    }

    /**
     * Draws a strip as tall as the divider's intrinsic height below each child except the last,
     * starting past the child's bottom margin and spanning the padded width.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Draws a strip after every visible child, starting past the child's right margin and spanning
     * the parent's padded height.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
