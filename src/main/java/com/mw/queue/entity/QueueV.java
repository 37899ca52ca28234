/*
 * Gson-mapped queue list read from the "data" key, together with its version string.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QueueV implements Serializable {
	@SerializedName("data")
	public List<Queue> queues;
	public String version;
}
