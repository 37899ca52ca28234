/*
 * Describes one queue's settings, which Gson reads under either lower-case or capitalized keys,
 * and turns them into display text and formatted ticket numbers. Capacity text comes from the min
 * and max party sizes through string resources, and display choices come from stored preferences.
 * format pads a number with zeros after the queue prefix according to the format field.
 */
package com.mw.queue.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;
import com.mw.queue.R;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TextUtil;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;

import java.io.Serializable;

public class Queue implements Serializable {

	@SerializedName(alternate = "ID", value = "id")
	public String queid;
	@SerializedName(alternate = "Name", value = "name")
	public String quename;

	@SerializedName(alternate = "Max", value = "max")
	public int max;
	@SerializedName(alternate = "Min", value = "min")
	public int min;
	@SerializedName(alternate = "VIP", value = "vip")
	public int vip;
	@SerializedName(alternate = "F", value = "f")
	public int format = 0;

	@SerializedName(alternate = "Prefix", value = "prefix")
	public String prefix;
	@SerializedName(alternate = "NameVoice", value = "nameVoice")
	public String voicename;
	@SerializedName(alternate = "StartNum", value = "startNum")
	private int numbase = 0;
	@SerializedName(alternate = "W", value = "waitn")
	public int waitn = 0;
	@SerializedName(alternate = "LastQueuing", value = "lastQueuing")
	public String lastqueueing;

	@SerializedName("threshold")
	public int thres;

	@SerializedName("waitTime")
	public int waittimepertable;

	@SerializedName(alternate = "call_voice", value = "callVoice")
	public String callEndVoiceUrl = "";

	@SerializedName("apmId")
	public int groupId;

	/**
	 * Last number as text. The second constructor leaves it null.
	 */
	@SerializedName("number")
	private String current_num;

	public Queue(String queid, String quename, int min, int max, int thres,
			int waittimepertable, int currentNum, int vip, int format,
			String prefix, String voicename, int numbase) {
		this.queid = queid;
		this.quename = quename;
		this.max = max;
		this.min = min;
		this.thres = thres;
		this.waittimepertable = waittimepertable;
		current_num = ""+currentNum;
		this.vip = vip;
		this.format = format;
		this.prefix = prefix;
		this.voicename = voicename;
		this.numbase = numbase;
	}

	public Queue(String queid, String quename, int min, int max, int vip,
			int format, String prefix, String voicename,
			int numbase) {
		this.queid = queid;
		this.quename = quename;
		this.max = max;
		this.min = min;
		this.numbase = numbase;
		this.waittimepertable = 0;
		this.vip = vip;
		this.format = format;
		this.prefix = prefix;
		this.voicename = voicename;
	}

	/**
	 * Returns the next number: the parsed current number plus one, or numbase plus one when the
	 * text is null or empty. For example, numbase 0 with no current number gives 1.
	 */
	public int getCurrent_num(){
		int current = numbase;
		if (!TextUtils.isEmpty(current_num))
			current = QNum.parserNum(current_num);
		current++;
		return current;
	}

	/**
	 * 位于本地内存的语音波形文件绝对路径
     */
	public String getCallEndVoicePath() {
		// No URL means no local file, which is signalled by an empty string.
		if(TextUtils.isEmpty(callEndVoiceUrl)) return "";
		return StoragePaths.getWaveDirInApp() + "/" + TextUtil.fileNameOf(callEndVoiceUrl);
	}

	public String getCapacity() {
		Context context = AppContext.getContext();
		// max 0 means no upper bound, so only min is shown. When min is below max a range is
		// shown, and when min equals or exceeds max, min is shown alone.
		if (max == 0) {
			return String.format(context.getString(R.string.people1), min);
		} else {
			if (min < max) {
				return String.format(context.getString(R.string.people2), min, max);
			} else {
				return String.format(context.getString(R.string.people3), min);
			}
		}
	}

	public boolean isVip1or2() {
		return (vip == 1 || vip == 11);
	}

	public boolean isHideVip() {
		return PrefUtils.getBoolean2("is_hide_vip", false);
	}

	public int getNumbase() {
		return numbase;
	}

	public String getNickName() {
		// Only queues with vip 0 are named by capacity, and an unbounded queue with min 1 or less
		// keeps its plain name. Every other vip value uses quename.
		if ( vip == 0 ) {
			Context context = AppContext.getContext();
			if (max == 0) {
				if(min <= 1) {
					return quename;
				} else {
					return String.format(context.getString(R.string.people1), min );
				}
			} else {
				if (min < max) {
					return String.format(context.getString(R.string.people2), min, max);
				} else {
					return String.format(context.getString(R.string.people3), min);
				}
			}
		} else {
			return quename;
		}
	}

	public String getShowName() {
		// A preference of 1, or no preference, shows the name and 2 shows the capacity text. Any
		// other value shows both as name(capacity).
		int showType = PrefUtils.getInt2("que_name_show_type", 1);
		if (showType == 1) {
			return quename;
		} else if (showType == 2) {
			return getCapacity();
		} else {
			return String.format("%s(%s)", quename, getCapacity());
		}
	}

	public String format(int num) {
		String formatNum;
		// Formats 2, 3 and 4 pad to that many digits: prefix A, num 7 and format 3 give A007,
		// while format 0 gives A7. A null prefix prints as the text null.
		switch (format) {
			case 2:
				formatNum = String.format("%s%02d", prefix, num);
				break;
			case 3:
				formatNum = String.format("%s%03d", prefix, num);
				break;
			case 4:
				formatNum = String.format("%s%04d", prefix, num);
				break;
			default:
				formatNum = String.format("%s%d", prefix, num);
				break;
		}
		return formatNum;
	}

	public String format(String preStrInt) {
		int numTemp = 0;
		try {
			// Text that is not a plain integer is logged and formatted as 0. For example, 12a with
			// format 2 and prefix A gives A00.
			numTemp = Integer.parseInt(preStrInt);
		} catch (NumberFormatException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return format(numTemp);
	}

}
