/*
 * Keeps the last dish list returned by the server, turns it into the arrays the view needs, and
 * sends status and price changes for single dishes. loadDishes wraps the request in showLoading
 * and hideLoading and stores a non-null response before calling onDishesLoaded, so the getters
 * return empty arrays until a response has arrived. The type getters sort the stored type list by
 * id in place on each call, so ids and names line up index by index. Updates change the local Dish
 * only after the server reports success, then ask the view to refresh.
 */
package unnamed;

import com.mw.dish.entity.Dish;
import com.mw.dish.entity.DishType;
import com.mw.dish.model.response.DishListResponse;
import com.mw.dish.model.response.UpdateDishResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DishPresenter {
    private DishView view;
    private DishApi api;
    /**
     * Latest non-null list response; each successful load replaces it.
     */
    private DishListResponse dishList;

    public DishPresenter(DishView view) {
        this.view = view;
        this.api = DishApi.getInstance();
    }

    public void loadDishes() {
        view.showLoading();

        api.getDishList(view.getSessionId(), new TypedHttpCallback<DishListResponse>() {
            @Override
            public void onSuccess(DishListResponse data) {
                view.hideLoading();
                if (data != null) {
                    dishList = data;
                    view.onDishesLoaded();
                } else {
                    // A null body leaves the previous list in place and only shows a message.
                    view.showMessage("没有菜品");
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors only hide the loader; the code and message are not passed to the view.
                view.hideLoading();
            }
        });
    }

    public int[] getTypeIds() {
        int[] ids = new int[0];
        if (dishList == null || dishList.getTypes() == null) return ids;

        sortTypes();

        ids = new int[dishList.getTypes().size()];
        List<DishType> types = dishList.getTypes();
        for (int i = 0; i < types.size(); i++) {
            ids[i] = types.get(i).getId();
        }

        return ids;
    }

    public String[] getTypeNames() {
        String[] names = new String[0];
        if (dishList == null || dishList.getTypes() == null) return names;

        sortTypes();

        names = new String[dishList.getTypes().size()];
        List<DishType> types = dishList.getTypes();
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).getName();
        }

        return names;
    }

    /**
     * Sorts by id ascending, e.g. ids 7, 3, 5 become 3, 5, 7; the response's own list is
     * reordered.
     */
    private void sortTypes() {
        Collections.sort(dishList.getTypes(), new Comparator() {
            public int compare(Object o1, Object o2) {
                return this.compareById((DishType) o1, (DishType) o2);
            }

            public int compareById(DishType type1, DishType type2) {
                return type1.getId() > type2.getId() ? 1 :
                        (type1.getId() < type2.getId() ? -1 : 0);
            }
        });
    }

    public Dish[] getDishes() {
        Dish[] dishes = new Dish[0];
        if (dishList == null || dishList.getGoods() == null) return dishes;

        // Sorts the stored goods by goodId ascending in place, then copies them into a new array.
        Collections.sort(dishList.getGoods(), new Comparator() {
            public int compare(Object dish1, Object dish2) {
                return this.compareByGoodId((Dish) dish1, (Dish) dish2);
            }

            public int compareByGoodId(Dish dish1, Dish dish2) {
                return dish1.getGoodId() > dish2.getGoodId() ? 1 :
                        (dish1.getGoodId() < dish2.getGoodId() ? -1 : 0);
            }
        });

        return dishList.getGoods().toArray(new Dish[0]);
    }

    /**
     * Status code 2 marks the dish sold out.
     */
    public void markDishSoldOut(Dish dish) {
        setDishStatus(dish, 2);
    }

    /**
     * Status code 1 puts the dish back on sale.
     */
    public void markDishAvailable(Dish dish) {
        setDishStatus(dish, 1);
    }

    private void setDishStatus(Dish dish, final int status) {
        view.showLoading();
        api.updateDishStatus(view.getSessionId(), status, dish.getGoodId(), new TypedHttpCallback<UpdateDishResponse>() {
            @Override
            public void onSuccess(UpdateDishResponse data) {
                view.hideLoading();
                // The local Dish changes only on success, so a failed request leaves the shown
                // status as it was.
                dish.setStatus(status);
                view.notifyDataChanged();
            }

            @Override
            public void onError(int code, String message) {
                view.hideLoading();
            }
        });
    }

    public void updateDishPrice(final Dish dish, final double price) {
        view.showLoading();
        api.updateDishPrice(view.getSessionId(), price, dish.getGoodId(), new TypedHttpCallback<UpdateDishResponse>() {
            @Override
            public void onSuccess(UpdateDishResponse data) {
                view.hideLoading();
                dish.setPrice(price);
                view.notifyDataChanged();
            }

            @Override
            public void onError(int code, String message) {
                view.hideLoading();
            }
        });
    }
}
