/*
 * Gson-mapped response with an error number and message, and the per-queue lists of issued numbers
 * read from the "Queues" key.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QueueDetail implements Serializable {
	public int errno;
	public String errmsg;


	// lists
	@SerializedName("Queues")
	public ArrayList<QueuingQueue> queues; // 具体排队
}
