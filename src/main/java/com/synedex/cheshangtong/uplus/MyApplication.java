/*
 * Keeps the login user name, server address and server name as plain fields on the process-wide
 * Application object, so every component of the process reads the same values; they are lost when
 * the process ends.
 */
package com.synedex.cheshangtong.uplus;

import android.app.Application;

/**
 * 全局应用对象：保存登录后的用户名、服务器地址和服务器名称。
 * 三个值都只在内存中，初始为 null（LoginActivity 以 serverName 为 null 判断“从未设置”）。
 */
public class MyApplication extends Application {

	private String username;	//登录用户名
	/**
	 * Stored and returned as given, with no format check.
	 */
	private String serverPath;	//公司服务器地址（rootPath）
	private String serverName;	//登录时输入的服务器名称

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
