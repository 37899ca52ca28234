/*
 * Turns the default time zone's raw GMT offset into text. currentGmtOffset reads the raw
 * milliseconds from TimeZone. formatGmtOffset converts them to minutes and splits them into sign,
 * hours and minutes. appendPadded zero-pads each of those parts.
 */
package com.mw.tools;

import java.util.TimeZone;

/**
 * For generating the local time zone's GMT offset with the format: +00:00 or +0000<br/>
 * 获取时区偏移的函数，生成 “+00:00” 或者 “+0000”，可选加前缀 “GMT”.
 */
public class GmtOffset {
	/**
	 * Default add "GMT" and ":"
	 *@return "GMT+00:00"
	 */
	public static String currentGmtOffset(){
		return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
	}
	
	/**
	 * @param rawOffset GMT offset field (raw only)，get it from {@link TimeZone}
	 * @param addGMT add prefix "GMT" (true, "GMT+00:00") Or not (false, "+00:00")
	 * @param addColon add colon ":" (true, +00:00) Or not (false, +0000)
	 * @return GMT_Z => +00:00 or +0000
	 */
	private static String formatGmtOffset(boolean addGMT, boolean addColon, int rawOffset) {
    	// Integer division truncates toward zero, so a negative offset stays negative here; the
    	// sign is then taken off below.
    	rawOffset /= 60000; //转换为分钟
    	int positive_Z = '+';
    	if(rawOffset < 0){
    		positive_Z = '-';
    		rawOffset = -rawOffset;
    	}
    	StringBuilder sb = new StringBuilder(9);
    	
    	if (addGMT) {
    		sb.append("GMT");
    	}
        sb.append((char)positive_Z);
        // For example, a raw offset of -12600000 ms gives -210 minutes, then sign '-' and 210
        // minutes, then hour 3 and minute 30, which produces "GMT-03:30".
        int hour = rawOffset / 60;
        appendPadded(sb, 2, hour);
        if (addColon) {
            sb.append(':');
        }
        int minute = rawOffset % 60;
        appendPadded(sb, 2, minute);
        
        return sb.toString();
    }
	
	/**
	 * append a zero-padded integer for GMT_Z<br/>
	 * 在字符后面增加相应的位数和值.<br/>
	 * 使用示例：<br/>
	 * 1. {@code appendPadded(new StringBuilder("GMT"), 4, 15)}<br/> 
	 * ==> 结果为GMT0015<br/>
	 * 2. {@code appendPadded(new StringBuilder("GMT"), 2, 1504)} -- 不推荐这样使用<br/>
	 * ==> 结果为GMT1504<br/> 
	 * @param sb the builder to append to
	 * @param len if len > the length of {@param value}, padding is needed
	 * @param value the integer param
	 */
	private static void appendPadded(StringBuilder sb, int len, int value){
		String str = Integer.toString(value);
		//if len <= value.len, there's no needed to append zero
        for (int i = 0; i < len - str.length(); ++i) {
            sb.append('0');
        }
        sb.append(str);
	}
}
