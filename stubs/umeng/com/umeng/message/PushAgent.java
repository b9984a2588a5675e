/*
 * Stand-in for the Umeng push SDK's PushAgent (the real SDK and its push servers are not to be had
 * here). It registers nothing with any server: enable() reports an empty registration id to the
 * callback, as a device without push service gets. Only the members the app calls.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void enable(IUmengRegisterCallback callback) {
		enable();
		if (callback != null) {
			callback.onRegistered("");
		}
	}
}
