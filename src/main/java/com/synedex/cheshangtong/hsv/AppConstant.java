/*
 * Holds a single public static action string constant, UPDATE_IMAGE_ACTION.
 */
package com.synedex.cheshangtong.hsv;

public class AppConstant {
	public static final String UPDATE_IMAGE_ACTION = "com.example.hsv.updateimage.action";
}
