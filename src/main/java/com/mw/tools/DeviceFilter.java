package com.mw.tools;

import android.content.Context;
import android.os.Build;

/**
 * Tells apart the hardware the app knows by its model name: POS terminals, handhelds, kiosks, boxes
 * and devices with a built-in printer. The tree names two model families (V2 and T2, by the prefix
 * of Build.MODEL); the lists of the other families are not in it, so on every other device those
 * checks answer false and the app takes its plain tablet paths.
 */
public class DeviceFilter {

	private static boolean modelStartsWith(String prefix) {
		return Build.MODEL != null && Build.MODEL.toLowerCase().startsWith(prefix);
	}

	public static boolean isV2Device() {
		return modelStartsWith("v2");
	}

	public static boolean isT2Device() {
		return modelStartsWith("t2");
	}

	public static boolean isPosDevice() {
		return false;
	}

	public static boolean isPosTerminal() {
		return isPosDevice();
	}

	public static boolean isHandheldDevice() {
		return false;
	}

	public static boolean isHandheldPos() {
		return isHandheldDevice();
	}

	public static boolean isHandheldTerminal() {
		return isHandheldDevice();
	}

	public static boolean isSmallScreenPos() {
		return false;
	}

	public static boolean isKioskDevice() {
		return false;
	}

	public static boolean isBoxDevice() {
		return false;
	}

	public static boolean isBoxPayDevice() {
		return false;
	}

	public static boolean isKeruyunDevice(Context context) {
		return false;
	}

	public static boolean hasBuiltInPrinter() {
		return false;
	}

	public static boolean hasBuiltInPrinter(Context context) {
		return hasBuiltInPrinter();
	}

	/** A device whose built-in printer needs time between tickets. */
	public static boolean findPrinter() {
		return hasBuiltInPrinter();
	}

	public static boolean isSpecialDevice() {
		return false;
	}

	public static boolean isLowEndDevice() {
		return false;
	}

	public static boolean isSlowDevice() {
		return isLowEndDevice();
	}

	public static boolean isCompact() {
		return false;
	}

	public static boolean isBaudRateSupported() {
		return false;
	}

	public static boolean isAllowed() {
		return false;
	}

	public static boolean isMatched() {
		return false;
	}

	public static boolean isFiltered(Context context) {
		return false;
	}

	public static boolean isExcludedDevice(Context context) {
		return false;
	}

	public static boolean isCX2(Context context) {
		return false;
	}
}
