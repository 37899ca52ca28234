/*
 * Serializable record of a seat discount: start and end time strings, the discount text, and a
 * remark that defaults to empty.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class SeatDisc implements Serializable {
	private static final long serialVersionUID = 1L;

	public String startTime;
	public String endTime;
	public String discContent;
	public String remark = "";

}
