/*
 * Carries the fields of one terminal request. Each constructor fills only the subset needed for
 * one kind of call, such as a login, a print command or a paged fetch, and leaves the rest at Java
 * defaults. Three methods turn printId, SerialID or their arguments into JSON message strings,
 * each tagged with its own MsgType. Each returns an empty string when building the JSON fails.
 */
package com.mw.queue.entity;

import com.jiongbull.jlog.LoggerGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class TermReq {
	public String account;
	public int version;
	public int master;

	public int taskid;
	public int count;
	public long ttl;

	public int proto;
	public String authToken;

	public String ip;
	// print command
	public String printId;
	public int type;
	public long SerialID;

	// login
	public int versionType;
	public String password;

	// others
	public int cursor;
	public int page;
	public String utime;
	public String filename;

	public TermReq(String acc, int version, int master, String ip, int proto) {
		this.account = acc;
		this.version = version;
		this.master = master;
		this.ip = ip;
		this.proto = proto;
	}

	public TermReq(String ip, String printId, int type, int proto) {
		this.ip = ip;
		this.proto = proto;
		this.printId = printId;
		this.type = type;
	}

	/**
	 * Delegates with versionType 0.
	 */
	public TermReq(String ip, String account, String password, int version) {
		this(ip, account, password, version, 0);
	}

	public TermReq(String ip, String account, String password, int version,
			int versionType) {
		this.ip = ip;
		this.account = account;
		this.version = version;
		this.password = password;
		this.versionType = versionType;
	}

	public TermReq(String ip, String filename) {
		this.ip = ip;
		this.filename = filename;
	}

	public TermReq(String ip, int cursor, int page, String utime) {
		this.ip = ip;
		this.cursor = cursor;
		this.page = page;
		this.utime = utime;
	}

	/**
	 * Builds the MsgType 14 reply carrying rc and errmsg with the current printId and SerialID.
	 * org.json omits the OrderID key when printId is null.
	 */
	public String toAckJson(int rc, String errmsg) {
		try {
			JSONObject root = new JSONObject();
			root.put("MsgType", 14);
			root.put("errno", rc);
			root.put("errmsg", errmsg);
			root.put(PORDER_PARAM_ORDERID, printId);
			root.put(PORDER_PARAM_SERIALID, SerialID);

			return root.toString();
		} catch (JSONException e) {
			LoggerGlobal.getLogger().i(e.getMessage());
		}
		return "";
	}

	public static final String PORDER_PARAM_ORDERID = "OrderID";
	public static final String PORDER_PARAM_SERIALID = "SerialID";

	/**
	 * Produces a MsgType 13 message holding only OrderID and SerialID from this request.
	 */
	public String toReqJson(int rc, String errmsg) {
		try {
			JSONObject root = new JSONObject();
			root.put("MsgType", 13);
			root.put(PORDER_PARAM_ORDERID, printId);
			root.put(PORDER_PARAM_SERIALID, SerialID);
			return root.toString();
		} catch (JSONException e) {
			LoggerGlobal.getLogger().i(e.getMessage());
		}
		return "";
	}

	public static final String PORDER_PARAM_STATE = "State";

	/**
	 * Uses the serialId and state arguments, not the SerialID field, in a MsgType 60 message.
	 */
	public String toUpdateBookingStateJson(long serialId, int state) {
		try {
			JSONObject root = new JSONObject();
			root.put("MsgType", 60);
			root.put(PORDER_PARAM_SERIALID, serialId);
			root.put(PORDER_PARAM_STATE, state);

			return root.toString();
		} catch (JSONException e) {
			LoggerGlobal.getLogger().e(e);
			return "";
		}
	}

	@Override
	public String toString() {
		return "TermReq{" + "account='" + account + '\'' + ", version="
				+ version + ", master=" + master + ", taskid=" + taskid
				+ ", count=" + count + ", ttl=" + ttl + ", proto=" + proto
				+ ", authToken='" + authToken + '\'' + ", ip='" + ip + '\''
				+ ", printId='" + printId + '\'' + ", type=" + type
				+ ", SerialID=" + SerialID + ", versionType=" + versionType
				+ ", password='" + password + '\'' + ", cursor=" + cursor
				+ ", page=" + page + ", utime='" + utime + '\''
				+ ", filename='" + filename + '\'' + '}';
	}

}
