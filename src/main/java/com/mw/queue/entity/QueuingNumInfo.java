/*
 * Gson-mapped record of one issued queue number, as listed in a QueuingQueue. It holds
 * identifiers, the displayed number, party size, customer contact details, booking details, fee
 * and subsidy state, and display hints.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 排队号信息
 * 
 */
@SuppressWarnings("serial")
public class QueuingNumInfo implements Serializable {
	/**
	 * Here queryId is read from "Serial" and the random code from "Code", whereas in SerialRes the
	 * queryId field reads "Code".
	 */
	@SerializedName("Serial")
	public String queryId; //查询用排位序列号
	@SerializedName("Code")
	public String code; //6位随机码
	@SerializedName("Number")
	public String value; //字符串显示的排队号
	@SerializedName("Time")
	public String time; // 排队时间(yyyy-MM-dd HH:mm:ss)
	@SerializedName("People")
	public int cust_num; // 客人数
	@SerializedName("N")
	public String username; //姓氏
	@SerializedName("Mobile")
	public String mobile; //客人手机号
	@SerializedName("R")
	public String remark = ""; // 订台备注
	@SerializedName("OT")
	public String optime;// 操作时间(yyyy-MM-dd HH:mm:ss)
	@SerializedName("Scaned")
	public int scaned; // 是否扫码打印排队单(0=否,1=是)
	@SerializedName("State")
	public int status; // 取排状态(0=正常,1=总管爆单黑名单,2=普通爆单黑名单)
	@SerializedName("Type")
	public int termtype; // 取排终端类型(1=海鲜柜,2=自助机)
	@SerializedName("T")
	public int visitime; // 就餐需要多少时间
	@SerializedName("BookingMode")
	public int bookingMode; // 是否预订(1=现场,2=提前手动,3=提前自动)
	@SerializedName("preOrderId")
	public String preOrderId;
	@SerializedName("BookingName")
	public String bookingName = "";
	@SerializedName("BookingSTime")
	public String bookingStime = "";
	@SerializedName("BookingETime")
	public String bookingEtime = "";
	@SerializedName("BookingGender")
	public int bookingGender;
	/**
	 * Either spelling of the key is accepted when parsing; Gson writes only "isCashDeposit" when
	 * serializing.
	 */
	@SerializedName(value = "isCashDeposit", alternate = "IsCashDeposit")
	public int isCashDeposit; //是否线下预付订金(0=否,1=是)

	@SerializedName("FeeStatus")
	public int feeType; // 费用状态(21=已购买,22=已到店或线下订金)

	// 补贴激活
	public int seatInTime; //到场时间(秒, 0表示未到店)
	@SerializedName("bookingDiscount")
	public int bookSubsidy; //预定补贴金额(0表示未设置, -1表示已经获得)
	public int bookingDiscountMinutes; //补贴生效时间
	public int E; //补贴参与人数
	public int quickRefundRate; //快捷退款率,用来做ICON标注
	public int quickPrice; //菜单快捷点菜功能，达到多少元钱可以显示两个Icon

	public List<Integer> iconLabel; //服务端自定义排队Icon标签

	/**
	 * Uses the same "SerialID" key as SerialRes.serialId.
	 */
	@SerializedName("SerialID")
	public long serialId; //SerialID
	public String targetQueueId; //序列目标队列id
	
	public long numIndex; //用于排队界面加载，针对按桌倍率覆盖区分key
}
