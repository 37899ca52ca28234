package com.mw.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sets a view's size, margins or padding in place. A Double is a share of the screen (width or
 * height), an Integer is pixels, null leaves that value as it is. The layout kind (101 = in a
 * LinearLayout, 102 = in a RelativeLayout) gives the params of a view that has none yet.
 */
public class ViewUtils {
	public static final int LINEAR = 101;
	public static final int RELATIVE = 102;

	private static ViewGroup.MarginLayoutParams params(int kind, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) params;
		}
		int width = params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.MarginLayoutParams result = kind == RELATIVE
				? new RelativeLayout.LayoutParams(width, height)
				: new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(result);
		return result;
	}

	private static int pixels(Number value, int whole, int current) {
		if (value == null) {
			return current;
		}
		if (value instanceof Double || value instanceof Float) {
			return (int) (whole * value.doubleValue());
		}
		return value.intValue();
	}

	public static void setViewSize(int kind, View view, Number width, Number height) {
		ViewGroup.MarginLayoutParams params = params(kind, view);
		params.width = pixels(width, ScreenUtil.getScreenWidth(), params.width);
		params.height = pixels(height, ScreenUtil.getScreenHeight(), params.height);
		view.setLayoutParams(params);
	}

	public static void setDimension(int kind, View view, Number width, Number height) {
		setViewSize(kind, view, width, height);
	}

	public static void setLayoutSize(int kind, View view, Number width, Number height) {
		setViewSize(kind, view, width, height);
	}

	public static void setLayoutScale(int kind, View view, Number width, Number height) {
		setViewSize(kind, view, width, height);
	}

	public static void applySize(int kind, View view, Number width, Number height) {
		setViewSize(kind, view, width, height);
	}

	public static void setMargins(int kind, View view, Number top, Number bottom, Number left, Number right) {
		ViewGroup.MarginLayoutParams params = params(kind, view);
		params.topMargin = pixels(top, ScreenUtil.getScreenHeight(), params.topMargin);
		params.bottomMargin = pixels(bottom, ScreenUtil.getScreenHeight(), params.bottomMargin);
		params.leftMargin = pixels(left, ScreenUtil.getScreenWidth(), params.leftMargin);
		params.rightMargin = pixels(right, ScreenUtil.getScreenWidth(), params.rightMargin);
		view.setLayoutParams(params);
	}

	public static void applyPadding(int kind, View view, Number top, Number bottom, Number left, Number right) {
		view.setPadding(pixels(left, ScreenUtil.getScreenWidth(), view.getPaddingLeft()),
				pixels(top, ScreenUtil.getScreenHeight(), view.getPaddingTop()),
				pixels(right, ScreenUtil.getScreenWidth(), view.getPaddingRight()),
				pixels(bottom, ScreenUtil.getScreenHeight(), view.getPaddingBottom()));
	}

	public static void applyStyle(int kind, View view, Number top, Number bottom, Number left, Number right) {
		applyPadding(kind, view, top, bottom, left, right);
	}
}
