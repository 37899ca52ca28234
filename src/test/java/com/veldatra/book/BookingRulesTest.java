package com.veldatra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.mw.tools.AppContext;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.OrderBooksDbManager;

/** A desk is taken only by a booking on that very desk at the same date, period and time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookingRulesTest {

    @Test
    public void onlyTheSameDeskAtTheSameTimeConflicts() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        OrderBooksDbManager db = new OrderBooksDbManager(app);
        db.updateToPhone(booking("12", "C12", "18:00"));

        assertNull(db.getConflictDesks(booking("1", "A1", "18:00"), false));
        assertNull(db.getConflictDesks(booking("12", "C12", "18:30"), false));
        HashMap<String, String> taken = db.getConflictDesks(booking("12", "C12", "18:00"), false);
        assertEquals("12,", taken.get("deskId"));
        assertEquals("C12,", taken.get("deskNum"));
    }

    private static OrderBooksEntity booking(String deskId, String deskNum, String time) {
        OrderBooksEntity order = new OrderBooksEntity();
        order.setName("Li");
        order.setPhone("13900000000");
        order.setPeopleCount(2);
        order.setDeskId(deskId);
        order.setDeskNum(deskNum);
        order.setOrderDate(20991231);
        order.setAfternoonOrNight(2);
        order.setOrderTime(time);
        order.setStatus(1);
        return order;
    }
}
