/*
 * Holds a named group, read by Gson from "apmId", "apmName" and "groupApms", together with its
 * time snippets and queues, and chooses which snippet applies at a given date.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;
import com.mw.tools.DateTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueueGroup implements Serializable {
	public static final long serialVersionUID = 536871008L;
	
	@SerializedName("apmId")
	public int id;
	
	@SerializedName("apmName")
	public String name;
	
	@SerializedName("groupApms")
	public List<GroupSnipet> snipetList;
	
	public List<Queue> queueList;
	
	/**
	 * Creates the list on first use and skips a snippet the list already contains, as judged by
	 * GroupSnipet.equals; addQueue follows the same rule for queues.
	 */
	public void addSnipet(GroupSnipet snipet) {
		if (snipetList == null)
			snipetList = new ArrayList<>();
		if (snipetList.contains(snipet))
			return;
		snipetList.add(snipet);
	}
	
	public void addQueue(Queue queue) {
		if (queueList == null)
			queueList = new ArrayList<>();
		if (queueList.contains(queue))
			return;
		queueList.add(queue);
	}
	
	
	/**
	 * Walks the snippets in list order. The first snippet with an enabled custom date or holiday
	 * matching the date ends the search: it is returned only if its time also fits, otherwise
	 * null. Failing that, the last snippet whose time matches wins. An unset list gives null.
	 */
	public GroupSnipet getSuitSnipet(Date date) {
		if (snipetList == null)
			return null;
		GroupSnipet result = null;
		for (GroupSnipet tmp: snipetList) {
			if (tmp.customDateEnabled == 1 && tmp.isCustomDateSuite(date)) {
				if (tmp.isFitTime(date))
					result = tmp;
				else
					result = null;
				break;
			} else if (tmp.holidayEnabled == 1 && tmp.isHolidaySuite(date)) {
				if (tmp.isFitTime(date))
					result = tmp;
				else
					result = null;
				break;
			} else if (tmp.isSuiteByTime(date))
				result = tmp;
		}
		return result;
	}
	
	/**
	 * Same order as getSuitSnipet, but a custom-date or holiday match is returned without a time
	 * check. Plain snippets match on the day of week from DateTools, and the last match wins.
	 */
	public GroupSnipet getSuiSnipetByDate(Date date) {
		if (snipetList == null)
			return null;
		GroupSnipet result = null;
		int day = DateTools.getDayOfWeek(date);
		for (GroupSnipet tmp: snipetList) {
			if (tmp.customDateEnabled == 1 && tmp.isCustomDateSuite(date)) {
				result = tmp;
				break;
			} else if (tmp.holidayEnabled == 1 && tmp.isHolidaySuite(date)) {
					result = tmp;
				break;
			} else if (tmp.isWeekSuite(day))
					result = tmp;
		}
		return result;
	}
}
