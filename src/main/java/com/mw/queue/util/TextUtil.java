/*
 * Collects static string and layout helpers used across the app. It covers phone number checks and
 * masking, and padding and word wrapping measured in GBK bytes so that Chinese characters count as
 * two columns. It also covers text width and dp conversion, and file name, character and weekday
 * helpers. Every method stands alone and keeps no state.
 */
package com.mw.queue.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Util for various string formatting tasks, usually dealing with text layout, etc.
 */
public class TextUtil {
    /**
     * measure text width
     * @param textSize text size
     * @param text text content
     * @return text width
     */
    public static float measureTextWidth(float textSize,String text){
        // A new Paint is made on each call, so only the text size affects the result and the
        // default typeface is used.
        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(textSize);
        float width = mTextPaint.measureText(text);

        return width;
    }
    private TextUtil() {

    }


    /**
     * Pads only 0 to 9, so 7 gives "07". 12 gives "12", and negative values such as -3 are
     * returned unchanged.
     */
    public static String padTwoDigits(int dg) {
        if (dg < 10 && dg >= 0) {
            return "0" + dg;
        } else {
            return dg + "";
        }
    }

    /**
     * On '<' it skips the next two characters, or three if the next one is '/', and only then
     * moves on. "<b>x</b>" gives "x", but tags with longer names are only partly removed.
     */
    public static String stripHtmlTags(String org) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < org.length(); i++) {
            char c = org.charAt(i);
            if (c == '<') {
                if (org.charAt(i + 1) == '/') {
                    i += 3;
                } else {
                    i += 2;
                }
            } else {
                s.append(c);
            }
        }
        return s.toString();
    }

    /**
     * "+86" is checked before "86", so "+86" never leaves a stray '+'. Any number that starts with
     * 86 loses those two digits.
     */
    public static String stripCountryCode(String phoneNumber) {
        String countryCode1 = "+86";
        String countryCode2 = "86";
        String result = phoneNumber;
        if (result.startsWith(countryCode1)) {
            result = result.substring(countryCode1.length(), result.length());
        } else if (result.startsWith(countryCode2)) {
            result = result.substring(countryCode2.length(), result.length());
        }
        return result;
    }
    /**
     * The pattern needs the whole trimmed string to be an optional leading 0, a three-digit prefix
     * from the listed ranges, and then eight digits. That is 11 digits, or 12 with the 0. Blank
     * input returns false.
     */
    public static boolean isPhoneNumber(String mobiles){
        mobiles = mobiles.trim();
        if(!TextUtils.isEmpty(mobiles)){
            Pattern p = Pattern.compile("^0?(13[0-9]|15[012356789]|18[012356789]|17[0-9]|14[57])[0-9]{8}$");
            Matcher m = p.matcher(mobiles);
            if(!m.matches()){
                return false;
            }
            return true;
        }
        return false;
    }
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Rounds half away from zero. At density 1.5, dp 3 gives 4.5 plus 0.5, so 5, and dp -3
        // gives -5.
        int px = (int)(dp * displayMetrics.density + (dp >= 0 ? 0.5f : -0.5f));
        return px;
    }
    public static boolean containsSpecialChars(String str) throws PatternSyntaxException {
        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\]";
        // The leading and trailing ".*" let a single listed character anywhere in the string count
        // as a match.
        Pattern p=Pattern.compile(".*"+regEx+"+.*");
        Matcher m=p.matcher(str);
        return m.matches();
    }
    /**
     * Keeps the first three characters and everything from index 7 on, replacing indexes 3 to 6
     * with four asterisks. Strings that fail isPhoneNumber are returned as they are.
     */
    public static String maskPhone(String rawData){
        String name=rawData;
        if(isPhoneNumber(rawData)){
            name = rawData.substring(0,3)+"****"+rawData.substring(7,rawData.length());
        }
        return name;
    }

    /**
     * Length is measured in GBK bytes, so one Chinese character takes two columns. "ab" with
     * padLen 5 gets three leading spaces. Text already at padLen or longer is returned unchanged.
     */
    public static String padLeftGbk(String rawData,int padLen){
        try {
            int sz=rawData.getBytes("gbk").length;
            StringBuilder stringBuilder = new StringBuilder(rawData);
            if (padLen > sz) {
                stringBuilder.insert(0, String.format("%1$" + (padLen - sz) + "s", ""));
            }
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rawData;
    }
    public static String padRightGbk(String rawData,int padLen){
        try {
            int sz=rawData.getBytes("gbk").length;
            StringBuilder stringBuilder = new StringBuilder(rawData);
            if (padLen > sz) {
                stringBuilder.append(String.format("%1$" + (padLen - sz) + "s", ""));
            }
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rawData;
    }
    //换行打印
    public static String[] wrapText(int len, String strs)
        throws UnsupportedEncodingException {
        String strWrap = "";
        // n is the byte width of the current line, including the trailing space after each word.
        int n = 0;

        StringBuffer strline = new StringBuffer();
        strs = strs.replaceAll("\\s{2,}", " ");
        List<String> abc = Arrays.asList(strs.split(" "));

        for (String word : abc) {
            int num = word.getBytes("gbk").length;

            // A word wider than the line starts on a fresh line and is broken character by
            // character. The overflowing character starts the next line and resets num to its own
            // width.
            if (num > len) {
                if (strline.length() != 0) {
                    strline.append("\n");
                }
                char[] by = word.toCharArray();
                num = 0;
                for (char by1 : by) {
                    String word1 = Character.toString(by1);
                    num += word1.getBytes("gbk").length;

                    if (num <= len) {
                        strline.append(by1);
                    } else {
                        strline.append("\n").append(by1);
                        num = Character.toString(by1).getBytes("gbk").length;
                    }
                }
                strline.append(" ");
                n = num + 1;
            } else {
                n += word.toString().getBytes("gbk").length;
                if (n <= len) {
                    // The last word gets no trailing space. For example, with len 10, "ab cdef
                    // ghij" first builds "ab cdef " with n at 8. Adding "ghij" reaches 12, so the
                    // trailing space is dropped and "ghij " starts a new line. The result is "ab
                    // cdef" and "ghij ".
                    if (abc.indexOf(word) == abc.size() - 1) {
                        strline.append(word);
                    } else {
                        strline.append(word).append(" ");
                        n++;
                    }
                } else {
                    strline.deleteCharAt(strline.length() - 1);
                    strline.append("\n").append(word).append(" ");
                    n = word.toString().getBytes("gbk").length + 1;
                }
            }
        }
        strWrap = strline.toString();
        return strWrap.split("\n");
    }

    public static boolean containsInvalidChar(CharSequence cs) {
        int len = cs.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(cs.charAt(i))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the text after the last '/', or the whole string when there is no slash. "a/b/c.wav"
     * gives "c.wav".
     */
    public static String fileNameOf(String uri) {
        int lastSlash = uri.lastIndexOf("/");

        return uri.substring(lastSlash + 1);
    }
    /**
     * The whole string must consist only of characters from U+4E00 to U+9FA5. An empty string
     * returns false.
     */
    public static boolean isChinese(String strName) {
        String regex="[\\u4e00-\\u9fa5]+";
        return Pattern.compile(regex).matcher(strName).matches();
    }
    private static boolean isValidXmlChar(char ch) {
        // Accepts NUL, tab, line feed, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD.
        return ch == 0 || ch == 9 || ch == 10 || ch == 13
                || ch >= ' ' && ch <= '\ud7ff' || ch >= '\ue000' && ch <= '\ufffd' || ch >= 65536
                && ch <= 1114111;
    }

    /**
     * Uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday. Any other value
     * returns an empty string.
     */
    public static String weekdayName(int week){
        String name="";
        switch (week){
            case 1:
                name = "周日";
                break;
            case 2:
                name="周一";
                break;
            case 3:
                name="周二";
                break;
            case 4:
                name="周三";
                break;
            case 5:
                name="周四";
                break;
            case 6:
                name="周五";
                break;
            case 7:
                name="周六";
                break;
            default:
                break;
        }
        return name;
    }
}
