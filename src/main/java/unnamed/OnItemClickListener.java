/*
 * Item click callback passing the clicked view and its position.
 */
package unnamed;

import android.view.View;

/**
 * 点击事件
 */
public interface OnItemClickListener {

    public void onItemClick(View view, int position);
}
