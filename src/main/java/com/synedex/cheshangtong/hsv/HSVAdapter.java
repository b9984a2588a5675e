/*
 * Supplies the pictures of a horizontal strip, each item a map whose "image" entry holds a Bitmap
 * shown in one row view. Items are read straight from the caller's list.
 */
package com.synedex.cheshangtong.hsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synedex.cheshangtong.R;

import java.util.List;
import java.util.Map;

/**
 * Items of the horizontal picture strip (HSVLayout). Each item is a map with a numeric "index"
 * and the picture under "image" (a Bitmap).
 */
public class HSVAdapter extends BaseAdapter {
	/**
	 * Kept by reference; caller changes to it show once the adapter is told the data changed.
	 */
	private List<Map<String, Object>> list;
	private Context context;

	public HSVAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view is reused when offered; the picture is set on every call so a reused view
		// never keeps the previous one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hsv, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.movie_image);
		// The "index" entry is not read here; a value under "image" that is not a Bitmap fails the
		// cast.
		image.setImageBitmap((Bitmap) getItem(position).get("image"));
		return convertView;
	}
}
