package com.veldatra.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroren.R;
import com.mw.tools.AppContext;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.message.activity.MessageActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.OrderBooksDbManager;

/** The order history lists the online bookings that the booking sync stored, and not the shop's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderHistoryTest {

    @Test
    public void listsTheStoredOnlineBookings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        OrderBooksDbManager db = new OrderBooksDbManager(app);
        db.updateToPhone(booking("Li", null));
        OrderBooksEntity online = booking("Wang", "380");
        online.setId(501); // as the booking server sends it: its ids, not made on this device
        online.setOrderId("O501");
        online.setLocalinserttime("0");
        online.setInserttime("1765700000000");
        online.setSyncTime("1765700000000");
        db.syncOnlineOrders(Arrays.asList(online));

        MessageActivity history = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lv_messageorder);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_messagename);
        assertTrue(name.getText().toString().startsWith("Wang"));
    }

    private static OrderBooksEntity booking(String name, String openKey) {
        OrderBooksEntity order = new OrderBooksEntity();
        order.setName(name);
        order.setPhone("13900000000");
        order.setPeopleCount(2);
        order.setDeskId("12");
        order.setDeskNum("C12");
        order.setOrderDate(20991231);
        order.setAfternoonOrNight(2);
        order.setOrderTime("18:00");
        order.setStatus(1);
        order.setOpenKey(openKey);
        return order;
    }
}
