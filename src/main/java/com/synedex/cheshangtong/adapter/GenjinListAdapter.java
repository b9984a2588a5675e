/*
 * Feeds a list of follow-up record JSON objects into rows built from item_customer_record, one row
 * per object in list order. The list is held by reference and swapped with setDataList; nothing in
 * this class tells the list view to refresh. Each row shows the result, contact type, stage,
 * reminder time and user. It then gets a status label, icon and background colour: handled when
 * IsChuli ends in "1", otherwise expired or pending according to DateUtil.toJudgeTime applied to
 * the reminder time.
 */
package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 客户跟进列表适配器
 */
public class GenjinListAdapter extends BaseAdapter {
	/**
	 * Used in getView to load the status drawables from resources.
	 */
	Context context = null;
	List<JSONObject> data;
	LayoutInflater inflate;

	public GenjinListAdapter(Context context) {
		this.context = context;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getDataList returns this same field, which is still null here, so a list has to be
		// supplied through setDataList before the list view calls getCount.
		data = getDataList();
	}

	public GenjinListAdapter(Context context, List<JSONObject> datas) {
		this.context = context;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = datas;
	}

	public List<JSONObject> getDataList() {
		return data;
	}

	public void setDataList(List<JSONObject> data) {
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is kept only when a row is inflated; for a recycled row it is replaced
		// by the one stored in the view's tag.
		viewHolderRecord holder = new viewHolderRecord();
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_customer_record, null);
			holder.llayout = (LinearLayout) convertView.findViewById(R.id.ll_record_layout);
			holder.ShangJi = (TextView) convertView.findViewById(R.id.txt_customer_record_ShangJi);
			holder.Result = (TextView) convertView.findViewById(R.id.txt_customer_record_linkResult);
			holder.LinkType = (TextView) convertView.findViewById(R.id.txt_customer_record_type);
			holder.isChuli = (TextView) convertView.findViewById(R.id.txt_customer_record_isChuli);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_customer_record_date);
			holder.Txtname = (TextView) convertView.findViewById(R.id.txt_customer_record_user);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (viewHolderRecord) convertView.getTag();
		}
		JSONObject record = data.get(position);
		holder.Result.setText(JsonUtil.getString(record, "LinkResult"));
		holder.LinkType.setText("联系类型:" + JsonUtil.getString(record, "LinkType"));
		holder.ShangJi.setText("商机阶段:" + JsonUtil.getString(record, "shangjijieduan"));
		String timeStr = JsonUtil.getString(record, "TiXingTime");
		holder.txtTime.setText(timeStr);
		holder.Txtname.setText(JsonUtil.getString(record, "UserName"));
		String rs = JsonUtil.getString(record, "IsChuli");
		// All three icons are loaded and sized for every row, although only one of them is shown.
		Drawable drawOK = context.getResources().getDrawable(R.drawable.img_icon_ok);
		Drawable drawNoky = context.getResources().getDrawable(R.drawable.img_icon_nok_y);
		Drawable drawNokr = context.getResources().getDrawable(R.drawable.img_icon_nok_r);
		// setCompoundDrawables draws with the bounds a drawable already has, so each icon is sized
		// to its minimum width and height first; without this it would not appear at the right
		// size.
		drawOK.setBounds(0, 0, drawOK.getMinimumWidth(), drawOK.getMinimumHeight());
		drawNoky.setBounds(0, 0, drawNoky.getMinimumWidth(), drawNoky.getMinimumHeight());
		drawNokr.setBounds(0, 0, drawNokr.getMinimumWidth(), drawNokr.getMinimumHeight());
		// Only the last character is checked: "1" and "11" both count as handled, while "10" does
		// not.
		if (rs.endsWith("1")) {
			holder.isChuli.setCompoundDrawables(drawOK, null, null, null);
			holder.isChuli.setText("已处理");
			holder.llayout.setBackgroundResource(R.drawable.img_bg_record_green);
		} else {
			String validity;
			if (!timeStr.equals("")) {
				validity = DateUtil.toJudgeTime(timeStr);
			} else {
				// A record with no reminder time is treated as expired.
				validity = "wx";
			}
			// Only "wx" and "yx" change the row; for any other result the icon, text and
			// background stay as the recycled view last had them.
			if (validity.equals("wx"))// 已过期
			{
				holder.isChuli.setCompoundDrawables(drawNokr, null, null, null);
				holder.isChuli.setText("已过期");
				holder.llayout.setBackgroundResource(R.drawable.img_bg_record_red);
			} else if (validity.equals("yx")) {
				holder.isChuli.setCompoundDrawables(drawNoky, null, null, null);
				holder.isChuli.setText("未处理");
				holder.llayout.setBackgroundResource(R.drawable.img_bg_record_yellow);
			}
		}
		return convertView;
	}

	class viewHolderRecord {
		TextView Result, LinkType, isChuli, txtTime, Txtname, ShangJi;
		LinearLayout llayout;
	}

}
