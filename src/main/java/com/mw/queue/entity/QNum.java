/*
 * Represents one queue ticket and converts it between server JSON, stored columns and the messages
 * sent for calling and syncing. A ticket is built by fromJson from a server item, by the
 * ten-argument constructor from stored columns, or by Gson through the SerializedName keys, while
 * the short constructors build error results and voice-call entries. The number field does double
 * duty: it holds the parsed ticket number, a negative result code that getErrorMsg turns into
 * text, or the 0/1 switch that picks the branch in toCallMsg. toJson, toOpJson and toCallJson emit
 * different key sets of the same state, and SetQrInfo fills code and queryId from server ids.
 */
package com.mw.queue.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.util.TextUtil;
import com.mw.tools.AppContext;
import com.mw.tools.ResourceUtils;
import com.mw.tools.PrefUtils;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QueueGlobal;
import unnamed.JsonUtils;

/**
 * Natural ordering follows the numeric part of value, while equality follows serialId or, when
 * either id is 0, value, queid and status together.
 */
@SuppressLint("NewApi") public class QNum implements Serializable,Comparable{
	public static final int PRINT_TYPE_DEFAULT = 0;
	public static final int PRINT_TYPE_TASTY = 1;
	public static final int PRINT_TYPE_OTHERS = 2;
	public static final int PRINT_TYPE_NO_BMCODE = 3;
	public static final int PRINT_TYPE_ENGLISH = 4;
	public static final int PRINT_TYPE_SIMPLE = 5;
	public static final int PRINT_TYPE_TEMPLATE = 6;
	public static final int END_IN_CHINESE = 0;
	public static final int END_IN_ENGLISH = 1;
	public static final int END_IN_YUE = 2;
	public static final long serialVersionUID = 1L;
	/**
	 * Ticket states kept in status; NUM_STATUS_ANY (-1) lies outside the 0..4 range of real
	 * states.
	 */
	public static final int NUM_STATUS_WAITING = 0;
	public static final int NUM_STATUS_TIMEOUT = 1;
	public static final int NUM_STATUS_CANCEL = 2;
	public static final int NUM_STATUS_SEATED = 3;
	public static final int NUM_STATUS_HISTORY = 4;
	public static final int NUM_STATUS_ANY = -1;

	/**
	 * Local fee icon states kept in feeIconStatus; getFeeStatus and getCashDeposit translate them
	 * into the codes toJson sends.
	 */
	public static final int FEE_STATUS_DEFAULT = 0;
	public static final int FEE_STATUS_BUY = 1;
	public static final int FEE_STATUS_SERVED = 2;
	public static final int FEE_STATUS_CASH_DEPOSIT = 3;
	
	public static final int NUM_RESERVED_NONE = 0;
	public static final int NUM_RESERVED_INIT = 1;
	public static final int NUM_RESERVED_WAIT = 2;
	/**
	 * Two-bit mask (0b11) that spans the NONE, INIT and WAIT values 0..2.
	 */
	public static final int NUM_RESERVED_MASK = 3;

	/**
	 * 1011 [3-0] reserved
	 * 0000 0 buy 1 served
	 */
	public static final int NUM_OPER_SHIFT = 4;
	/**
	 * With NUM_OPER_SHIFT it selects bits 4 to 7, e.g. (0xB5 & 0xF0) >> 4 gives 0xB, leaving the
	 * low bits for the reserved value.
	 */
	public static final int NUM_OPER_MASK = 0xF0;

	public static final int NUM_BOOK_STATUS_SEATED_DEFAULT = 0;
	public static final int NUM_BOOK_STATUS_SEATED_INTIME = 1;
	public static final int NUM_BOOK_STATUS_SEATED_OUTTIME = 2;

	public int E;

	/**
	 * 预约队列开关打开的 queid
	 */
	public String targetQueueId;
	@SerializedName("preOrderId")
	public String preOrderId;
	public String fToken;

	/**
	 * 是否是绑定订单
	 */
	public boolean isBindOrder;

	public int prdorderState;

	public int bookSyncFlag;

