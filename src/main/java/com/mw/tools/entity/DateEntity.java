/*
 * Holds a date as separate year, zero-based month and day ints, plus a weekday number and three
 * display strings. equals and hashCode use only year, month and day, so the display fields can
 * change without affecting set or map membership.
 */
package com.mw.tools.entity;

import java.io.Serializable;

public class DateEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int year;

	private int month;

	private int day;

	private int dayofWeek;

	private String dayOfWeekStr;

	private String spliceStr;

	private String dateTittle;

	public DateEntity() {
	}

	public DateEntity(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public DateEntity(int year, int month, int day, int dayofWeek,
			String dayOfWeekStr, String dateTittle, String spliceStr) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.dayofWeek = dayofWeek;
		this.dayOfWeekStr = dayOfWeekStr;
		this.dateTittle = dateTittle;
		this.spliceStr = spliceStr;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(int dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	public String getDayOfWeekStr() {
		return dayOfWeekStr;
	}

	public void setDayOfWeekStr(String dayOfWeekStr) {
		this.dayOfWeekStr = dayOfWeekStr;
	}

	public String getDateTittle() {
		return dateTittle;
	}

	public void setDateTittle(String dateTittle) {
		this.dateTittle = dateTittle;
	}

	public String getSpliceStr() {
		return spliceStr;
	}

	public void setSpliceStr(String spliceStr) {
		this.spliceStr = spliceStr;
	}

	/**
	 * Copies through the seven-argument constructor instead of Object.clone, so the declared
	 * CloneNotSupportedException is never thrown and Cloneable is not needed.
	 */
	@Override
	public DateEntity clone() throws CloneNotSupportedException {
		return new DateEntity(year, month, day, dayofWeek, dayOfWeekStr,
				dateTittle, spliceStr);
	}

	/**
	 * 返回如2013-09-21格式的字符串
	 */
	public String formatDate() {
		// Month is printed plus one and padded to two digits like day, while year is not padded:
		// year 2013, month 8, day 21 gives 2013-09-21.
		StringBuilder sb = new StringBuilder(10);
		sb.append(year);
		sb.append("-");
		if ((month + 1) < 10)
			sb.append("0");
		sb.append(month + 1);
		sb.append("-");
		if (day < 10)
			sb.append("0");
		sb.append(day);
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test and yields false.
		if (!(o instanceof DateEntity))
			return false;
		DateEntity date = (DateEntity) o;
		return (date.year == year && date.month == month && date.day == day);
	}

	@Override
	public int hashCode() {
		// Mixes the same three fields as equals, so equal dates hash alike.
		int result = 17;
		result = 31 * result + year;
		result = 31 * result + month;
		result = 31 * result + day;
		return result;
	}
}
