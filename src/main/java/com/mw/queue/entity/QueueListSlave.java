/*
 * Lighter holder with only the queue array and a version string, plus public total, first-time and
 * end-time fields that are set directly.
 */
package com.mw.queue.entity;

public class QueueListSlave {

	private Queue[] QueList;
	public int total;
	public String firstTime;
	public String endTime;
	private String version;
	public QueueListSlave(Queue[] list_) {
		QueList = list_;
	}

	public void setVer(String ver) {
		version = ver;
	}

	public Queue[] getList() {
		return QueList;
	}

	public String getVersion() {
		return version;
	}

}