	public String bottomSpecify;

	public String topSpecify;

	public String midSpecify;

	/**
	 * 当前排号时间段
	 */
	public String timeBucket;

	public String ampm;

	/**
	 * Text encoded into the ticket's QR code; SetQrInfo builds it, and fromJson copies the
	 * server's Code into it.
	 */
	@SerializedName("Code")
	public String code;

	public int isFirstPrintDis = 0;

	public boolean isByMultiGet = false;

	/**
	 * Server serial string read from Serial; SetQrInfo may replace it with a scene id, and its
	 * length picks the QR format there.
	 */
	@SerializedName("Serial")
	public String queryId;

	public String queryPref;

	public String qr_activity;

	public boolean discount;

	public String wxname;

	public String shopWxQr;

	public String shopWxQrNotice;

	public String shopad;

	public String adInfo;

	public String sceneId;

	public int customQr;

	public String nowad;

	public boolean callInEn;

	public boolean callInYue;

	public String callEndVoicePath;

	public int qtType;

	/**
	 * Gson reads either QueueID or queid into this field, fromJson reads only QueueID, and toJson
	 * writes it under ID.
	 */
	@SerializedName(alternate = "queid", value = "QueueID")
	public String queid;

	/**
	 * Ticket number text; parserNum extracts its numeric tail into number and compareTo orders by
	 * it, while toCallMsg treats it as a path when number is not positive.
	 */
	@SerializedName("Number")
	public String value;

	@SerializedName("Mobile")
	public String mobile;

	public String tel;

	public boolean bPhoneQ;

	public String openid;

	public String checkCode;

	@SerializedName("People")
	public int cust_num;

	/**
	 * Server id; when either side's id is 0, equals falls back to comparing value, queid and
	 * status.
	 */
	@SerializedName("SerialID")
	public long serialId;

	@SerializedName("Time")
	public String time;

	public int number;

	@SerializedName("State")
	public int status;

	/**
	 * Read from key T; the stored-columns constructor resets it to 0, toOpJson writes it as
	 * Visitime and detailed toJson as T.
	 */
	@SerializedName("T")
	public int visitime;

	@SerializedName("N")
	public String username;

	/**
	 * Times the ticket has been called, sent as CT in toCallMsg.
	 */
	public int called_num;

	@SerializedName("R")
	public String remark = "";

	public int midSpecAlign = 2;

	@SerializedName("OT")
	public String optime;

	public long numIndex;

	public String shopname;

	public String quename;

	public String logo_path;

	public String mini_logo_path;

	public String right_img_path;

	public String top_img_path;

	/**
	 * Holds a NUM_RESERVED_* value; fromJson always passes 0.
	 */
	public int reserved;

	/**
	 * Sent as OP in toOpJson; fromJson always passes 0.
	 */
	public int syncflag;

	public String specify;

	/**
	 * 如果发生异常,将错误信息提示给用户
	 */
	public String errmsg;
	
	public String specifyMore;

	// -1:start 0:stop 1:end 2:start and stop 3:stop and end
	public int waveType = -1;

	@SerializedName("BookingSTime")
	public String bookingStime = "";

	@SerializedName("BookingETime")
	public String bookingEtime = "";

	@SerializedName("BookingName")
	public String bookingName = "";
	
	@SerializedName("BookingGender")
	public int bookingGender;

	@SerializedName("BookingMode")
	public int bookingMode;

	/**
	 * 预约号已使用前面有多少个等待数
	 */
	public int waitBefore;

	/**
	 * Gson reads bookingDiscount into this field and detailed toJson writes it back under the same
	 * key.
	 */
	@SerializedName("bookingDiscount")
	public int bookSubsidy;
	
	/**
	 * 预约号免等时长
	 */
	public int bookingDiscountMinutes;

	/**
	 * 到店座位等待时长
	 */
	public int seatInTime;

	public int endWaveFlag = 0;

	public int smsStatus = 0;

	/**
	 * Translated by getFeeStatus into FeeStatus and by getCashDeposit into isCashDeposit whenever
	 * detailed toJson runs.
	 */
	public int feeIconStatus = FEE_STATUS_DEFAULT;

