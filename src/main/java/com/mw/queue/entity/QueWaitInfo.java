/*
 * Holds one queue's waiting summary as strings: id, name, group, last call, last number and wait
 * count.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class QueWaitInfo implements Serializable {

	public String queid;
	public String quename;
	public String lastcall;
	public String wait;
	public String lastnum;
	public String group;

	/**
	 * Note that group is the third argument.
	 */
	public QueWaitInfo(String queid, String quename, String group, String lastcall, String lastnum, String wait) {
		this.queid = queid;
		this.quename = quename;
		this.lastcall = lastcall;
		this.wait = wait;
		this.lastnum = lastnum;
		this.group = group;
	}

}
