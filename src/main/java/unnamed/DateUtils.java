/*
 * Date and time helpers that convert between Calendar fields, epoch-millisecond strings, compact
 * year-month-day numbers and the DateEntity and TicketCode objects, and render labels such as
 * month/day titles, weekday names, 12-hour times and relative day or age text. Months are 0-based
 * Calendar months in the entity builders, and buildDate is the shared path that normalises
 * overflowing day counts for getDateAfterDays, toDateEntity and getUpcomingDates. Two formatters
 * are kept in ThreadLocals so each thread has its own SimpleDateFormat, while most other methods
 * build a fresh Calendar or formatter per call in the device's default time zone.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.queue.util.TimeUtil;
import com.mw.queue.util.DateFormats;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * A month is counted as 30 days and a year as 360 days; these constants drive the age buckets
     * in formatTimeAgo.
     */
    private static final long MILLISEC_TIME_ONE_MONTH = 30 * 24 * 60 * 60 * 1000L;
    private static final long MILLISEC_TIME_ONE_YEAR = 360 * 24 * 60 * 60 * 1000L;
    private static final long MILLISEC_TIME_ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long MILLISEC_TIME_ONE_HOUR = 60 * 60 * 1000L;
    private static final long MILLISEC_TIME_ONE_MINUTE = 60 * 1000L;

    /**
     * Computed in int arithmetic; 86,400,000 fits in an int before it is widened to long.
     */
    public static final long aDayMillisTime = 24 * 60 * 60 * 1000;

    /**
     * ALL_DATE and MONTH_DAY are the flag values accepted by formatDateWithSeparator.
     */
    public static final int ALL_DATE = 1;

    public static final int MONTH_DAY = 2;

    /**
     * Passing this exact value as splitChar makes formatDateWithSeparator append 年/月/日 suffixes
     * instead of a separator.
     */
    public static final String SPLIT_YEAR_MONTH_DAY = "年月日";

    /**
     * Adds to the day field and lets buildDate roll over month ends, e.g. January 30 plus 5
     * becomes month 0, day 35, which resolves to February 4.
     */
    public DateEntity getDateAfterDays(int days){
        DateEntity today = getToday();
        int year = today.getYear();
        int month = today.getMonth();
        int day = today.getDay();
        return buildDate(year, month, day + days);
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance through
     * initialValue.
     */
    public static ThreadLocal<DateFormat> dateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createDateTimeFormat();
        }

        protected DateFormat createDateTimeFormat() {
            // 指定的标准
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    public static ThreadLocal<DateFormat> timeFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createTimeFormat();
        }

        protected DateFormat createTimeFormat() {
            // 指定的标准
            return new SimpleDateFormat("HH:mm");
        }
    };

    /**
     * millisTime must parse as a long or Long.valueOf throws NumberFormatException.
     */
    public static String formatDateTime(String millisTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.valueOf(millisTime));
        return sdf.format(c.getTime());
    }

    /**
     * 获得日历对应周几的字符串
     */
    public static String getWeekdayName(int dayOfweek) {
        // Stays empty for any value outside the seven Calendar weekday constants.
        String week = "";
        switch (dayOfweek) {
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
            case Calendar.SUNDAY:
                week = "周日";
        }
        return week;
    }



    /**
     * Expects the order date as yyyyMMdd digits, e.g. 20150622 gives year 2015, month 5 (0-based
     * June) and day 22.
     */
    public static DateEntity toDateEntity(OrderBooksEntity order){
        String orderDate = String.valueOf(order.getOrderDate());
        int year = Integer.valueOf(orderDate.substring(0, 4));
        int month = Integer.valueOf(orderDate.substring(4, 6)) - 1;
        int day = Integer.valueOf(orderDate.substring(6, 8));
        return DateUtils.buildDate(year, month, day);
    }

    public static OrderBooksTimeEntity getOrderTimeEntity(OrderBooksEntity orderBooks){
        // When the database has no matching row, a new entity built from the order's own time
        // values is returned, so the result is never null.
        OrderBooksTimeEntity orderBooksTimeEntity = OrderBooksDbManager.getInstance().getTimeEntity(orderBooks.getOrderTime(), orderBooks.getAfternoonOrNight());
        if (orderBooksTimeEntity == null){
            orderBooksTimeEntity = new OrderBooksTimeEntity(0, orderBooks.getOrderTime(), orderBooks.getAfternoonOrNight(), 0);
        }
        return orderBooksTimeEntity;
    }

    /**
     * Created lazily on the first getInstance call and shared afterward.
     */
    private static DateUtils instance;
    private DateUtils(){

    }

    public static DateUtils getInstance(){
        if(instance == null){
            instance = new DateUtils();
        }
        return instance;
    }


    public static String padZero(int i){
        // Pads only values 0 to 9, e.g. 5 becomes "05", while 12 and -3 are returned unchanged.
        return (i>=0 && i<10)? "0"+i : i+"";
    }

    /**
     * month is 0-based; rolling day 1 back by one wraps to the last day of the same month without
     * changing the month, e.g. year 2024, month 1 gives 29.
     */
    public static int getDaysInMonth(int year,int month){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    public static DateEntity getToday(){
        DateEntity dateEntity = new DateEntity();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        dateEntity.setYear(year);
        dateEntity.setMonth(month);
        dateEntity.setDay(day);
        dateEntity.setDayofWeek(cal.get(Calendar.DAY_OF_WEEK));
        // Titles and the spliced key use month+1, so the spliced string is yyyyMMdd with a 1-based
        // month; unlike buildDate, the weekday text is not set here.
        dateEntity.setDateTittle(padZero(month+1) + "月" + padZero(day)+"日");
        dateEntity.setSpliceStr(year + padZero(month+1) + padZero(day));

        return dateEntity;

    }

    /**
     * TicketCode's four number fields carry hour, minute, second and millisecond, and the label is
     * HHmm, e.g. 9:05 gives "0905".
     */
    public static TicketCode getCurrentTime(){
        TicketCode timeEntity = new TicketCode();
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);

        int s = cal.get(Calendar.SECOND);
        int ms = cal.get(Calendar.MILLISECOND);

        timeEntity.setAreaNo(h);
        timeEntity.setWindowNo(m);
        timeEntity.setTypeNo(s);
        timeEntity.setSeqNo(ms);

        String fomart = padZero(h) + padZero(m);
        timeEntity.setLabel(fomart);

        return timeEntity;
    }

    /**
     * Same field mapping as getCurrentTime, but for the epoch-millisecond string passed in.
     */
    public static TicketCode getTimeEntity(String millesTime){
        TicketCode timeEntity = new TicketCode();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.valueOf(millesTime));
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);

        int s = cal.get(Calendar.SECOND);
        int ms = cal.get(Calendar.MILLISECOND);

        timeEntity.setAreaNo(h);
        timeEntity.setWindowNo(m);
        timeEntity.setTypeNo(s);
        timeEntity.setSeqNo(ms);

        String fomart = padZero(h) + padZero(m);
        timeEntity.setLabel(fomart);

        return timeEntity;
    }


    public static DateEntity buildDate(int year,int month,int day){
        DateEntity dateEntity = new DateEntity();
        Calendar c = Calendar.getInstance();
        // Calendar is lenient, so overflowing values are normalised, e.g. (2024, 11, 33) becomes 2
        // January 2025; the time-of-day fields keep the current time.
        c.set(year, month, day);
        int _month = c.get(Calendar.MONTH);
        int _day = c.get(Calendar.DAY_OF_MONTH);
        int _year = c.get(Calendar.YEAR);
        long time = System.currentTimeMillis();
        dateEntity.setYear(_year);
        dateEntity.setMonth(_month);
        dateEntity.setDay(_day);
        dateEntity.setDayofWeek(c.get(Calendar.DAY_OF_WEEK));
        String week = getWeekdayName(dateEntity.getDayofWeek());
        dateEntity.setDayOfWeekStr(week);
        dateEntity.setDateTittle(padZero(_month+1) + "月" + padZero(_day)+"日");
        dateEntity.setSpliceStr(_year + padZero(_month+1) + padZero(_day));
        dateEntity.setDayOfWeekStr(getWeekdayName(c.get(Calendar.DAY_OF_WEEK)));
        return  dateEntity;
    }

    /**
     * Fills the same fields as buildDate, taken from an epoch-millisecond string instead of year,
     * month and day.
     */
    public static DateEntity buildDateFromMillis(String timeMillis){
        DateEntity dateEntity = new DateEntity();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.valueOf(timeMillis));
        int _month = c.get(Calendar.MONTH);
        int _day = c.get(Calendar.DAY_OF_MONTH);
        int _year = c.get(Calendar.YEAR);
        dateEntity.setYear(_year);
        dateEntity.setMonth(_month);
        dateEntity.setDay(_day);
        dateEntity.setDayofWeek(c.get(Calendar.DAY_OF_WEEK));
        String week = getWeekdayName(dateEntity.getDayofWeek());
        dateEntity.setDayOfWeekStr(week);
        dateEntity.setDateTittle(padZero(_month+1) + "月" + padZero(_day)+"日");
        dateEntity.setSpliceStr(_year + padZero(_month+1) + padZero(_day));
        dateEntity.setDayOfWeekStr(getWeekdayName(c.get(Calendar.DAY_OF_WEEK)));
        return  dateEntity;
    }


    public static ArrayList<DateEntity> getUpcomingDates(int maxDate) {
        ArrayList<DateEntity> upcomingDatesList = new ArrayList<DateEntity>();

        long today = System.currentTimeMillis();

        Calendar mServerDate = Calendar.getInstance();
        int year = mServerDate.get(Calendar.YEAR);
        int month = mServerDate.get(Calendar.MONTH);
        int day = mServerDate.get(Calendar.DAY_OF_MONTH);
        int weekday = mServerDate.get(Calendar.DAY_OF_WEEK);

        // Builds maxDate consecutive days starting today; zero or a negative count returns an
        // empty list.
        for (int i = 0; i < maxDate; i++) {
            DateEntity d = buildDate(year, month, day+i);
            // The first two entries have their weekday text replaced with the today and tomorrow
            // labels.
            if (i == 0){
                d.setDayOfWeekStr("今天");
            }else if(i == 1){
                d.setDayOfWeekStr("明天");
            }
            upcomingDatesList.add(d);
        }

        return upcomingDatesList;
    }

    public static int getCurrentHHmm(){

        Date nowDate = new Date();
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTime(nowDate);
        Date now = mCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String nowStr = sdf.format(now);
        // Parsing to int drops the leading zero, e.g. 08:05 returns 805.
        return Integer.valueOf(nowStr);

    }

    /**
     * 获得格式化日期字符串，如：“2011-11-11”
     * @param simppleDate－“20111111”
     */
    public static String formatDateWithSeparator(String simppleDate,int flag,String splitChar){
                // Only 8-character input is reformatted; other lengths, or a flag that is neither
                // ALL_DATE nor MONTH_DAY, return the input unchanged.
                if(simppleDate.length() == 8){
                                String year = simppleDate.substring(0, 4);
                                String month = simppleDate.substring(4,6);
                                String date = simppleDate.substring(6,8);
                                if(flag == ALL_DATE){
                                              // A null splitChar joins the parts with no
                                              // separator, e.g. "20111111" stays "20111111", and
                                              // with "-" it becomes "2011-11-11".
                                              if(splitChar == null) return year + month + date;
                                              if(splitChar.equals(SPLIT_YEAR_MONTH_DAY)) return year + "年" + month + "月" +date +"日";
                                              else return year + splitChar + month + splitChar + date;
                                }else if(flag == MONTH_DAY){
                                              if(splitChar == null) return month+date;
                                              if(splitChar.equals(SPLIT_YEAR_MONTH_DAY)) return  month + "月" +date +"日";
                                              return month+splitChar+date;
                                }

                 }

                return simppleDate;
 }


    /**
     * 返回中国日期格式-2015年06月22日
     */
    public static String formatChineseDate(int fullDate) {
        // Assumes at least eight digits, e.g. 20150622 gives 2015年06月22日; a shorter number throws
        // StringIndexOutOfBoundsException.
        String date = String.valueOf(fullDate);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(date.substring(0, 4)).append("年")
                .append(date.substring(4, 6)).append("月")
                .append(date.substring(6, 8)).append("日");

        return stringBuilder.toString();
    }

    /**
     * The date the given number of days from today as year + padZero(0-based month) + padZero(day),
     * the key the date grid compares.
     */
    public static String offsetDateKey(int days) {
        Calendar c = Calendar.getInstance();
        // add carries across month and year ends; the key uses the raw 0-based month, e.g. 5 March
        // 2024 gives "20240205", unlike the 1-based spliced string from getToday.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.YEAR) + padZero(c.get(Calendar.MONTH)) + padZero(c.get(Calendar.DAY_OF_MONTH));
    }

    public static long startOfDayMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar.set does not reset MILLISECOND, so the result keeps the milliseconds of the
        // current instant.
        c.set(year, month, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * month is 0-based and hour is HOUR_OF_DAY (0 to 23); milliseconds come from the current
     * instant, as in startOfDayMillis.
     */
    public static long toMillis(final int year, final int month,
                                final int dayOfMonth, int hour, int minute, int second) {
        final Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth, hour, minute, second);
        return c.getTimeInMillis();
    }

    /*
                 * MM/dd HH:mm
                 */
    public static String formatShortDateTime(String millisTime) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Long.valueOf(millisTime));
                return sdf.format(c.getTime());
    }

    public static final String to12HourTime(String segTime){
        // "HH:mm" is compared as a number with the colon removed, e.g. "12:30" gives 1230, which
        // is above 1200 and so pm, while "12:00" is am.
        int time = Integer.valueOf(segTime.replace(":", ""));
        String filterTime;
        String AMPM;
        if (time > 1200){
            AMPM = " pm";
        }else {
            AMPM = " am";
        }

        // Above 1300 the hour drops by 12, e.g. "14:05" becomes "2:05 pm".
        if (time > 1300){
            int hours = Integer.valueOf(segTime.split(":")[0]);
            String min = segTime.split(":")[1];
            String hours12 = (hours - 12)+"";
            filterTime = hours12 + ":" + min;
        }else {
            filterTime = segTime;
        }
        return filterTime + "" +  AMPM;
    }

    public static final String toTwelveHour(String segTime){
        // Same 12-hour conversion with no suffix, but 1300 itself also counts, so "13:00" becomes
        // "1:00".
        int time = Integer.valueOf(segTime.replace(":", ""));
        String filterTime;
        if (time >= 1300){
            int hours = Integer.valueOf(segTime.split(":")[0]);
            String min = segTime.split(":")[1];
            String hours12 = (hours - 12)+"";
            filterTime = hours12 + ":" + min;
        }else {
            filterTime = segTime;
        }
        return filterTime ;
    }
    public static final String getAmPm(String segTime) {
        int time = Integer.valueOf(segTime.replace(":", ""));
        // Strictly greater than 1200, so "12:00" is am and "12:01" is pm.
        return time > 1200 ? "pm" : "am";
    }

    // HH:mm
    public String getCurrentHourMinute(){
        // Instance method, reached through getInstance; returns a zero-padded 24-hour time.
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        return padZero(h) + ":" + padZero(m);
    }


    public static final Spanned formatTimeHtml(String segTime){
        // Same am/pm and 1300 thresholds as toTwelveHour, with the time wrapped in grey-font HTML
        // and converted to a Spanned by Html.fromHtml.
        int time = Integer.valueOf(segTime.replace(":", ""));
        String filterTime;
        String AMPM;
        if (time > 1200){
            AMPM = " pm";
        }else {
            AMPM = " am";
        }

        if (time >= 1300){
            int hours = Integer.valueOf(segTime.split(":")[0]);
            String min = segTime.split(":")[1];
            String hours12 = (hours - 12)+"";
            filterTime = "<h15><font color=\"#6d6d6d\">" + hours12 + ":" + min + "</h15>";
        }else {
            filterTime = "<h15><font color=\"#6d6d6d\">" + segTime + "</h15>";
        }
        filterTime = "<html><body>"+filterTime +  AMPM + "</body></html>";
        return Html.fromHtml(filterTime);

    }




    /**
     * 08-26 04:20
     */
    public static String getCurrentMonthDayTime(){
        // A new formatter per call, so nothing is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date();
        return format.format(date);
    }



    /**
     * 格式化时间
     */
    public static String formatRelativeDate(String rawTime) {
        try {
            // Parsing uses DateFormats' formatter while the fallback output uses this class's own
            // dateTimeFormat.
            Date rawDate = DateFormats.dateTimeFormat.get().parse(rawTime);
            Date now = new Date();
            // Moving now to 23:59:59 today makes delta count whole days back from the end of
            // today, so any time earlier today gives 0, yesterday gives 1 and the day before gives
            // 2.
            now.setHours(23);
            now.setMinutes(59);
            now.setSeconds(59);
            if (rawDate.getTime() < now.getTime()) {
                long delta = (now.getTime() - rawDate.getTime()) / 1000 / 24 / 60 / 60;
                if (delta < 1) {
                    return "今天 " + timeFormat.get().format(rawDate);
                } else if (delta < 2) {
                    return "昨天 " + timeFormat.get().format(rawDate);
                } else if (delta < 3) {
                    return "前天 " + timeFormat.get().format(rawDate);
                }
            }
            // Times after the end of today, or three or more days back, fall through to the full
            // date-time text.
            return dateTimeFormat.get().format(rawDate);

        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when parsing fails.
        return "";
    }


    public static boolean isToday(String timeStr){
        // Empty input counts as today.
        if(timeStr.isEmpty())return true;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        com.mw.tools.entity.DateEntity d = new com.mw.tools.entity.DateEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        if(d.formatDate().equals(timeStr)) return true;
        return false;
    }


    public static String getDateStringAfterDays(int nextDays){
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.add(Calendar.DATE, nextDays);
        // Uses the same 0-based month key as offsetDateKey.
        return today.get(Calendar.YEAR) + padZero(today.get(Calendar.MONTH)) + padZero(today.get(Calendar.DATE));

    }


    /**
     * 显示时间格式描述
     */
    public static String formatTimeAgo(String dateTime) {
        try {
            Date time = DateFormats.dateTimeFormat.get().parse(dateTime);
            // Integer division rounds down, e.g. 90 minutes is above one hour and within a day,
            // giving "1小时前"; a time in the future gives a negative delta and lands in the minutes
            // branch.
            long delta = TimeUtil.currentMillis() - time.getTime();
            if (delta <= MILLISEC_TIME_ONE_HOUR) {
                return delta / MILLISEC_TIME_ONE_MINUTE + "分钟前";
            } else if (delta <= MILLISEC_TIME_ONE_DAY) {
                return delta / MILLISEC_TIME_ONE_HOUR + "小时前";
            } else if (delta <= MILLISEC_TIME_ONE_MONTH) {
                return delta / MILLISEC_TIME_ONE_DAY + "天前";
            } else if (delta <= MILLISEC_TIME_ONE_YEAR) {
                return delta / MILLISEC_TIME_ONE_MONTH + "个月前";
            } else {
                return delta / MILLISEC_TIME_ONE_YEAR + "年前";
            }
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Returned only when the input cannot be parsed.
        return "";
    }

}
