/*
 * Serializable date value holding year, month and day, plus an optional weekday number, weekday
 * text, title and splice text. Equality and hashing look only at year, month and day, so two
 * entities with different labels but the same date compare equal and hash alike. formatDate treats
 * month as zero-based.
 */
package com.veldatra.common.entity;

import java.io.Serializable;

/**
 * 描述：日期实体类
 **/
public class DateEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int year, month, day;//年月日
    //代表周几
    private int dayofWeek;
    private String spliceStr;
    private String dayOfWeekStr,dateTittle;

    public DateEntity()
    {

    }

    public DateEntity(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DateEntity(int year, int month, int day, int dayofWeek, String dayOfWeekStr, String dateTittle, String spliceStr)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayofWeek = dayofWeek;
        this.dayOfWeekStr = dayOfWeekStr;
        this.dateTittle = dateTittle;
        this.spliceStr = spliceStr;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public int getDay()
    {
        return day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }

    public int getDayofWeek()
    {
        return dayofWeek;
    }

    public void setDayofWeek(int dayofWeek)
    {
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
     * 克隆当前对象
     *
     * @return
     * @throws CloneNotSupportedException
     */
    @Override
    public DateEntity clone() throws CloneNotSupportedException
    {
        // Builds a new instance from all seven fields instead of calling super.clone, so this body
        // never throws CloneNotSupportedException; the String fields are shared with the copy.
        DateEntity date = new DateEntity(year,month,day,dayofWeek,
                dayOfWeekStr, dateTittle, spliceStr);
        return date;
    }

    /**
     * @return 格式化后的日期字符串
     */
    public String formatDate()
    {
        // Capacity 10 fits yyyy-MM-dd for a four-digit year; the builder grows if the text is
        // longer.
        StringBuilder sb = new StringBuilder(10);
        //注意：位数不够要加0
        sb.append(year).append("-");
        // Month is printed as month + 1 and padded to two digits: month 8 prints 09, month 9
        // prints 10, and day 5 prints 05.
        if ((month + 1) < 10) sb.append("0");
        sb.append(month + 1).append("-");
        if (day < 10) sb.append("0");
        sb.append(day);

        return sb.toString();
    }

    /**
     * 年月日相同即视为相等
     * @param o2 目标对象
     * @return 若相等则返回true，否则false
     */
    @Override
    public boolean equals(Object o2)
    {
        // instanceof is false for null, so equals(null) returns false; subclass instances also
        // pass this check.
        if (!(o2 instanceof DateEntity)) return false;

        DateEntity t2 = (DateEntity)o2;
        return (t2.year == this.year &&
                t2.month == this.month &&
                t2.day == this.day);
    }

    /**
     * 根据年月日计算hash值
     * @return hash值
     */
    @Override
    public int hashCode()
    {
        // Uses the 17 and 31 combination over the same three fields that equals compares, so equal
        // dates get equal hashes; year 1, month 0, day 1 gives ((17*31+1)*31+0)*31+1 = 507409.
        int result = 17;

        result = 31 * result + year;
        result = 31 * result + month;
        result = 31 * result + day;
        return result;
    }
}
