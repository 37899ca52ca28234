package com.mw.tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Today's date fields, for the date pickers that open on today.
 */
public class DateTools {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Zero-based, as Calendar.MONTH. */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
	public static int getDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
