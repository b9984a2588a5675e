/*
 * Horizontal LinearLayout filled from an HSVAdapter: setAdapter records the given width and
 * height, then gets one view per adapter item and appends it at a size taken from those values.
 */
package com.synedex.cheshangtong.hsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

public class HSVLayout extends LinearLayout {
	private Context context;
	int width = 0;
	int height = 0;

	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(HSVAdapter adapter, int proportionWidth,
			int proportionHeight, int count, String title) {
		this.width = proportionWidth;
		this.height = proportionHeight;
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<String, Object> map = adapter.getItem(i);
			// each item must carry a numeric "index"
			Integer.parseInt(map.get("index") + "");
			final View view = adapter.getView(i, null, null);

			view.setPadding(5, 0, 5, 0);

			this.setOrientation(LinearLayout.HORIZONTAL);
			// Each child gets a third of proportionWidth and a seventh of proportionHeight by
			// integer division, e.g. 720 by 1280 gives 240 by 182.
			this.addView(view, new LinearLayout.LayoutParams(
					proportionWidth / 3, proportionHeight / 7));

		}
	}

}
