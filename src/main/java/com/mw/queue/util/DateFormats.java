/*
 * Holds shared date and time formatters for five fixed patterns, each wrapped in a ThreadLocal so
 * that every thread lazily gets its own SimpleDateFormat on its first get(), since
 * SimpleDateFormat keeps mutable state while formatting and parsing. Three deprecated fields hold
 * single static instances of three of the same patterns, built with the default locale when the
 * class loads.
 */
package com.mw.queue.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

    /**
     * Callers use dateTimeFormat.get() and then format or parse; the same instance is reused for
     * later calls on that thread.
     */
    public static ThreadLocal<DateFormat> dateTimeFormat = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        // Called only from initialValue, so a thread builds this formatter once unless the
        // ThreadLocal value is removed.
        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    public static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    public static ThreadLocal<DateFormat> timeFormat = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("HH:mm:ss");
        }
    };
    public static ThreadLocal<DateFormat> hourMinuteFormat = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("HH:mm");
        }
    };
    public static ThreadLocal<DateFormat> dateHourMinuteFormat = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    /**
     * One instance per field, created at class load and shared by every caller instead of one per
     * thread.
     */
    @Deprecated
    public static final SimpleDateFormat legacyDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    @Deprecated
    public static final SimpleDateFormat legacyDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    @Deprecated
    public static final SimpleDateFormat legacyDateHourMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

}
