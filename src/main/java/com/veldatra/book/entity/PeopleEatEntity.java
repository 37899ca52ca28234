/*
 * Serializable bean for a diner summary: shop name, eating-time text, number of people and an
 * eating flag. It has plain getters and setters with no null handling, so unset strings read as
 * null and unset numbers as 0.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

public class PeopleEatEntity implements Serializable {

	public int getEatFlag() {
		return eatFlag;
	}

	public void setEatFlag(int eatFlag) {
		this.eatFlag = eatFlag;
	}

	private static final long serialVersionUID = 1L;
	private String shopName;//商户名称
	private String eatTime;//就餐时间
	private int eatCount;//人数
	private int eatFlag;// 就餐区分
	
	
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getEatTime() {
		return eatTime;
	}
	public void setEatTime(String eatTime) {
		this.eatTime = eatTime;
	}
	public int getEatCount() {
		return eatCount;
	}
	public void setEatCount(int eatCount) {
		this.eatCount = eatCount;
	}
	
}
