/*
 * Allocation response: an error number and message, the allocated serial resources read from
 * "Queuing", and a WeChat QR image string read from "QR".
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResAllocResult implements Serializable {
	public int errno;

	public String errmsg;

	@SerializedName("Queuing")
	public SerialRes[] ress;

	@SerializedName("QR")
	public String WxQrBase; // 保留的微信二维码图片
}
