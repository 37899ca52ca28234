/*
 * Callback that receives the list of loaded desk entities.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.ArrayList;

public interface OnDesksLoadedListener {
    public void onDesksLoaded(ArrayList<OrderBooksDeskEntity> desks);
}