	@SerializedName("VIP")
	public int vip;

	public int wait_num;

	public boolean fastFoodPrint;
	
	public boolean replay; 
	public String notice;

	@SerializedName("Type")
	public int termtype;

	public String quenamevoice;

	public String reprintTime;

	/**
	 * 小票内容回调业务号提示的字段
	 */
	public String reqId;

	@SerializedName("Scaned")
	public int scaned;

	public int call_window = 0;

	public String aliUserId;

	public String aliOpenId;

	public boolean bHideWaitN;

	public boolean isFirstInQue;

	public int printstyle;

	public int quickWait;

	public String trusttime;

	public int waitMinutes;
	
	/**
	 * Gson fills this from IsCashDeposit, but toJson writes its isCashDeposit key from
	 * feeIconStatus through getCashDeposit instead.
	 */
	@SerializedName("IsCashDeposit")
	public int isCashDeposit;

	/**
	 * 服务端的费用状态：21 已购买，22 已到店或线下订金
	 */
	@SerializedName("FeeStatus")
	public int extraCount;
	/**
	 * 开始等候时间
	 */
	public String startDelayTime = "";

	/**
	 *  当前最新的快速免等条件
	 */
	public int quickPrice;

	/**
	 * 快速免等退票手续费
	 */
	public int quickRefundRate;

	/**
	 * fromJson sets this only when qtIsMaster is exactly 1.
	 */
	public boolean isMaster;

	@SerializedName("apmId")
	public int groupId;

	/**
	 * Marked transient because Handler is not Serializable; without it Java serialization of a
	 * ticket would throw NotSerializableException, and Gson skips transient fields too.
	 */
	public transient Handler handler;

	/**
	 * toJson writes this list as a JSON text string inside the object, not as a nested array.
	 */
	public List<Integer> iconLabel;

	// consts
	public static final int NUM_PHONE_STATUS_NONE = 0;

	public static final int NUM_PHONE_STATUS_NOTICED = 1;

	public static final int NUM_PHONE_STATUS_NOTCONNECTED = 2;

	public static final int NUM_PHONE_STATUS_NOANSWER = 3;

	/**
	 * Four opaque ARGB colors in the same order as the four NUM_PHONE_STATUS_* values 0..3.
	 */
	public static final int[] NUM_PHONE_STATUS_COLOR = { 0xFF727272,
			0xFF00853F, 0xFFD33B3B, 0xFFDE6613 };
	
	/**
	 * Prefix genQRCodeInfo uses when no serial string is available; the numeric serial id is
	 * appended to it.
	 */
	private static final String web_query_base = "http://www.queue.example/d?qr&id=";

	// local data
	public int phonestatus;

	/**
	 * Call priority sent as P in toCallMsg; the stored-columns constructor sets it to -1.
	 */
	public int custcallwav;


	/**
	 * Builds a failed result: number carries the code that getErrorMsg maps to text, the text
	 * fields become empty rather than null, and cust_num defaults to 1.
	 */
	public QNum(int number, String errmsg, int _termtype) {
		this.number = number;
		this.errmsg = errmsg;
		termtype = _termtype;
		time = "";
		queid = "";
		value = "";
		mobile = "";
		cust_num = 1;
	}

	/**
	 * Builds a playback entry: number 0 makes toCallMsg send only the last path segment of value
	 * as MsgType 23, and called_num starts at 1.
	 */
	public QNum(String value) {
		this.value = value;
		number = 0;
		called_num = 1;
	}
	
	/**
	 * 顺序播报
	 */
	public QNum(String queid, String value, int callTimes, int priority,
				String name) {
		this.queid = queid;
		this.value = value;
		// A fixed number of 1 makes toCallMsg take its queue-call branch, prefixing quenamevoice
		// and sending MsgType 21 with QueueID; priority goes out as P.
		number = 1;
		called_num = callTimes;
		custcallwav = priority;
		quenamevoice = name;
		callInEn = false;
	}

