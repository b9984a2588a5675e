/*
 * Adapter that shows each string in one row using the list_item layout.
 */
package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.synedex.cheshangtong.R;

import java.util.List;

/**
 * 每行显示一个字符串，第i行即list.get(i).
 */
public class ListStringAdapter extends ArrayAdapter<String> {

	public ListStringAdapter(Context context, List<String> list) {
		super(context, R.layout.list_item, list);
	}
}
