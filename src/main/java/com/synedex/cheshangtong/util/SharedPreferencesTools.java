/*
 * Reads and writes the app's single private preferences file as a map of strings. Every
 * getSPInstance call builds a new wrapper over the same file, so all instances see the same data.
 */
package com.synedex.cheshangtong.util;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序持久化数据（用户名、服务器、启动次数等），全部按字符串保存。
 */
public class SharedPreferencesTools {

	private static final String SP_NAME = "cheshangtong";

	private SharedPreferences sp;

	private SharedPreferencesTools(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesTools getSPInstance(Context context) {
		return new SharedPreferencesTools(context);
	}

	/**
	 * 已保存的全部数据；第一次运行时为空 Map
	 */
	public Map<String, String> getSharedPreferences() {
		Map<String, String> param = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			// String.valueOf turns any value that is not a string into text, so an int 3 stored
			// elsewhere comes back as "3".
			param.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return param;
	}

	/**
	 * 写入 param 中的各项，其他已保存的项保留；值为 null 的项被删除
	 */
	public void setSharedPreferences(Map<String, String> param) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : param.entrySet()) {
			if (entry.getValue() == null) {
				editor.remove(entry.getKey());
			} else {
				editor.putString(entry.getKey(), entry.getValue());
			}
		}
		// commit writes synchronously, and all the changes are saved together in one write.
		editor.commit();
	}
}
