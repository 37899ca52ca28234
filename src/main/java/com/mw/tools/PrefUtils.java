/*
 * Stores and reads single values in one private SharedPreferences file, always opened through the
 * global context from AppContext. putPref chooses the editor method from the value's runtime class
 * and then commits. Each typed getter reopens the same file and returns the given default when the
 * key is absent.
 */
package com.mw.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
	private static final String FILE_NAME = "com_dalroren_pref_info";
	
	/**
	 * 将首选项信息存放的SharedPreferences文件中
	 * @param key 键名
	 * @param value 键值
	 */
	public static void putPref(String key,Object value){
		//获取value的类型名称
		String typeName = value.getClass().getSimpleName();
		//打开SharedPreferences首选项对象
		SharedPreferences pref = AppContext.getContext().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Matching is by simple class name, so only String, Integer, Boolean, Float and Long are
		// stored; any other type, such as Double, leaves the editor empty and the commit writes
		// nothing.
		if ("String".equals(typeName)){
			editor.putString(key,(String)value);
		}else if ("Integer".equals(typeName)){
			editor.putInt(key,(Integer)value);
		}else if ("Boolean".equals(typeName)){    
			editor.putBoolean(key,(Boolean)value);//boolean类型
		}
		else if ("Float".equals(typeName)){
			editor.putFloat(key,(Float)value);
		}else if ("Long".equals(typeName)){  
			editor.putLong(key,(Long)value);
		}
		// commit writes synchronously and returns only after the change has been saved.
		editor.commit();
	}
	
	/**
	 * 据key获取int类型的key值
	 * @param key 相应的键
	 * @param defaultValue key值的默认值
	 * @return 获取相应的数值
	 */
	public static int getInt2(String key, int defaultValue){
		SharedPreferences pref = AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// If the key holds another type, such as a String, SharedPreferences throws
		// ClassCastException instead of returning defaultValue.
		return pref.getInt(key, defaultValue);
	}
	
	public static long getLong2(String key, long defaultValue){
		SharedPreferences pref = AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, defaultValue);
	}
	
	public static boolean getBoolean2(String key, boolean defaultValue){
		SharedPreferences pref = AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defaultValue);
	}
	
	public static String getString3(String key,String defaultValue){
		SharedPreferences pref = AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}
	
	public static float getFloat2(String key, float defaultValue){
		SharedPreferences pref = AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return pref.getFloat(key, defaultValue);
	}

}
