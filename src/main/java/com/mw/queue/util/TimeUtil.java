/*
 * Keeps one shared clock offset in milliseconds between the device clock and a reference time, and
 * uses it to give a corrected "now" as a Date, as epoch milliseconds or as a "yyyy-MM-dd HH:mm:ss"
 * string. updateTimeOffset or setTimeOffset set the offset, and every later "now" subtracts it.
 * secondsBetween and minutesBetween measure gaps between such strings, with null standing for the
 * corrected now. isBusinessExpired decides whether a stored timestamp has lapsed, using a one-day
 * limit and then the current shop's start and end times.
 */
package com.mw.queue.util;

import android.text.TextUtils;

import com.jiongbull.jlog.LoggerGlobal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.QueueGlobal;
import cn.raldelor.android.queue.log.LogHelper;

/**
 * Date工具
 */
public class TimeUtil {
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Held as int milliseconds, so the cast when it is computed only keeps differences within int
	 * range, about ±24.8 days.
	 */
	static private int timeOffset = 0; // 本地时间与传入时间的差，真实时间 = 本地时间 - 时差


	public static void setTimeOffset(int off) {
		timeOffset = off;
	}

	/**
	 * 根据传入时间计算并保存时间差，单位毫秒
	 * @param time 时间字符串
	 */
	public static int updateTimeOffset(String time) {
		// The string carries no zone, so it is read in the device's default zone, the same zone
		// the formatters use for output.
		dateTimeFormat.setTimeZone(TimeZone.getDefault());
		try {
			Date serverTime = dateTimeFormat.parse(time);
			// Example: device clock 10:00:05 and server string 10:00:00 give 5000, so later
			// corrected times are 5 seconds earlier than the device clock.
			timeOffset = (int) (new Date().getTime() - serverTime.getTime());
		} catch (ParseException e) {
			// An unparsable string clears any earlier offset, so no correction is applied
			// afterwards.
			timeOffset = 0;
			e.printStackTrace();
		}


		return timeOffset;
	}

	/**
	 * 格式化当前时间
	 */
	public static String formatNow() {
		Date date = new Date();
		if (timeOffset != 0) {
			date.setTime(date.getTime() - timeOffset);
		}
		return dateTimeFormat.format(date);
	}

	/**
	 * 获取当前时间
	 */
	public static Date currentDate() {
		Date date = new Date();
		if (timeOffset != 0) {
			date.setTime(date.getTime() - timeOffset);
		}
		return date;
	}

	/**
	 * 获取当前时间
	 */
	public static long currentMillis() {
		return new Date().getTime() - timeOffset;
	}

	/**
	 * 相差多少分钟
	 * @param to
	 */
	public static int minutesBetween(String from, String to){
		// Rounds half up for positive gaps: 89 s gives 1.48 + 0.5, which is 1, and 90 s gives 2.
		// The int cast truncates toward zero, so -90 s gives -1.
		return (int)(secondsBetween(from,to) / 60.0 + 0.5);
	}

	/**
	 * 距离现在时间相差多少秒
	 * @param to
	 */
	public static int secondsBetween(String from, String to) {
		int seconds = 0;
		try {
			Date toTime = dateTimeFormat.parse(to);
			// The result is positive when from is later than to; on a parse failure the message is
			// logged and 0 is returned.
			Date fromTime = from != null ? dateTimeFormat.parse(from) : currentDate();
			seconds = (int)((fromTime.getTime() - toTime.getTime()) / 1000);
		} catch (ParseException e) {
			LoggerGlobal.getLogger().i(e.getMessage());
		}
		return seconds;
	}

