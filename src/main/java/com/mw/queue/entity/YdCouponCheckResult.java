/*
 * Holds coupon codes split into success and fail lists. The two getters render each list as a JSON
 * array string, giving "[]" for a null list.
 */
package com.mw.queue.entity;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 已核销的优惠券的列表
 * 
 */
public class YdCouponCheckResult implements Serializable {

	public List<String> success;
	public List<String> fail;

	/**
	 * Example: a success list of A1 and B2 yields ["A1","B2"].
	 */
	public String getSuccess() {
		JsonArray array = new JsonArray();
		if (success != null) {
			for (int i = 0; i < success.size(); i++) {
				array.add(success.get(i));
			}
		}
		return array.toString();
	}

	public String getFail() {
		JsonArray array = new JsonArray();
		if (fail != null) {
			for (int i = 0; i < fail.size(); i++) {
				array.add(fail.get(i));
			}
		}
		return array.toString();
	}
}
