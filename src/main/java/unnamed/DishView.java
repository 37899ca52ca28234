/*
 * Callbacks the dish presenter uses to drive the screen and read the session id.
 */
package unnamed;

public interface DishView {

    void onDishesLoaded();

    void onEmpty();

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    String getSessionId();

    void notifyDataChanged();
}
