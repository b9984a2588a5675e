/*
 * Asks the connectivity service for the network state, reads the package's version name, and
 * closes the app's activity stack.
 */
package com.synedex.cheshangtong.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络、版本和退出程序
 */
public class Utils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：WIFI 返回 "wifi"，其他返回 "mobile"
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No network also gives "mobile", as does any network type other than WIFI.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return "mobile";
	}

	/**
	 * 本程序的版本名（versionName），取不到时返回 ""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 退出程序：关闭 context（当前 Activity）及其下面同一任务中的所有 Activity。
	 * 不结束进程，调用之后的代码（如保存数据）照常执行。
	 */
	public static void exitApplication(Context context) {
		((Activity) context).finishAffinity();
	}
}
