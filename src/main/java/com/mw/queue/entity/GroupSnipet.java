/*
 * Describes when a queue group is open. It combines an hour-minute window with the days it applies
 * to, given as a weekday bitmask, an optional holiday flag and an optional list of custom dates.
 * In the date check, a holiday or custom-date match counts on its own, apart from the weekday
 * bits. The time checks compare formatted hour-minute strings against startTime and endTime.
 * getSuiteTimeResult folds both checks into one of four codes, which getSuiteResult maps to a
 * message. equals and hashCode use only snipId.
 */
package com.mw.queue.entity;

import android.support.annotation.IntDef;
import android.support.annotation.IntRange;

import com.google.gson.annotations.SerializedName;
import com.mw.queue.util.DateFormats;
import com.mw.tools.DateTools;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GroupSnipet implements Serializable {
    @SerializedName("groupId")
    public int snipId;
    public String startTime;
    public String endTime;
    @SerializedName("week")
    public int weekRule;
    @SerializedName("holidayEnable")
    public int holidayEnabled;
    @SerializedName("customDateEnable")
    public int customDateEnabled;
    public int apmID;
    public List<String> customDate;
    @SerializedName("diningTime")
    public String eatTime;

    /**
     * These are the codes returned by getSuiteTimeResult: the day is not allowed, before the
     * window, inside it, or after it.
     */
    public static final int TIME_UNENABLE = 0;
    public static final int TIME_EARLY = 1;
    public static final int TIME_PREFECT = 2;
    public static final int TIME_LATER = 3;

    /**
     * Bit flags for weekRule, from Monday as the bit worth 1 up to Sunday as the bit worth 64. For
     * example, weekRule 31 (1+2+4+8+16) covers Monday to Friday.
     */
    public static final int SHADOW_MONDAY = 0x01;
    public static final int SHADOW_TUESDAY = 0x01 << 1;
    public static final int SHADOW_WEDNESDAY = 0x01 << 2;
    public static final int SHADOW_THURSDAY = 0x01 << 3;
    public static final int SHADOW_FRIDAY = 0x01 << 4;
    public static final int SHADOW_SATURDAY = 0x01 << 5;
    public static final int SHADOW_SUNDAY = 0x01 << 6;

    /**
     * Limits isWeekSuite arguments to Calendar's day constants for lint checks only. SOURCE
     * retention means nothing of it is kept at run time.
     */
    @IntDef({Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WEEKDAY {
    }

    /**
     * Maps a Calendar day to its bit in weekRule. For example, Calendar.WEDNESDAY with weekRule 31
     * tests the bit worth 4 and gives true. Any value outside the seven cases falls through and
     * gives false.
     */
    public boolean isWeekSuite(@WEEKDAY final int weekDay) {
        boolean suite = false;
        switch (weekDay) {
            case Calendar.MONDAY:
                suite = (weekRule & SHADOW_MONDAY) == SHADOW_MONDAY;
                break;
            case Calendar.TUESDAY:
                suite = (weekRule & SHADOW_TUESDAY) == SHADOW_TUESDAY;
                break;
            case Calendar.WEDNESDAY:
                suite = (weekRule & SHADOW_WEDNESDAY) == SHADOW_WEDNESDAY;
                break;
            case Calendar.THURSDAY:
                suite = (weekRule & SHADOW_THURSDAY) == SHADOW_THURSDAY;
                break;
            case Calendar.FRIDAY:
                suite = (weekRule & SHADOW_FRIDAY) == SHADOW_FRIDAY;
                break;
            case Calendar.SATURDAY:
                suite = (weekRule & SHADOW_SATURDAY) == SHADOW_SATURDAY;
                break;
            case Calendar.SUNDAY:
                suite = (weekRule & SHADOW_SUNDAY) == SHADOW_SUNDAY;
                break;
        }
        return suite;
    }

    public boolean isHolidaySuite(Date date) {
        // Formats the date with the shared dateFormat, so the result can match the exact strings
        // kept in HolidayUtil.holidayList.
        return HolidayUtil.isHoliday(DateFormats.dateFormat.get().format(date));
    }

    public boolean isCustomDateSuite(Date date) {
        String tem = DateFormats.dateFormat.get().format(date);
        // customDate must not be null here. isSuiteByDate only calls this method when
        // customDateEnabled is 1.
        for (String cusTem : customDate) {
            if (tem.equals(cusTem)) return true;
        }
        return false;
    }

    /**
     * 当前日期是否满足分组要求
     */
    public boolean isSuiteByDate(Date date) {
        // A holiday or custom-date match succeeds by itself, whatever the weekday bits say.
        // weekRule decides only when neither applies.
        if (holidayEnabled == 1 && isHolidaySuite(date)) {
            return true;
        }

        if (customDateEnabled == 1 && isCustomDateSuite(date)) {
            return true;
        }

        return isWeekSuite(DateTools.getDayOfWeek(date));
    }

    public boolean isFitTime(Date date) {
        String hm = DateFormats.hourMinuteFormat.get().format(date);
        // The current time and both bounds are compared as strings, so all three must share one
        // fixed-width format for string order to match clock order. Both ends are inclusive: with
        // a window of "11:00" to "14:00", "14:00" passes and "14:01" does not.
        return hm.compareTo(startTime) >= 0 && hm.compareTo(endTime) <= 0;
    }

    /**
     * 当前日期时间是否满足分组要求
     */
    public boolean isSuiteByTime(Date time) {
        // The window is checked first, so the date rules run only for times inside it.
        if (isFitTime(time)) {
            return isSuiteByDate(time);
        }
        return false;
    }


    @IntRange(from = TIME_UNENABLE, to = TIME_LATER)
    public int getSuiteTimeResult(Date date) {
        // A day that fails the date rules gives TIME_UNENABLE whatever the clock says. Otherwise
        // the same inclusive string window picks early, on time or late. For example, "10:30"
        // against "11:00" to "14:00" gives TIME_EARLY.
        if (!isSuiteByDate(date)) {
            return TIME_UNENABLE;
        }

        String hm = DateFormats.hourMinuteFormat.get().format(date);

        if (hm.compareTo(startTime) < 0) {
            return TIME_EARLY;
        } else if (hm.compareTo(endTime) > 0) {
            return TIME_LATER;
        } else {
            return TIME_PREFECT;
        }
    }

    /**
     * Only TIME_EARLY and TIME_LATER produce text. The other two codes, and any value out of
     * range, give an empty string.
     */
    public static String getSuiteResult(@IntRange(from = TIME_UNENABLE, to = TIME_LATER) int code) {
        String result = "";
        switch (code) {
            case TIME_UNENABLE:
                result = "";
                break;
            case TIME_EARLY:
                result = "未到取号时间";
                break;
            case TIME_PREFECT:
                result = "";
                break;
            case TIME_LATER:
                result = "取号时间已过";
                break;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // This check comes before the identity check, and a null argument fails it and returns
        // false.
        if (!(obj instanceof GroupSnipet)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        GroupSnipet temp = (GroupSnipet) obj;
        // A snipId of 0 never equals another instance, even one whose snipId is also 0; only the
        // very same object matches.
        return this.snipId != 0 && temp.snipId != 0 && this.snipId == temp.snipId;

    }

    @Override
    public int hashCode() {
        // The hash depends only on snipId, in line with equals. Two instances with snipId 0 share
        // a hash while staying unequal, which the hashCode contract allows.
        int result = 17;
        result = 31 * result + snipId;
        return result;
    }
}
