/*
 * Holds one queue's statistics row as a serializable bean: queue name, totals, passed and seated
 * counts with their rates, average wait, and online and offline appointment totals. Most figures
 * are kept as strings, so rates and averages arrive already formatted and are shown as given. Only
 * the total people count has an int accessor.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class QueStatBean implements Serializable {

	/**
	 * Pins the version of the serialized form. Changing it stops earlier serialized beans from
	 * loading.
	 */
	private static final long serialVersionUID = 1L;
	private int totalPeople;
	private String name;
	private String total;
	private String pass;
	private String seat;
	private String seatRate;
	private String passRate;
	private String waitavg;
	private int passPeople;
	private int seatPeople;
	/**
	 * Public with only a getter, so it is written by direct field access rather than through a
	 * setter.
	 */
	public String apmName;//预约 组名称
	private String onLineTotal;//在线预约数量
	private String offLineTotal;//离线预约数量

	public String getApmName() {
		return apmName;
	}

	public String getOnLineTotal() {
		return onLineTotal;
	}

	public void setOnLineTotal(String onLineTotal) {
		this.onLineTotal = onLineTotal;
	}

	public String getOffLineTotal() {
		return offLineTotal;
	}

	public void setOffLineTotal(String offLineTotal) {
		this.offLineTotal = offLineTotal;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getSeat() {
		return seat;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	public String getSeatRate() {
		return seatRate;
	}
	public void setSeatRate(String seatRate) {
		this.seatRate = seatRate;
	}
	public String getPassRate() {
		return passRate;
	}
	public void setPassRate(String passRate) {
		this.passRate = passRate;
	}
	public String getWaitavg() {
		return waitavg;
	}
	public void setWaitavg(String waitavg) {
		this.waitavg = waitavg;
	}
	public int getTotalPeople() {
		return totalPeople;
	}
	public void setTotalPeople(int totalPeople) {
		this.totalPeople = totalPeople;
	}
}
