/*
 * Tracks one wait-count lookup for a group and queue; waitCount stays 0 until a result is stored.
 */
package com.mw.queue.entity;

import java.io.Serializable;

/**
 * -1还没请求 0 已经请求，没有结果返回 1成功请求返回
 */
public class WaitCountSearch implements Serializable {
    public int groupId;
    public String queId;
	public int waitCount;
	public int status;

	public WaitCountSearch(int gid, String qid, int status) {
        this.groupId = gid;
        this.queId = qid;
		this.status = status;
	}
	
}
