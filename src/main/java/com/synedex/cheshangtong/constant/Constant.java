/*
 * App-wide constants and the server address override.
 */
package com.synedex.cheshangtong.constant;

/**
 * 全局常量
 */
public class Constant {

	/** 列表每页条数；返回条数不等于它时视为最后一页 */
	public static final int PAGE_SIZE = 10;

	/**
	 * 服务器地址设置: returns written unchanged unless the JVM/system property "cheshangtong.host"
	 * is set (e.g. "http://127.0.0.1:8765"); then the scheme://host[:port] part of written is
	 * replaced by it (path kept). A value without "://" has no such part and is returned as is.
	 */
	public static String host(String written) {
		String host = System.getProperty("cheshangtong.host");
		if (host == null || written == null || written.indexOf("://") == -1) {
			return written;
		}
		// The search starts three characters past "://", so it finds the first slash after the
		// host part; if written has no path after the host, the override alone is returned.
		int end = written.indexOf('/', written.indexOf("://") + 3);
		return end == -1 ? host : host + written.substring(end);
	}
}
