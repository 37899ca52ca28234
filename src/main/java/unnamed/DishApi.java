/*
 * Builds and sends the requests for the dish list and for changing one dish's status or price, all
 * through one shared instance. Each method starts a new request builder, sets a URL derived from
 * HOST, adds its own parameters plus the API version and the session id, attaches the caller's
 * typed callback and executes. Results reach the caller only through that callback. Both update
 * methods post to the same endpoint and differ only in whether a Status or a Price number is sent.
 */
package unnamed;

import com.mw.dish.model.response.DishListResponse;
import com.mw.dish.model.response.UpdateDishResponse;
import com.dalroren.BuildConfig;

import cn.raldelor.android.table.okhttp.HttpRequest;

public class DishApi {
    /**
     * The host is fixed when the class loads; the setting "dish.server.base" (no trailing slash) points it at another server.
     */
    public static final String HOST = System.getProperty("dish.server.base", BuildConfig.API_TEST ? BuildConfig.API_HOST : "http://dish-api.example");
    public static final String API_VERSION = "V4";
    public static final String DISH_B_API_PATH = HOST + "/b/api/";
    public static final String DISH_LIST_API_PATH = DISH_B_API_PATH + "order.goodlist";
    public static final String DISH_UPDATE_API_PATH = DISH_B_API_PATH + "order.updateItem";

    private static DishApi instance = new DishApi();

    private DishApi() {
    }

    public static DishApi getInstance() {
        return instance;
    }

    /**
     * Property and Cursor are always sent as the fixed text "0"; only the session id varies from
     * call to call.
     */
    public void getDishList(String sessionId, TypedHttpCallback<DishListResponse> callback) {
        HttpRequest.newRequestBuilder()
                .url(DISH_LIST_API_PATH)
                .addParam("Property", "0")
                .addParam("Cursor", "0")
                .addParam("apiVersion", DishApi.API_VERSION)
                .addParam("SessionID", sessionId)
                .callback(callback)
                .execute();
    }

    /**
     * The status is passed through unchanged as a number; the presenter sends 2 for sold out and 1
     * for back on sale.
     */
    public void updateDishStatus(String sessionId, int status, int goodId, TypedHttpCallback<UpdateDishResponse> callback) {
        HttpRequest.newRequestBuilder()
                .url(DISH_UPDATE_API_PATH)
                .addNumberParam("GoodID", goodId)
                .addNumberParam("Status", status)
                .addParam("apiVersion", DishApi.API_VERSION)
                .addParam("SessionID", sessionId)
                .callback(callback)
                .execute();
    }

    /**
     * The price is sent as a number with no rounding here; the fragment's input watcher already
     * limits it to two decimal places.
     */
    public void updateDishPrice(String sessionId, double price, int goodId, TypedHttpCallback<UpdateDishResponse> callback) {
        HttpRequest.newRequestBuilder()
                .url(DISH_UPDATE_API_PATH)
                .addNumberParam("GoodID", goodId)
                .addNumberParam("Price", price)
                .addParam("apiVersion", DishApi.API_VERSION)
                .addParam("SessionID", sessionId)
                .callback(callback)
                .execute();
    }
}
