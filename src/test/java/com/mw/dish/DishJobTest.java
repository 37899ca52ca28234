package com.mw.dish;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalroren.AppStart;
import com.mw.dish.standin.DishServer;
import com.mw.queue.R;
import com.veldatra.activitys.AppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** Dish management from the main screen's menu against the dish stand-in ("dish.server.base"). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class DishJobTest {

    @Test
    public void soldOutReachesTheServerAndShowsInTheList() throws Exception {
        DishServer server = new DishServer();
        server.addType(1, "Hot dishes");
        server.addType(2, "Drinks");
        server.addDish(11, 1, "Mapo tofu", 18, 1);
        server.addDish(12, 1, "Kung pao chicken", 32, 1);
        server.addDish(21, 2, "Tea", 5, 1);
        ListView list = openDishes(server, 2);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dish_btn_sellout).performClick();
        waitFor(() -> server.dish(11).getInt("status") == 2);
        assertEquals("session-shop1", server.requests("order.updateItem").get(0).get("SessionID"));
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.dish_btn_on_sale).getVisibility() == View.VISIBLE);
        server.stop();
    }

    @Test
    public void aSoldOutDishShowsTheSoldOutLabel() throws Exception {
        DishServer server = new DishServer();
        server.addType(1, "Hot dishes");
        server.addDish(11, 1, "Mapo tofu", 18, 2);
        ListView list = openDishes(server, 1);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.dish_txt_dish_sellout).getVisibility());
        server.stop();
    }

    @Test
    public void aTypeWithNoDishesShowsAnEmptyList() throws Exception {
        DishServer server = new DishServer();
        server.addType(1, "Hot dishes");
        server.addType(2, "Soups");
        server.addDish(11, 1, "Mapo tofu", 18, 1);
        ListView list = openDishes(server, 1);
        ((ViewGroup) list.getRootView().findViewById(R.id.ll_disht_tab)).getChildAt(1).performClick();
        assertEquals(0, list.getAdapter().getCount());
        server.stop();
    }

    @Test
    public void aPriceThatIsNoNumberIsNotSent() throws Exception {
        DishServer server = new DishServer();
        server.addType(1, "Hot dishes");
        server.addDish(11, 1, "Mapo tofu", 18, 1);
        ListView list = openDishes(server, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.dish_btn_modify_price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.edt_money);
        price.setText("1.2.");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(dialog.isShowing());
        price.setText("20");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> server.dish(11).getDouble("price") == 20);
        assertEquals(1, server.requests("order.updateItem").size());
        server.stop();
    }

    /** The dish pane from the main screen's menu, once it lists the given number of dishes. */
    private static ListView openDishes(DishServer server, int count) throws Exception {
        String root = server.start();
        System.setProperty("dish.server.base", root.substring(0, root.length() - 1));
        AppStart.start();
        AppMainActivity main = AppStart.loginBehindLicence(1, 2).get(); // a shop with the queue and dishes
        main.findViewById(com.dalroren.R.id.left_btn_smartdish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_dish);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

}
