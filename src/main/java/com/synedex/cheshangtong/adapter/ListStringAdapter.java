package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

import java.util.List;

/**
 * 每行显示一个字符串，第i行即list.get(i).
 */
public class ListStringAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public ListStringAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
