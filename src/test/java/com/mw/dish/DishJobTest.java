package com.mw.dish;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalroren.AppStart;
import com.mw.dish.standin.DishServer;
import com.mw.queue.R;
import com.veldatra.activitys.AppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Dish management from the main screen's menu against the dish stand-in ("dish.server.base"). */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class DishJobTest {

    @Test
    public void soldOutReachesTheServerAndShowsInTheList() throws Exception {
        DishServer server = new DishServer();
        String root = server.start();
        System.setProperty("dish.server.base", root.substring(0, root.length() - 1));
        server.addType(1, "Hot dishes");
        server.addType(2, "Drinks");
        server.addDish(11, 1, "Mapo tofu", 18, 1);
        server.addDish(12, 1, "Kung pao chicken", 32, 1);
        server.addDish(21, 2, "Tea", 5, 1);
        AppStart.start();
        AppMainActivity main = AppStart.loginBehindLicence(1, 2).get(); // a shop with the queue and dishes
        main.findViewById(com.dalroren.R.id.left_btn_smartdish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_dish);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dish_btn_sellout).performClick();
        waitFor(() -> server.dish(11).getInt("status") == 2);
        assertEquals("session-shop1", server.requests("order.updateItem").get(0).get("SessionID"));
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.dish_btn_on_sale).getVisibility() == View.VISIBLE);
        server.stop();
    }

}
