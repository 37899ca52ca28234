/*
 * Holds process-wide values in one static map shared by every caller: each typed put boxes a value
 * into it, and each typed getter unboxes it or returns the default when the key is absent or
 * mapped to null.
 */
package com.mw.tools;

import java.util.HashMap;
import java.util.Map;

public class GlobalStore {
	/**
	 * Values keep their boxed type, so a typed getter works only on a key written by the matching
	 * put, for example putInt followed by getInt.
	 */
	public static Map<String, Object> cache = new HashMap<String, Object>();
	
	public static final String SESSION_ID = "sessionId";
	public static final String IS_LOGIN = "isLogin";
	public static final String SHOP_ID = "shopId";
	public static final String SHOP_NAME = "shopName";
	
	/**
	 * 把键值对放入缓存
	 * @param key
	 * @param value
	 */
	public static void putString(String key, String value){
		cache.put(key, value);
	}
	
	public static void putInt(String key, int value){
		cache.put(key, value);
	}
	
	public static void putBoolean(String key, boolean value){
		cache.put(key, value);
	}
	
	public static void putLong(String key, long value){
		cache.put(key, value);
	}
	
	public static int getInt(String key, int defaultValue){
		// A value stored under another type, such as a String from putString, makes this cast
		// throw ClassCastException instead of returning the default.
		return (cache.get(key) != null) ? ((Integer) cache.get(key)).intValue():defaultValue;
	}
	
	public static long getLong(String key, long defaultValue){
		return (cache.get(key) != null) ? ((Long) cache.get(key)).longValue() : defaultValue;
	}
	
	public static String getString(String key, String defaultValue){
		// Works for any stored type because it calls toString, so after putInt(k, 5), getString(k,
		// null) returns "5".
		return (cache.get(key) != null) ? cache.get(key).toString():defaultValue;
	}
	
	public static boolean getBoolean(String key, boolean defaultValue){
		return (cache.get(key) != null) ? ((Boolean) cache.get(key)).booleanValue():defaultValue;
	}
	
	public static void clear(){
		cache.clear();
	}
}
