/*
 * Maps the one known upload outcome, success, to the string code that getResult hands back for
 * comparison with the answer.
 */
package com.synedex.cheshangtong.enumerate;

/**
 * Values of "resultState" in the JSON answer of a multipart upload (see net.HttpMultipartPost).
 */
public enum ResultEnum {
	/** 成功 */
	SUCCESS("1");

	private final String result;

	private ResultEnum(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
