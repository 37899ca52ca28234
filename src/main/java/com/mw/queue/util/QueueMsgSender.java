/*
 * Builds JSON queue packets marked MsgType 31 and sends them out. Most packets go by UDP to port
 * 9905: to the address held in BaseQueueManager.statusText, to a given address, or broadcast on
 * the LAN. sendAuto sends through UdpClient on a slave device and to the statusText address
 * otherwise. sendByType sends by UDP on port 9903 or by TCP.
 */
package com.mw.queue.util;

import android.text.TextUtils;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LanTcpSender;
import unnamed.QueueGlobal;
import unnamed.BaseQueueManager;
import unnamed.UdpClient;
import unnamed.UdpManager;

public class QueueMsgSender {

	public static void sendToServer(String json) {
		// statusText serves as the destination address. When it is empty the packet is dropped
		// without notice.
		if (TextUtils.isEmpty(BaseQueueManager.statusText)) {
			return;
		}

		UdpManager.sendUdp(BaseQueueManager.statusText, 9905, json);
	}

	public static void sendToTarget(String dstIp, String json) {
		if (TextUtils.isEmpty(dstIp)) {
			return;
		}
		UdpManager.sendUdp(dstIp, 9905, json);
	}

	/**
	 * 发送Queue消息 发送到远端服务器
	 * @param queMsg
	 */
	public static void sendQueueMsg(QueMsg queMsg){
		// Messages whose src is 1 are not sent.
		if(queMsg.src == 1){
			return;
		}
		UdpClient.sendToServer(QueueMsgSender.buildQueueMsgJson(queMsg));
	}

	/**
	 * 构造发送UDP的json
	 *
	 * @param queMsg
	 * @return
	 */
	public static String buildQueueMsgJson(QueMsg queMsg) {
		// Returns an empty string if any put fails. "other" is only included when others is
		// non-empty.
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SerialID", queMsg.serialId);
			jsonObject.put("ID",       queMsg.queid);
			jsonObject.put("Number",   queMsg.number);
			jsonObject.put("OP",       queMsg.opcode);
			jsonObject.put("Mobile",   queMsg.mobile);

			jsonObject.put("Type",     queMsg.termtype);

			jsonObject.put("N",        queMsg.username);
			jsonObject.put("T",        queMsg.visitime);
			jsonObject.put("P",        queMsg.param);
			jsonObject.put("Time",    	queMsg.time);
			if (!TextUtils.isEmpty(queMsg.others)) {
				jsonObject.put("other",  queMsg.others);
			}

			jsonObject.put("MsgType",  31);

			json = jsonObject.toString();

		}catch (JSONException e) {
			e.printStackTrace();
		}
		return  json;
	}

	/**
	 * Unlike buildQueueMsgJson, this carries the remark as "R" and has no name, visit, param or
	 * time fields.
	 */
	public static String buildQNumJson(int OP ,QNum qmsgItem) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("MsgType", 31);
			jsonObject.put("Number",qmsgItem.value);
			jsonObject.put("SerialID",qmsgItem.serialId);
			jsonObject.put("ID",qmsgItem.queid);
			jsonObject.put("OP", OP);
			jsonObject.put("Mobile", qmsgItem.mobile);
			jsonObject.put("Type",qmsgItem.termtype); //终端类型
			jsonObject.put("R", qmsgItem.remark);
			json = jsonObject.toString();
		}catch (JSONException e) {
			LoggerGlobal.getLogger().i(e.getMessage());
		}
		return  json;
	}
	
	/**
	 * 把udp报文广播到局域网
	 * @param json
	 */
	public static void sendRaw(String json) {
		UdpManager.broadcastUdp(9905, json);
	}

	/**
	 * 从机通过UdpClient发送，否则发送到服务器地址
	 * @param json
	 */
	public static void sendAuto(String json) {
		if (QueueGlobal.isSlave()) {
			UdpClient.sendToServer(json);
		} else {
			sendToServer(json);
		}
	}

	public static void sendByType(String ip, int type, String msg){
		// A type of 1 sends by UDP to port 9903. Any other value sends by TCP.
		if (type == 1) {
			UdpManager.sendUdp(ip, 9903, msg);
		}else{
			LanTcpSender.sendTcpTo(ip, msg);
		}
	}


}
