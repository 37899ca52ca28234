/*
 * Plain holder for five integer order counters, all starting at 0.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class YdOrderCount implements Serializable {

	public int all;
	public int weidaodian;

	public int daijiucan;
	public int jiucanzhong;
	public int yiyuyue;
}
