/*
 * Describes one queue, read by Gson: its id, name, party-size range, VIP flag, number prefix,
 * padding format, number base, voice names and wait settings. It derives the next number to issue,
 * a party-size label and the display string of a number.
 */
package com.mw.queue.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mw.queue.R;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TextUtil;
import com.mw.tools.AppContext;

import java.io.Serializable;

public class QueueQ implements Serializable
{
	@SerializedName("id")
	public  String queid;
	@SerializedName("name")
	public String quename;
	@SerializedName("number")
	private String current_num; //当前排队号
	@SerializedName("startNum")
	private int numbase=0;//基准排队号，通常为0，也有的是1
	@SerializedName("lastQueuing")
	public String lastqueueing;//系统兼容
	@SerializedName("min")
	public int min;//最小
	@SerializedName("max")
	public int max;//最大
	public int vip;//是否贵宾
	@SerializedName("waitTime")
	public int waittimepertable=0;//每桌排号等候时间分钟
	@SerializedName("apmId")
	public int groupId;
	@SerializedName("prefix")
	public String prefix;
	/**
	 * Padding code read by format(int): 2, 3 or 4 digits, with 1 or any other value meaning no
	 * padding.
	 */
	@SerializedName("f")
	public int format = 0;
	@SerializedName("nameVoice")
	public String voicename;
	public int waitn = 0;
	@SerializedName("threshold")
	public int thres;
	@SerializedName("callVoice")
	public String callEndVoiceUrl = "";
	public QueueQ(String id, String name, int min, int max, int avgtime,
			int th, int cu_num, int vip, int format, String pref,
			String voicename, int base) {
		super();
		this.queid = id;
		this.quename = name;
		this.max = max;
		this.min = min;
		this.thres = avgtime;
		this.waittimepertable = th;
		// Kept as a decimal string so that getCurrent_num can parse it like a number that came
		// from JSON.
		this.current_num = "" + cu_num;
		this.vip = vip;
		this.format = format;
		this.prefix = pref;
		this.voicename = voicename;
		this.numbase = base;
	}

	/**
	 * Leaves current_num unset, so getCurrent_num counts from numbase.
	 */
	public QueueQ(String id, String name, int min, int max,
			int vip, int format, String pref, String voicename, int base) {
		super();
		this.queid = id;
		this.quename = name;
		this.max = max;
		this.min = min;
		this.numbase = base;
		this.waittimepertable = 0;
		this.vip = vip;
		this.format = format;
		this.prefix = pref;
		this.voicename = voicename;
	}

	/**
	 * Gives the next number to issue: the parsed current number plus one, or numbase plus one when
	 * no number is set. Example: base 0 and no current number gives 1.
	 */
	public int getCurrent_num() {
		int tmp = numbase;
		if (!TextUtils.isEmpty(current_num)) {
			tmp = QNum.parserNum(current_num);
		}
		return tmp + 1;
	}

	/**
	 * Builds the local path of the call-end voice from the app wave directory and the file name in
	 * the URL; gives an empty string when there is no URL.
	 */
	public String getCallEndVoicePath() {
		if (TextUtils.isEmpty(callEndVoiceUrl))
			return "";
		return StoragePaths.getWaveDirInApp() + "/" + TextUtil.fileNameOf(callEndVoiceUrl);
	}

	/**
	 * max 0 means an open-ended size from min (people1); min below max gives a range (people2);
	 * anything else gives a single size (people3). Example: min 3 and max 4 formats people2 with 3
	 * and 4.
	 */
	public String getCapacity() {
		Context context = AppContext.getContext();
		String result;
		if (max == 0) {
			result = String.format(context.getString(R.string.people1), min);
		} else if (min < max) {
			result = String.format(context.getString(R.string.people2), min, max);
		} else {
			result = String.format(context.getString(R.string.people3), min);
		}
		return result;
	}
	public int getNumbase() {
		return numbase;
	}
	/**
	 * A VIP queue keeps its name. A non-VIP queue gets the same label as getCapacity, except that
	 * an open-ended queue with min at or below 1 keeps its name.
	 */
	public String getNickName(){
		String result = quename;
		if(vip == 0) {
			Context context = AppContext.getContext();
			if (max == 0) {
				if (min <= 1)
					result = quename;
				else
					result = String.format(context.getString(R.string.people1), min);
			} else  {
				if (min < max)
					result = String.format(context.getString(R.string.people2), min, max);
				else
					result = String.format(context.getString(R.string.people3), min);
			}}
		return result;
	}
	/**
	 * Puts the prefix before the number, zero-padded by format. Example: prefix A, format 3 and
	 * number 7 give A007. A null prefix prints as "null".
	 */
	public String format(int cur){
		String result;
		
		switch (format){
			case 2: result = String.format("%s%02d", prefix,cur);
			break;
			case 3: result = String.format("%s%03d",prefix,cur);
			break;
			case 4:result = String.format("%s%04d",prefix,cur);
			break;
			case 1:
			default: result = String.format("%s%d", prefix,cur);			
		}
		return result;
	}
	/**
	 * A non-numeric string is logged and formatted as 0.
	 */
	public String format(String cur){
		int i = 0;
		try {
			i = Integer.parseInt(cur) ;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return format(i);
	}
	
	
	
}
