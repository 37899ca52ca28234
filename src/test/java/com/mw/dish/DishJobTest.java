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
import com.veldatra.activitys.AppMainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.QueueGlobal;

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
        // the shop as the login leaves it: its session and the dish feature
        QueueGlobal.getCurrentShop().sessionId = "S1";
        QueueGlobal.getCurrentShop().bDishEn = true;

        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        main.findViewById(com.dalroren.R.id.left_btn_smartdish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_dish);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dish_btn_sellout).performClick();
        waitFor(() -> server.dish(11).getInt("status") == 2);
        assertEquals("S1", server.requests("order.updateItem").get(0).get("SessionID"));
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.dish_btn_on_sale).getVisibility() == View.VISIBLE);
        server.stop();
    }

}
