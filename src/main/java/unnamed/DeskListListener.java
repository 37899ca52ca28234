/*
 * Callback that receives an updated array of desk records.
 */
package unnamed;

import com.mw.queue.entity.DeskInfo;

public interface DeskListListener {
    /**
     * 响应台位更新回调
     */
    public void onDesksUpdated(DeskInfo[] desks);
}
