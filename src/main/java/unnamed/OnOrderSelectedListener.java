/*
 * Callback receiving the order entity that was selected.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;

public interface OnOrderSelectedListener {
    public void onOrderSelected(OrderBooksEntity orderEntity);
}