	/**
	 * 时间戳是否失效
	 * @return  true 已过期   false 未过期
	 */
	public static boolean isBusinessExpired(String time) {
		// A null or empty timestamp is never treated as expired.
		if (TextUtils.isEmpty(time)) {
			return false;
		}
		/* 当前时间 */
		Date date = TimeUtil.currentDate();
		try {
			Date logined_date = dateTimeFormat.parse(time);
			// Whole days elapsed: a gap of 86400 seconds or more expires at once, whatever the
			// business hours.
			if ((date.getTime() - logined_date.getTime()) / 1000 / 86400 >= 1) {
				LogHelper.info(String.format("时间或距离上一次时间超过一天，已过期：上次时间：%s; 当前时间：%s", time, formatNow()));
				return true;
			}
			// Midnight today on the corrected clock; only hours, minutes and seconds are cleared,
			// so the current milliseconds remain.
			Date todayStartDate = TimeUtil.currentDate();
			todayStartDate.setHours(0);
			todayStartDate.setMinutes(0);
			todayStartDate.setSeconds(0);
			String todayStartDateStr = TimeUtil.dateTimeFormat.format(todayStartDate);
			/* 营业开始时间 */
			String amStart = QueueGlobal.getCurrentShop().amstart;
			/* 营业结束时间 */
			String amEnd = QueueGlobal.getCurrentShop().amEnd;
			// Without a start time only the one-day rule applies.
			if(TextUtils.isEmpty(amStart)) {
				return false;
			}
			if (!TextUtils.isEmpty(amEnd)) {
				// The times are compared as strings, which orders them only when both use the same
				// zero-padded format. An end later than the start means business within one day,
				// so anything stamped before today's midnight has expired.
				if (amEnd.compareTo(amStart) > 0) {
					if (logined_date.getTime() < todayStartDate.getTime()) {
						LogHelper.info(String.format("营业开始时间%s, 营业结束时间%s, 0点时间%s，传入时间%s，当前时间%s", amStart, amEnd, todayStartDateStr,  time, formatNow()));
						LogHelper.info("营业时间配置默认0点过期。登录已过期！");
						return true;
					}
				} else if(amEnd.compareTo(amStart) < 0) {
					if (logined_date.getTime() > todayStartDate.getTime()) {
						// A stamp taken after midnight expires once its time of day is at or
						// before the end and the current time has reached the end; e.g. stamped
						// 01:00, now 02:30.
						if(TimeUtil.timeFormat.format(logined_date).compareTo(amEnd) <= 0 && TimeUtil.timeFormat.format(date).compareTo(amEnd) >= 0) {
							LogHelper.info(String.format("营业开始时间%s, 营业结束时间%s, 0点时间%s，传入时间%s，当前时间%s", amStart, amEnd, todayStartDateStr,  time, formatNow()));
							LogHelper.info("营业时间配置跨夜经营。凌晨后登录，营业结束时间登录过期！");
							return true;
						}
					} else {
						// A stamp from before midnight that is less than a day old expires as soon
						// as today's time of day reaches the end.
						if(TimeUtil.timeFormat.format(date).compareTo(amEnd) >= 0) {
							LogHelper.info(String.format("营业开始时间%s, 营业结束时间%s, 0点时间%s，传入时间%s，当前时间%s", amStart, amEnd, todayStartDateStr,  time, formatNow()));
							LogHelper.info("营业时间配置跨夜经营。凌晨后登录，当天营业结束时间登录过期！");
							return true;
						}
					}
				} else if(logined_date.getTime() < todayStartDate.getTime()){
					LogHelper.info(String.format("营业开始时间%s, 营业结束时间%s, 0点时间%s，传入时间%s，当前时间%s", amStart, amEnd, todayStartDateStr,  time, formatNow()));
					LogHelper.info("营业开始时间和结束时间相同,默认0点过期。登录已过期！");
					return true;
				}
			} else if (logined_date.getTime() < todayStartDate.getTime()) {
				LogHelper.info(String.format("营业开始时间%s, 营业结束时间%s, 0点时间%s，传入时间%s，当前时间%s", amStart, amEnd, todayStartDateStr,  time, formatNow()));
				LogHelper.info("营业结束时间未配置,默认0点过期。登录已过期！");
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
