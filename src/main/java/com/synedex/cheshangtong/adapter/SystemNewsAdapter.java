/*
 * Shows system news records, each a JSON object, as rows of item_sys_news_list with a title, a
 * view count and a sender-and-time line. The view count is not read as a number. It is the number
 * of entries in the liulanrenshu field, split on the Chinese enumeration comma. The list is held
 * by reference and replaced with setDatalist.
 */
package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class SystemNewsAdapter extends BaseAdapter {
	public Context context = null;
	LayoutInflater inflater;
	List<JSONObject> datalist;

	public List<JSONObject> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<JSONObject> datalist) {
		this.datalist = datalist;
	}

	public SystemNewsAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getDatalist returns this same field, which is still null here, so a list must be set
		// before use.
		datalist = getDatalist();
	}

	public SystemNewsAdapter(Context context, List<JSONObject> datalist) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list has been set.
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_sys_news_list, null);
			holder.ll_system_news = (LinearLayout) convertView.findViewById(R.id.ll_system_news);
			holder.txt_sysNews_title = (TextView) convertView.findViewById(R.id.txt_sysNews_title);
			holder.txt_sysNews_count = (TextView) convertView.findViewById(R.id.txt_sysNews_count);
			holder.txt_sysNews_sends = (TextView) convertView.findViewById(R.id.txt_sysNews_sends);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		JSONObject model = datalist.get(position);
		String title = JsonUtil.getString(model, "titlestr");
		// Trimming makes a value made only of spaces count as empty, giving a count of 0.
		String liulan = JsonUtil.getString(model, "liulanrenshu").trim();
		if (liulan.equals("")) {
			holder.txt_sysNews_count.setText("浏览次数 0");
		} else {
			// Example: "A、B、C" splits into 3 pieces and shows 浏览次数 3; split drops trailing empty
			// pieces, so "A、" counts as 1.
			String[] strll = liulan.split("、");
			holder.txt_sysNews_count.setText("浏览次数 " + strll.length);
		}
		String username = JsonUtil.getString(model, "username");
		String time = JsonUtil.getString(model, "timestr");
		holder.txt_sysNews_title.setText(title);
		// Sender name and time share one text view, separated by a space.
		holder.txt_sysNews_sends.setText(username + " " + time);
		return convertView;
	}

	class viewHolder {
		LinearLayout ll_system_news;
		TextView txt_sysNews_title;
		TextView txt_sysNews_count;
		TextView txt_sysNews_sends;
	}

}
