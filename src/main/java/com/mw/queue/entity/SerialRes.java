/*
 * Gson-mapped serial resource with an id, a query code, a WeChat scene id for printing, and a
 * status.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SerialRes implements Serializable {
	/**
	 * Status codes for the status field. RES_ANY, at -1, lies outside the 0–2 range used by the
	 * others.
	 */
	final public static int RES_FREE = 0;
	final public static int RES_USED = 1;
	final public static int RES_INV = 2;
	final public static int RES_ANY = -1;
	
	@SerializedName("SerialID")
	public long serialId;

	@SerializedName("Code")
	public String queryId;
	
	/**
	 * Has no SerializedName, so it is read from the "status" key.
	 */
	public int status;
	
	@SerializedName("Wx")
	public String sceneId; // 微信二维码打印
	
	public SerialRes(long serialId, String queryId, String sceneId, int status) {
		super();
		this.serialId = serialId;
		this.queryId = queryId;
		this.status = status;
		this.sceneId = sceneId;
	}
}
