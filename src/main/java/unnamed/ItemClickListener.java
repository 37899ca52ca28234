/*
 * Callback reporting a clicked item's view and its position.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int postion);
}
