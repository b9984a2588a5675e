/*
 * Shows follow-up records, each a JSONObject, as rows of R.layout.item_customer_record. getView
 * copies text fields by key and then classifies each record from IsChuli and TiXingTime. Handled
 * records get a green background and a check icon. Otherwise DateUtil.toJudgeTime's verdict on the
 * reminder time picks the red expired look or the yellow pending look. The data list is held by
 * reference through setDataList, and rows are recycled with a holder stored in the view tag.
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

public class FollowUpRecordAdapter extends BaseAdapter {

	Context context = null;
	LayoutInflater inflate;

	List<JSONObject> data;

	/**
	 * Reads the unassigned field, so data stays null until setDataList is called.
	 */
	public FollowUpRecordAdapter(Context context) {
		this.context = context;
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = this.getDataList();
	}

	public FollowUpRecordAdapter(Context context,
			List<JSONObject> datas) {
		this.context = context;
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = datas;
	}

	public List<JSONObject> getDataList() {
		return this.data;
	}

	public void setDataList(List<JSONObject> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Needs a non-null data list, since size is called on it directly.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is created on each call but discarded for recycled rows in favour of the
		// tagged one.
		viewHolderRecord holder = new viewHolderRecord();
		if (convertView == null) {
			convertView = inflate.inflate(
					R.layout.item_customer_record, null);
			holder.llayout=(LinearLayout)convertView.findViewById(R.id.ll_record_layout);
			holder.ShangJi = (TextView) convertView
					.findViewById(R.id.txt_customer_record_ShangJi);
			holder.Result = (TextView) convertView
					.findViewById(R.id.txt_customer_record_linkResult);
			holder.LinkType = (TextView) convertView
					.findViewById(R.id.txt_customer_record_type);
			holder.isChuli = (TextView) convertView
					.findViewById(R.id.txt_customer_record_isChuli);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_customer_record_date);
			holder.Txtname = (TextView) convertView
					.findViewById(R.id.txt_customer_record_user);

			convertView.setTag(holder);
		} else {
			holder = (viewHolderRecord) convertView.getTag();
		}
		JSONObject fo = this.data.get(position);
		holder.Result.setText(JsonUtil.getString(fo, "LinkResult"));
		holder.LinkType.setText("联系类型:" + JsonUtil.getString(fo, "LinkType"));
		holder.ShangJi.setText("商机阶段:" + JsonUtil.getString(fo, "shangjijieduan"));
		String timeStr=JsonUtil.getString(fo, "TiXingTime");
		holder.txtTime.setText(timeStr);
		holder.Txtname.setText(JsonUtil.getString(fo, "UserName"));
		String rs=JsonUtil.getString(fo, "IsChuli");
		
		// All three status icons are loaded from resources on every getView call, whichever one
		// the row ends up using.
		Drawable dok = context.getResources().getDrawable(R.drawable.img_icon_ok);
		Drawable dnoky = context.getResources().getDrawable(R.drawable.img_icon_nok_y);
		Drawable dnokr = context.getResources().getDrawable(R.drawable.img_icon_nok_r);  
		// 这一步必须要做,否则不会显示.  
		dok.setBounds(0, 0, dok.getMinimumWidth(), dok.getMinimumHeight()); 
		dnoky.setBounds(0, 0, dnoky.getMinimumWidth(), dnoky.getMinimumHeight()); 
		dnokr.setBounds(0, 0, dnokr.getMinimumWidth(), dnokr.getMinimumHeight());  
		
	// Any IsChuli value ending in 1 counts as handled, for example "1" or "11"; an empty value
	// goes on to the timing check.
	if(rs.endsWith("1")){
			holder.isChuli.setCompoundDrawables(dok, null, null, null); 
			holder.isChuli.setText("已处理"); 
			holder.llayout.setBackgroundResource(R.drawable.img_bg_record_green);
		}else{			
			String validity;
			// An empty reminder time skips DateUtil and is treated as wx, the expired case.
			if(!timeStr.equals("")){
				validity=DateUtil.toJudgeTime(timeStr);
			}else{
				validity="wx";
			}
		
			// Only the wx and yx results change the row; any other string from toJudgeTime leaves
			// the icon, text and background as they were, which on a recycled row is the previous
			// record's look.
			if(validity.equals("wx")){
				holder.isChuli.setCompoundDrawables(dnokr, null, null, null); 
				holder.isChuli.setText("已过期"); 
				holder.llayout.setBackgroundResource(R.drawable.img_bg_record_red);
			}else if(validity.equals("yx")){
				holder.isChuli.setCompoundDrawables(dnoky, null, null, null); 
				holder.isChuli.setText("未处理"); 
				holder.llayout.setBackgroundResource(R.drawable.img_bg_record_yellow);
			}
		}
		return convertView;
	}

	/**
	 * Child views of one inflated record row, kept in the row's tag.
	 */
	class viewHolderRecord {
		LinearLayout llayout;
		TextView ShangJi;
		TextView Result;
		TextView LinkType;
		TextView isChuli;
		TextView txtTime;
		TextView Txtname;
	}

}
