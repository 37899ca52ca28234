/*
 * Order record with nested user and extension details. type defaults to ORDER_TYPE_IDLE, and money
 * and time values are kept as strings as received.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 空闲散单,繁忙订单的信息
 * 
 * 
 */
public class YDOrderInfo implements Serializable {
	//订单的类型，现场:1; 预定:2
	public static final int ORDER_TYPE_IDLE = 1;
	public static final int ORDER_TYPE_BUSY = 2;
	public List<YDCoupon> couponInfos;
	
	public int type = ORDER_TYPE_IDLE;
	public String source; //订单来源,
	public String orderId;
	public String bizOrderId;
	public String startTime; //到店时间
	public int status;
	public int orderStatus;
	public String endTime; //订单完结时间
	//操作记录
	public List<String> operateLogs;
	
	public static class SimpleUserInfo implements Serializable {
		public String userNo;
		public String mobile;
	}
	public SimpleUserInfo userInfo;
	
	public static class ExtensionInfo implements Serializable {
		public String tableNo; //桌号
		public String tableName;  //桌名
		public String number;  //人数
		public String qrCode;
		public String deposit;  //定金
		public String serviceEndTime; //服务完结时间
		public String settlementTime; //结算时间
		public String signBeginTime;
		public String signEndTime;
		/**
		 * For all three amounts, Gson accepts either the field's own key or the Total-suffixed
		 * alternate and writes the first name back.
		 */
		@SerializedName(value = "apidAmount", alternate = {"payAmountTotal"})
		public String apidAmount; //用户实际的支付金额
		@SerializedName(value = "realAmount", alternate = {"receivableAmountTotal"})
		public String realAmount; //总共的应收金额
		@SerializedName(value = "refundAmount", alternate = {"refundAmountTotal"})
		public String refundAmount; //退款金额

		/**
		 * Filled from the arrivalDateInfo key, not from a key named seatTime.
		 */
		@SerializedName(value = "arrivalDateInfo")
		public String seatTime; //上座时间


		public String people; //就餐人数
		public String serviceFeeTotal; //服务费合计
}

	public ExtensionInfo extension;

	
}
