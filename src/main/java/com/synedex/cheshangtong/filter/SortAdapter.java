/*
 * Shows a list of sort models, one name per row, with a letter header above the first row of each
 * letter group. Headers are worked out per row by searching the list for the first item with the
 * same letter, so the list has to be sorted with equal letters next to each other. updateListView
 * swaps in a new list, for example a filtered one, and refreshes the view.
 */
package com.synedex.cheshangtong.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

import java.util.List;

/**
 * 按首字母分组的品牌/车系列表，每组第一行上方显示该组的字母.
 */
public class SortAdapter extends BaseAdapter {
	/**
	 * Held by reference and not copied, so the caller's list is what the rows show.
	 */
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 列表数据变化时(如搜索过滤)调用此方法更新列表
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated once and keep their holder in the tag; recycled rows reuse the
		// holder instead of calling findViewById again.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_filter_list_item, parent, false);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Every row looks up its group's first position with a linear scan, so each call costs up
		// to the list size.
		SortModel model = list.get(position);
		// 该组的第一行显示首字母
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(model.getName());
		return view;
	}

	/**
	 * Caches the header and title views of one row.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 首字母(如'A'、'#')第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Compares the first character as an int, so 'A' matches section 65; an empty sort letter
		// throws here.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