	/**
	 * db entity
	 */
	public QNum(String queid, String value, String mobile, long serialId,
			int cust_num, int termtype, int reserved, int syncflag,
			String time, String optime) {
		this.queid = queid;
		this.value = value;
		this.mobile = mobile;
		this.serialId = serialId;
		this.cust_num = cust_num;
		this.termtype = termtype;
		this.time = time;
		// Fields not taken from the row are reset: status to waiting, called_num and visitime to
		// 0, custcallwav to -1, and text fields to empty strings.
		this.status = NUM_STATUS_WAITING;
		called_num = 0;
		this.optime = optime;
		// An empty value gives 0; a null value or one with no digit makes parserNum throw.
		number = parserNum(value);
		this.reserved = reserved;
		this.syncflag = syncflag;
		code = "";
		shopname = "";
		quename = "";
		queryId = "";
		queryPref = "";
		notice = "";
		logo_path = "";
		username = "";
		remark = "";
		visitime = 0;
		phonestatus = 0;
		custcallwav = -1;
	}

	/**
	 * Skips leading bytes until the first ASCII digit, then parses the rest as an int: "A012"
	 * gives 12 and "" gives 0. Everything from the first digit on must parse, so "A12B" or "ABC"
	 * throws NumberFormatException, as does a number above Integer.MAX_VALUE.
	 */
	public static int parserNum(String num) {

		if (num.isEmpty()) {
			return 0;
		} else {
			byte[] bytes = num.getBytes();
			int j = 0;
			for (j = 0; j < bytes.length; j++) {
				if (bytes[j] >= '0' && bytes[j] <= '9') {
					break;
				}
			}

			return Integer.parseInt(num.substring(j));
		}
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCallNum(int callnum) {
		called_num = callnum;
	}

	/**
	 * Reads the shared keys first, then branches on errno; which constructor runs decides whether
	 * number holds an error code or the parsed ticket number.
	 */
	public static QNum fromJson(JsonObject item) {
		long serialId = JsonUtils.getLong(item.get("SerialID"));
		String mobile = JsonUtils.getString(item.get("Mobile"));
		String value = JsonUtils.getString(item.get("Number"));
		String queid = JsonUtils.getString(item.get("QueueID"));
		int cust_num = JsonUtils.getInt(item.get("People"));
		int termtype = JsonUtils.getInt(item.get("Type"));
		String time = JsonUtils.getString(item.get("Time"));
		String quename = JsonUtils.getString(item.get("Name"));
		int waitnum = JsonUtils.getInt(item.get("WaitN"));
		String code = JsonUtils.getString(item.get("Code"));
		String serial = JsonUtils.getString(item.get("Serial"));
		String aliUserId = JsonUtils.getString(item.get("aliUserId"));
		String reqId = JsonUtils.getString(item.get("reqId"));
		int qtType = JsonUtils.getInt(item.get("qtType"));
		int errno = JsonUtils.getInt(item.get("errno"));
		// A nonzero errno becomes the ticket's number, and only queid, reqId and qtType are
		// carried over; errmsg defaults to empty when the key is absent.
		if ( errno != 0) {
			String errmsg = item.has("errmsg") ? JsonUtils.getString(item.get("errmsg")) : "";
			QNum num = new QNum(errno, errmsg, termtype);
			num.queid = queid;
			num.reqId = reqId;
			num.qtType = qtType;
			return num;
		}
		// The stored-columns constructor parses number from Number, with reserved and syncflag 0
		// and optime empty.
		QNum num = new QNum(queid, value, mobile, serialId, cust_num, termtype,
				0, 0, time, "");
		num.wait_num = waitnum;
		num.quename = quename;
		num.code = code;
		num.queryId = serial;
		num.aliUserId = aliUserId;
		num.reqId = reqId;
		num.qtType = qtType;
		num.isMaster = 1 == JsonUtils.getInt(item.get("qtIsMaster"));
		// Optional keys overwrite defaults only when present, so a missing R keeps remark empty
		// and a missing startDelayTime keeps its empty initial value.
		if ( item.has("errmsg")) {
			num.errmsg = JsonUtils.getString(item.get("errmsg"));
		}
		if( item.has("R")){
			num.remark = JsonUtils.getString(item.get("R"));
		}
		if(item.has("Scaned")){
			num.scaned = JsonUtils.getInt(item.get("Scaned"));
		}
		if ( item.has("delayMinutes")) {
			num.waitMinutes = JsonUtils.getInt(item.get("delayMinutes"));
		}
		if ( item.has("startDelayTime")) {
			num.startDelayTime = JsonUtils.getString(item.get("startDelayTime"));
		}
		if(item.has("SceneId")){
			num.sceneId = JsonUtils.getString(item.get("SceneId"));
		}
		if (item.has("waitBefore")) {
			num.waitBefore = JsonUtils.getInt(item.get("waitBefore"));
		}
		return num;
	}

	/**
	 * Writes the core keys always and the booking, fee and delay keys only when detail is true;
	 * format2Json uses the short form. Returns null after logging if building fails. A null value
	 * passed to JSONObject.put removes that key, so a null fToken or targetQueueId leaves the key
	 * out.
	 */
	public JSONObject toJson(boolean detail) {
		try {
			JSONObject item = new JSONObject();
			item.put("ID", queid);
			item.put("Type", termtype);
			item.put("Number", value);
			item.put("SerialID", serialId);
			item.put("Mobile", mobile);
			item.put("People", cust_num);
			item.put("Time", time);
			item.put("State", status);
			item.put("OpTime", optime);
			item.put("numIndex", numIndex);
			item.put("WaitNum", waitBefore);
			item.put("Wait", wait_num);
			item.put("R", remark);
			item.put("quickWait", quickWait);
			item.put("userId", aliUserId);
			// Read through PrefUtils rather than from any field of this ticket.
			item.put("miniAppId", PrefUtils.getString3("miniAppId", ""));
			// Both miniOpenId and openId carry aliOpenId.
			item.put("miniOpenId", aliOpenId);
			item.put("openId", aliOpenId);
			item.put("ftoken", fToken);
			if (detail) {
				item.put("Serial", queryId);
				item.put("T", visitime);
				item.put("N", username);
				item.put("bindPreOrder", prdorderState);
				// FeeStatus is derived from feeIconStatus: BUY gives 21, SERVED or CASH_DEPOSIT
				// give 22, and anything else gives 0.
				item.put("FeeStatus", getFeeStatus(feeIconStatus));
				item.put("Scaned", scaned);

				item.put("BookingSTime", bookingStime);
				item.put("BookingETime", bookingEtime);
				item.put("BookingName", bookingName);
				item.put("BookingGender", bookingGender);
				item.put("BookingMode", bookingMode);
				item.put("bookingDiscount", bookSubsidy);
				item.put("bookingDiscountMinutes", bookingDiscountMinutes);
				item.put("seatInTime", seatInTime);
				item.put("bookSyncFlag", bookSyncFlag);
				item.put("delayMinutes", waitMinutes);
				item.put("startDelayTime", startDelayTime);
				item.put("quickPrice", quickPrice);
				item.put("quickRefundRate", quickRefundRate);
				item.put("targetQueueId", targetQueueId);
				item.put("isCashDeposit", getCashDeposit());
				// The anonymous TypeToken keeps the List<Integer> element type for Gson.
				item.put("iconLabel", new Gson().toJson(iconLabel, new TypeToken<List<Integer>>(){}.getType()));
				item.put("wxCode", onlieWxCode);
			}

			return item;
		} catch (Exception e) {
			LoggerGlobal.getLogger().e(e);
		}
		return null;
	}

	/**
	 * Maps feeIconStatus to 1 for cash deposit and 0 for served; every other value, including BUY
	 * and DEFAULT, gives -1.
	 */
	private int getCashDeposit() throws JSONException {
		if (feeIconStatus == FEE_STATUS_CASH_DEPOSIT)
			return 1;
		else if (feeIconStatus == FEE_STATUS_SERVED) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Builds the operation sync record, where OP carries syncflag; returns null after logging if
	 * building fails.
	 */
	public JSONObject toOpJson() {
		try {
			JSONObject item = new JSONObject();
			item.put("ID", queid);
			item.put("Number", value);
		    item.put("SerialID", serialId);
			item.put("State", status);
			item.put("OP", syncflag);
			// A null optime is replaced in the field itself, not only in the output, so OpTime is
			// always present here and stays non-null afterwards.
			optime = optime == null ? "" : optime;
			item.put("OpTime", optime);
			item.put("R", remark);
			item.put("Visitime", visitime);
			item.put("Username", username);
			return item;
		} catch (Exception e) {
			LoggerGlobal.getLogger().e(e);
		}
		return null;
	}

	/**
	 * Minimal identity of a ticket: queue, mobile, number text, serial id and type; returns null
	 * if building fails.
	 */
	public JSONObject toCallJson() {
		try {
			JSONObject item = new JSONObject();
			item.put("ID", queid);
			item.put("Mobile", mobile);
			item.put("Number", value);
			item.put("SerialID", serialId);
			item.put("Type", termtype);
			return item;
		} catch (Exception e) {
			LoggerGlobal.getLogger().e(e);
		}
		return null;
	}

	/**
	 * Sends value through TextUtil.fileNameOf as a MsgType 23 message; returns null after logging
	 * on failure.
	 */
	public String toCallMsg() {
		try {
			JSONObject msg = new JSONObject();
			msg.put("Number", TextUtil.fileNameOf(value));
			msg.put("MsgType", 23);
			return msg.toString();
		} catch (Exception e) {
			LoggerGlobal.getLogger().e(e);
		}
		return null;
	}

	/**
	 * Picks the message by number: a positive number sends the spoken queue name joined to value
	 * as MsgType 21 with QueueID, otherwise value is sent as a file name under MsgType 23. CT, V,
	 * VV and P carry the call count, the two TTS arguments and custcallwav.
	 */
	public String toCallMsg(int ttsname, int ttsmobile) {
		try {
			JSONObject msg = new JSONObject();
			if (number > 0) {
				msg.put("Number", quenamevoice + value);
				msg.put("MsgType", 21);
				msg.put("QueueID", queid);
			} else {
				// Keeps only the text after the last File.separator, e.g. "/sdcard/voice/a.wav"
				// yields "a.wav"; with no separator lastIndexOf returns -1 and the whole value is
				// sent.
				msg.put("Number", value.substring(value.lastIndexOf(File.separator) + 1));
				msg.put("MsgType", 23);
			}
			msg.put("CT", called_num);
			msg.put("V", ttsname);
			msg.put("VV", ttsmobile);
			msg.put("P", custcallwav);
			return msg.toString();
		} catch (Exception e) {
			LoggerGlobal.getLogger().i("", e.getMessage());
		}
		return null;
	}

	/**
	 * 设置返回的二维码格式
	 *
	 * @param res
	 * @param h5Code
	 * @param numcode
	 */
	public void SetQrInfo(SerialRes res, String h5Code, String numcode) {
		// Without a server response, a queryId longer than 10 characters, e.g. 11 characters, is
		// prefixed with numcode, and a shorter one goes through genQRCodeInfo; queryId must not be
		// null here.
		if (res == null) {
			if (queryId.length() > 10) { // BarCard code
				code = numcode + queryId;
			} else {
				code = genQRCodeInfo(h5Code, serialId, queryId);
			}
		} else {
			// With a response, an empty sceneId builds the serial-based code from the response's
			// ids; otherwise the scene id replaces queryId and sceneId and is prefixed with
			// numcode.
			if(res.sceneId == null || res.sceneId.isEmpty()) {
				queryId = res.queryId;
				code = genQRCodeInfo(h5Code, res.serialId, res.queryId);
			} else{
				queryId = res.sceneId;
				sceneId = res.sceneId;
				code = numcode + res.sceneId;
			}
		}
		// Turns a null sceneId into an empty string only when serialId is not positive; a positive
		// serialId leaves it as it is.
		if(TextUtils.isEmpty(sceneId)&&serialId <= 0){
			sceneId = "";
		}
	}

	/**
	 * A non-empty serial gives h5Code, id, dash and serial, e.g. "H/", 42 and "ab" give "H/42-ab";
	 * an empty serial appends the id to the fixed prefix instead. serial must not be null.
	 */
	public static String genQRCodeInfo(String h5Code, long serialId, String serial) {
		String code;
		if (!serial.isEmpty()) {
			code = h5Code + serialId + "-" + serial;
		} else {
			code = web_query_base + serialId;
		}
		return code;
	}

	/**
	 * Wraps each ticket's short toJson form in Queues; an item whose toJson returns null is
	 * skipped but still counted in Total, which is numlist.size(). Any exception, including a null
	 * list, returns null.
	 */
	public static String format2Json(List<QNum> numlist) {

		try {
			JSONObject object = new JSONObject();
			JSONArray items = new JSONArray();
			for (QNum qNum : numlist) {
				JSONObject item = qNum.toJson(false);
				if (item != null)
					items.put(item);
			}
			object.put("Queues", items);
			object.put("Total", numlist.size());
			return object.toString();
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * 获取申请折扣信息
	 */
	public String getSeatdiscReqStr(){
		// Builds a MsgType 56 request keyed by queue id and number text; returns an empty string,
		// not null, if building fails.
		try {
			JSONObject msg = new JSONObject();
			msg.put("MsgType", 56);
			msg.put("ID", queid);
			msg.put("Number", value);
			return msg.toString();
		} catch (JSONException e) {
			LoggerGlobal.getLogger().i("", e.getMessage());
		}
		return "";
	}
	
	/**
	 * MsgType 61 request identified only by serialId; empty string on failure.
	 */
	public String getSeatCertiReqStr(){
		try {
			JSONObject msg = new JSONObject();
			msg.put("MsgType", 61);
			msg.put("SerialID", serialId);
			return msg.toString();
		} catch (JSONException e) {
			LoggerGlobal.getLogger().i("", e.getMessage());
		}
		return "";
	}

	/**
	 * Same output as the List overload; an ArrayList argument binds here because this overload is
	 * more specific.
	 */
	public static String format2Json(ArrayList<QNum> numlist) {

		try {
			JSONObject object = new JSONObject();
			JSONArray items = new JSONArray();
			for (QNum qNum : numlist) {
				JSONObject item = qNum.toJson(false);
				if (item != null)
					items.put(item);
			}
			object.put("Queues", items);
			object.put("Total", numlist.size());
			return object.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取预约用户姓名
	 */
	public String getBookingUserName() {
		// Returns an empty string when there is no name; bookingGender 0 selects the first title
		// suffix and every other value the second.
		if (TextUtils.isEmpty(bookingName)) {
			return "";
		}
		// The cut to three characters is stored back into bookingName, so later toJson output
		// carries the shortened name too.
		if (bookingName.length() > 3) {
			bookingName = bookingName.substring(0, 3);
		}

		return bookingGender == 0 ? bookingName + " 女士" : bookingName + " 先生";
	}

	/**
	 * 判断号码是否为预约号
	 */
	public boolean isBookingNum() {
		// A booking ticket is one whose queue id equals the current shop's booking queue id; queid
		// must not be null.
		if (queid.equals(QueueGlobal.getCurrentShop()
				.getBookingQueid())) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as the instance method, applied to the given queue id.
	 */
	public static boolean isBookingNum(String queid) {
		if (queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
			return true;
		}
		return false;
	}

	/**
	 * 获取预约时间
	 */
	public String getBookingTime() {
		// 格式化预约时间
		@SuppressLint("SimpleDateFormat") final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Parses both times in the full date-time pattern and returns only their clock parts, e.g.
		// 18:30:00 and 19:00:00 give "18:30-19:00". A parse failure is printed and returns ""
		// because result is set only after both parses succeed.
		String result = "";
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		try {
			if (TextUtils.isEmpty(bookingStime) || TextUtils.isEmpty(bookingEtime)) {
				return "";
			}
			Date startTime = sdf.parse(bookingStime);
			Date endTime = sdf.parse(bookingEtime);
			result = sdf2.format(startTime) + "-"
					+ sdf2.format(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof QNum))
			return false;
		if (obj == this)
			return true;

		QNum qNum = (QNum) obj;
		// When either id is 0 the match needs equal value, queid and status, and value and queid
		// must then be non-null.
		if (serialId == 0 || qNum.serialId == 0)
			return (value.equals(qNum.value) && queid.equals(qNum.queid) && status == qNum.status);

		return serialId == qNum.serialId;
	}

	@Override
	public int hashCode() {
		// Starts from 31 * 17 = 527 plus the folded 64-bit serialId, then mixes value, queid and
		// status; for serialId 1, null text and status 0 the steps give 528, 16368, 507408 and
		// 15729648.
		int result = 527 + (int) (serialId ^ (serialId >>> 32));
		result = 31 * result + (value == null ? 0 : value.hashCode());
		result = 31 * result + (queid != null ? queid.hashCode() : 0);
		result = 31 * result + status;
		return result;
	}

	@Override
	public int compareTo(Object another) {
		// Orders by the numeric part of value, so "A9" sorts before "A10" although a string
		// compare puts it after, and "A5" equals "B5"; a non-QNum argument throws
		// ClassCastException.
		QNum qt = (QNum) another;
		int value1 = parserNum(value);
		if (value1 < parserNum(qt.value))
			return -1;
		if (value1 > parserNum(qt.value))
			return 1;
		return 0;
	}

	/**
	 * 获得异常提示
	 */
	public String getErrorMsg() {

		// Known negative codes map to string resources and -100 or -101 to fixed text; any
		// positive number gives the success message, while 0 or an unlisted negative code returns
		// errmsg.
		Context context = AppContext.getContext();
		String errnoString = null;
		switch (number) {

		case -1: // 重复提交
			errnoString = ResourceUtils.getString(context, R.string.result_get_num_msg_repeat);
			break;

		case -2: // 打印机异常
			errnoString = ResourceUtils.getString(context,
					R.string.result_get_num_msg_printer_exception);
			break;

		case -3:
			errnoString = ResourceUtils.getString(context,
					R.string.network_connect_error);
			break;

		case -4: // 写入数据库失败
			errnoString = ResourceUtils.getString(context,
					R.string.result_get_num_msg_write_db_fail);
			break;

		case -7: // 排号中，稍后重试
			errnoString = ResourceUtils.getString(context,
					R.string.result_get_num_msg_number_is_applying);
			break;

		case -8: // 不支持配置
			errnoString = ResourceUtils.getString(context,
					R.string.result_get_num_msg_confing_not_support);
			break;

		case -9:
			errnoString = ResourceUtils.getString(context,
					R.string.que_limit_error);
			break;
		case -100:
			errnoString="排号单模版文件不存在，请稍后重试或重新登录";
			break;
		case -101:
			errnoString="排号单模版解析异常，请重新登录或联系客服";
			break;
		default:
			if (number > 0) {
				errnoString = ResourceUtils.getString(context,
				        R.string.result_get_num_msg_success);
			} else {
				errnoString = errmsg;
			}
			break;

		}
		return errnoString;
	}
	
	/**
	 * The parameter shadows the field; values outside the four constants fall out of the switch to
	 * 0, the same as DEFAULT.
	 */
	private int getFeeStatus(int feeIconStatus) {
		switch (feeIconStatus) {
			case FEE_STATUS_BUY:
				return 21;
			case FEE_STATUS_CASH_DEPOSIT:
			case FEE_STATUS_SERVED:
				return 22;
			case FEE_STATUS_DEFAULT:
				return 0;
		}

		return 0;
	}
	
	public int onlineCount; //在线人数
	public int offlineCount; //离线人数

	/**
	 * Written to toJson as wxCode, in detail mode only.
	 */
	public String onlieWxCode;
}
