/*
 * Checks and trims strings: emptiness, upper-casing, prefixes limited by display width, and phone
 * number formats matched against precompiled patterns.
 */
package com.synedex.cheshangtong.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话：可带 0 开头的区号（可用 "-" 隔开）和分机号，号码 7 到 8 位 */
	private static final Pattern FIX_PHONE = Pattern.compile("^(0\\d{2,3}-?)?[2-9]\\d{6,7}(-\\d{1,4})?$");
	/** 服务电话：400 / 800 开头的 10 位号码，可用 "-" 分段 */
	private static final Pattern SERVICE_PHONE = Pattern.compile("^[48]00-?\\d{3}-?\\d{4}$");

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 转为大写（车架号、发动机号）
	 */
	public static String exChangeUpper(String str) {
		// Locale.ENGLISH keeps the case mapping the same whatever the device language, so "i"
		// always becomes "I".
		return str.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * 按显示宽度从头截取：汉字等非 ASCII 字符算 2，其他算 1，总宽度不超过 length。
	 * 例如 ("张三", 2) 返回 "张"，("Tom", 2) 返回 "To"，"" 返回 ""。
	 */
	public static String getSubstring(String str, int length) {
		int width = 0;
		int end = 0;
		while (end < str.length()) {
			// Stops before the first char that would exceed length. For ("ab张", 3) the width runs
			// 1, 2, then 4 > 3, so the result is "ab". Width is counted per UTF-16 char.
			width += str.charAt(end) > 127 ? 2 : 1;
			if (width > length) {
				break;
			}
			end++;
		}
		return str.substring(0, end);
	}

	/**
	 * 是否固定电话
	 */
	public static boolean isFixPhone(String phone) {
		// matches() needs the whole string to fit. "010-62345678-12" passes, and "12345678" fails
		// because a number without an area code must start with 2 to 9.
		return FIX_PHONE.matcher(phone).matches();
	}

	/**
	 * 是否 400 / 800 服务电话
	 */
	public static boolean isServicePhone(String phone) {
		return SERVICE_PHONE.matcher(phone).matches();
	}

	/**
	 * 是否手机号
	 */
	public static boolean isMobile(String phone) {
		return MOBILE.matcher(phone).matches();
	}
}
