/*
 * Syncs shop settings between devices. configChangeMsg packs the locally stored queue-name display
 * type into a message of type 66, with the config JSON as its content. updateConfigByHost writes a
 * received value back under the same preference key.
 */
package com.mw.queue.entity;

import com.google.gson.Gson;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.tools.PrefUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店配置
 *
 */
public class ShopConfiguration implements Serializable {


	public int queNameShowType; // 队列中央显示类型

	/**
	 * 转换成msg json 原始字符串
	 */
	public static String configChangeMsg() {
		JSONObject obj = new JSONObject();
		try {
			ShopConfiguration config = new ShopConfiguration();
			config.queNameShowType = PrefUtils.getInt2("que_name_show_type", 1);
			Gson gson = new Gson();
			String strConf = gson.toJson(config);
			obj.put("MsgType", 66);
			obj.put("Content", strConf);
			return obj.toString();
		} catch (JSONException e) {
			LoggerGlobal.getLogger().e(e);
		}
		// Reached only after a JSON error has been logged, so the caller gets an empty message.
		return "";
	}

	/**
	 * 同步门店配置至本机
	 *
	 * @param config 配置
	 */
	public static void updateConfigByHost(ShopConfiguration config) {
		// A null config leaves the stored preference unchanged.
		if (config == null) {
			return;
		}

		// 同步队列中央显示名称策略
		PrefUtils.putPref("que_name_show_type", config.queNameShowType);
	}
}
