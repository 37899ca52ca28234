/*
 * Resolves string, color, drawable and dimension resource ids through a Context's Resources.
 */
package com.mw.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
	
	/**
	 * 获取应用资源文件中的字符串
	 * @param context 上下文
	 * @param id 字符串资源id
	 * @return 对应的字符串
	 */
	public static String getString(Context context, int id){
		return context.getResources().getString(id);
	}
	
	public static String getAppString(int id){
		// Returns an empty string while the global context is not yet set, instead of throwing.
		if (AppContext.getContext() == null){
			return "";
		}
		return AppContext.getContext().getResources().getString(id);
	}
	
	/**
	 * 获取应用资源文件中的颜色
	 * @param context 上下文
	 * @param id 颜色资源id
	 * @return 获取对应的颜色
	 */
	public static int getColor(Context context, int id){
		return context.getResources().getColor(id);
	}
	
	/**
	 * 获取应用资源文件中的图片
	 * @param context 上下文
	 * @param id 资源图片Id
	 */
	public static Drawable getDrawable(Context context, int id){
		return context.getResources().getDrawable(id);
	}
	
	/**
	 * 获取相应的尺寸
	 * @param context 上下文
	 * @param id 资源Id
	 */
	public static float getDimension(Context context, int id){
		// The result is already converted to pixels for the current display, so 16dp at density
		// 2.0 gives 32.0.
		return context.getResources().getDimension(id);
	}
}
