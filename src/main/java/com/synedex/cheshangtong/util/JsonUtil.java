/*
 * Wraps the opt methods of org.json. getString turns non-null values into text with toString, and
 * getInteger leaves the conversion to optInt.
 */
package com.synedex.cheshangtong.util;

import org.json.JSONObject;

/**
 * JSON 取值工具：缺少的键和 JSON null 都当作空值，调用方不必判空。
 */
public class JsonUtil {

	/**
	 * 取字符串值。缺少的键或 null 返回 ""，数字和布尔值返回其文本，例如 10 返回 "10"。
	 */
	public static String getString(JSONObject json, String key) {
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}

	/**
	 * 取整数值。数字或数字文本都可以，缺少或无法转换时返回 0。
	 */
	public static int getInteger(JSONObject json, String key) {
		// optInt also drops the fraction, so 3.7 or "3.7" gives 3.
		return json.optInt(key, 0);
	}
}
