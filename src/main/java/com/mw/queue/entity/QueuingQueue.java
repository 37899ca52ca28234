/*
 * Gson-mapped queue entry inside a QueueDetail response: the queue id, its name, an allocation
 * flag and the numbers currently queued.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueuingQueue {
	@SerializedName("QueueID")
	public String queueId; //队列id
	@SerializedName("Name")
	public String name; //队列名称
	@SerializedName("F")
	public int f;//1表示取号分配易码连号
	@SerializedName("Queuing")
	public ArrayList<QueuingNumInfo> queuing; // 排位号列表
}
