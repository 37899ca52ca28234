package com.mw.dish;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.mw.dish.standin.DishServer;
import com.mw.queue.R;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DishManageFragment;
import unnamed.QueueGlobal;

/** Dish management against the dish stand-in, which the "dish.server.base" setting points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DishJobTest {

    @Test
    public void soldOutReachesTheServerAndShowsInTheList() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        DishServer server = new DishServer();
        String root = server.start();
        System.setProperty("dish.server.base", root.substring(0, root.length() - 1));
        server.addType(1, "Hot dishes");
        server.addType(2, "Drinks");
        server.addDish(11, 1, "Mapo tofu", 18, 1);
        server.addDish(12, 1, "Kung pao chicken", 32, 1);
        server.addDish(21, 2, "Tea", 5, 1);
        ShopInfo shop = new ShopInfo();
        shop.sessionId = "S1";
        QueueGlobal.setCurrentShop(shop);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DishManageFragment.newInstance("")).commitNow();
        ListView list = (ListView) host.findViewById(R.id.lv_dish);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dish_btn_sellout).performClick();
        waitFor(() -> server.dish(11).getInt("status") == 2);
        assertEquals("S1", server.requests("order.updateItem").get(0).get("SessionID"));
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.dish_btn_on_sale).getVisibility() == View.VISIBLE);
        server.stop();
    }

}
