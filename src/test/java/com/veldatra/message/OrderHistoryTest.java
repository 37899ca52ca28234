package com.veldatra.message;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.BookingPaneFixture;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.message.activity.MessageActivity;

import java.util.Arrays;

import org.junit.Test;

import unnamed.DateUtils;
import unnamed.NewOrderFragment;

/**
 * The booking messages, opened from the booking menu over the new-booking form, list the online bookings that
 * the booking sync stored, and not the shop's own.
 */
public class OrderHistoryTest extends BookingPaneFixture {

    @Test
    public void listsTheStoredOnlineBookings() throws Exception {
        NewOrderFragment pane = openPane();
        db.updateToPhone(booking("Li", null));
        OrderBooksEntity online = booking("Wang", "380");
        online.setId(501); // as the booking server sends it: its ids, not made on this device
        online.setOrderId("O501");
        online.setLocalinserttime("0");
        online.setInserttime("1765700000000");
        online.setSyncTime("1765700000000");
        // today, its time gone: the booking sync's clean-up of past bookings (every 2 s) keeps it, and it waits for no one
        online.setOrderDate(Integer.parseInt(DateUtils.getToday().getSpliceStr()));
        online.setOrderTime("00:00");
        db.syncOnlineOrders(Arrays.asList(online));

        MessageActivity history = (MessageActivity) follow(openForm(pane, R.id.null_item_relative1),
                "预订消息", MessageActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.lv_messageorder);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_messagename);
        assertTrue(name.getText().toString().startsWith("Wang"));
    }

    private static OrderBooksEntity booking(String name, String openKey) {
        // past: no new online booking waits, so the menu opens rather than its popup
        OrderBooksEntity order = booking(name, "12", "C12", 20201231, "18:00");
        order.setOpenKey(openKey);
        return order;
    }
}
