/*
 * Wraps a result code together with the number, off and delay lists.
 */
package com.mw.queue.entity;

import com.mw.tools.constants.Result;

import java.util.ArrayList;

public class DlMsgResult {

	ArrayList<QNum> numlist;
	ArrayList<Long> offInfos;
	ArrayList<DelayItem> delayItems;
	
	private Result error;
	
	public DlMsgResult(int error, ArrayList<QNum> numlist, ArrayList<Long> offInfos, ArrayList<DelayItem> delayItems) {
		this.error = new Result(error, "");
		this.numlist = numlist;
		this.offInfos = offInfos;
		this.delayItems = delayItems;
	}
	
	/**
	 * Error-only form. The lists stay null, so every list getter returns null for such a result.
	 */
	public DlMsgResult(int code, String msg) {
		this.error = new Result(code, msg);
	}

	public Result getError() {
		return error;
	}

	/**
	 * Getters return the stored lists themselves, so a caller's changes show up in this object.
	 */
	public ArrayList<QNum> getNumber() {
		return numlist;
	}

	public ArrayList<Long> getOffInfo() {
		return offInfos;
	}

	public ArrayList<DelayItem> getDelayItems() {
		return delayItems;
	}
}
