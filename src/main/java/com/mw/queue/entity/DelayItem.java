/*
 * Delay-request record, either read from JSON or built from intent extras. The JSON key maxTime
 * fills delayTime.
 */
package com.mw.queue.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 延迟申请 队列数据对象
 * equals 按 serialId 判断，用于在列表中去重
 */
public class DelayItem implements Serializable, Comparable<DelayItem> {
	
    public String createTime = "";
    public String remark;
    public long serialId;
    public String startTime;
    public int state;
    public String mobile;
    public String queid;

    @SerializedName("maxTime")
    public int delayTime;
    public String number;//排队号

    public DelayItem(long sid, int delayTime, String number) {
        this.serialId = sid;
        this.delayTime = delayTime;
        this.number = number;
    }

	/**
	 * Example: items (5, 10, "A01") and (5, 20, "A02") are equal, so a list holding the first
	 * already contains the second.
	 */
	@Override
	public boolean equals(Object o) {

		if (o == this)
			return true;

		if (o instanceof DelayItem) {

			DelayItem item = (DelayItem) o;
			return item.serialId == serialId;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit serialId into an int. It uses only the field that equals compares, so
		// equal items always hash alike.
		int result = 17;
		result = 31 * result + (int) (serialId ^ (serialId >>> 32));
		return result;
	}

	@Override
	public int compareTo(@NonNull DelayItem delayItem) {
		// Orders by the createTime string, independent of serialId. Two different requests with
		// the same createTime compare as 0.
		return createTime.compareTo(delayItem.createTime);
	}
}
