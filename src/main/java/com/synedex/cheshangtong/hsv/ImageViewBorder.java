/*
 * ImageView that, when inflated, reads a BorderColor attribute from a custom XML namespace and
 * passes it to Color.parseColor, which throws on values it cannot parse.
 */
package com.synedex.cheshangtong.hsv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewBorder extends ImageView {
	private String namespace = "http://xmz.com";
	public ImageViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);

		// read the BorderColor attribute from the custom namespace
		final String color = attrs.getAttributeValue(namespace, "BorderColor");
		Color.parseColor(color);
	}

}
