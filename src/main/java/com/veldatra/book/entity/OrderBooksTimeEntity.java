/*
 * Holds one reservation time slot as four values: an id, the time text, afternoonOrNight and
 * wenkday. clone returns a new instance that carries the same four values.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * 预定的时间段
 */
public class OrderBooksTimeEntity implements Serializable {


	private static final long serialVersionUID = 1L;

	public OrderBooksTimeEntity() {

    }

    /**
     * Sets all four fields. clone builds its copy through this constructor, so a field not passed
     * here would be left at its default in a copy.
     */
    public OrderBooksTimeEntity(int timeId, String orderTime,
                                int afternoonOrNight, int wenkday) {
        super();
        this.timeId = timeId;
        this.orderTime = orderTime;
        this.afternoonOrNight = afternoonOrNight;
        this.wenkday = wenkday;
    }

    private int timeId;
    private String orderTime;
    private int afternoonOrNight;
    private int wenkday;


    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getAfternoonOrNight() {
        return afternoonOrNight;
    }

    public void setAfternoonOrNight(int afternoonOrNight) {
        this.afternoonOrNight = afternoonOrNight;
    }

    public int getWenkday() {
        return wenkday;
    }

    public void setWenkday(int wenkday) {
        this.wenkday = wenkday;
    }

    @Override
    public String toString() {
        return "OrderBooksTimeEntity [timeId=" + timeId + ", orderTime="
                + orderTime + ", afternoonOrNight=" + afternoonOrNight
                + ", wenkday=" + wenkday + "]";
    }

    @Override
    public OrderBooksTimeEntity clone() {
        // Builds the copy with the constructor instead of super.clone, so no
        // CloneNotSupportedException can arise here. The time string is shared, and strings cannot
        // be changed in place.
        return new OrderBooksTimeEntity(timeId, orderTime, afternoonOrNight, wenkday);
    }
}
