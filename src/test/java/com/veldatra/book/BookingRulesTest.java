package com.veldatra.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dalroren.AppStart;
import com.veldatra.book.entity.BooksPeriod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.ListPageUtil;
import unnamed.OrderBooksDbManager;

/** The booking rules: when a desk is taken, and which period the pane shows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BookingRulesTest {

    /** A desk is taken only by a booking on that very desk at the same date, period and time. */
    @Test
    public void onlyTheSameDeskAtTheSameTimeConflicts() {
        Application app = AppStart.start();
        OrderBooksDbManager db = new OrderBooksDbManager(app);
        db.updateToPhone(BookingPaneFixture.booking("Li", "12", "C12", 20991231, "18:00"));

        assertNull(db.getConflictDesks(BookingPaneFixture.booking("Li", "1", "A1", 20991231, "18:00"), false));
        assertNull(db.getConflictDesks(BookingPaneFixture.booking("Li", "12", "C12", 20991231, "18:30"), false));
        HashMap<String, String> taken = db.getConflictDesks(BookingPaneFixture.booking("Li", "12", "C12", 20991231, "18:00"), false);
        assertEquals("12,", taken.get("deskId"));
        assertEquals("C12,", taken.get("deskNum"));
    }

    /** The pane opens on the period the time falls in, else the last one begun, else the first. */
    @Test
    public void thePeriodShownIsTheOneNowOrLastBegun() {
        List<BooksPeriod> periods = Arrays.asList(new BooksPeriod("1", "Lunch", "1", "11:00", "14:00", "0"),
                new BooksPeriod("2", "Dinner", "2", "17:00", "21:00", "0"));
        assertEquals(1, ListPageUtil.findPeriodId(periods, 1200));
        assertEquals(1, ListPageUtil.findPeriodId(periods, 1530));
        assertEquals(2, ListPageUtil.findPeriodId(periods, 2230));
        assertEquals(1, ListPageUtil.findPeriodId(periods, 900));
    }
}
