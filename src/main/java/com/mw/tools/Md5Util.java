/*
 * Computes the MD5 digest of a string as lowercase hex, and checks a string against such a hex
 * value.
 */
package com.mw.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * MD5编码
     *
     * @param origin
     *            原始字符串
     * @return 经过MD5加密之后的结果
     */
    public static String md5Hex(String origin) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(origin.getBytes());
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static String toHex(byte[] buffer) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF maps a negative byte into 0–255, and a single digit gets a leading
            // zero, so byte 0x0A becomes "0a" and each byte always yields two characters.
            String s = Integer.toHexString(buffer[i] & 0xFF);
            if (s.length() == 1) {
                md5StrBuff.append("0").append(s);
            } else {
                md5StrBuff.append(s);
            }
            md5StrBuff.append("");
        }
        return md5StrBuff.toString();
    }
    
    public static boolean matchMd5(String password, String md5){
    	// The comparison is case-sensitive against the lowercase hex from toHex.
    	return md5Hex(password).equals(md5);
    }
}
