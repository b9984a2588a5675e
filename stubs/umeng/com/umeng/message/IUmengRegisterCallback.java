/*
 * Stand-in for the Umeng push SDK's registration callback (the real SDK is not to be had here).
 * Only the member the app calls.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
