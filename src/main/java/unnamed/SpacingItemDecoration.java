/*
 * Gives every RecyclerView child the same margin on all four sides.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
  private int spacing;

  public SpacingItemDecoration(int spacing) {
    // The dp value is converted to pixels once, using the application context; adjacent items end
    // up twice this far apart, for example 8dp for a spacing of 4.
    this.spacing = DeviceUtil.dip2px(AppContext.getContext(), spacing);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    /**设置子child偏移量*/
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
