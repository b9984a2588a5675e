/*
 * Feeds a list view with locally stored CarModel records, one row per car built from
 * R.layout.item_carlist_local. The list is held by reference and swapped through setList. getCount
 * and getItem report 0 and null while it is null. getView reuses recycled rows through a
 * viewHolder kept in the view tag, so child lookups happen once per inflated row.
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
import com.synedex.cheshangtong.model.CarModel;

import java.util.List;

public class CarlistLocalAdapter extends BaseAdapter {
	public Context context = null;
	public List<CarModel> list;
	LayoutInflater inflater;

	/**
	 * Reads this.list before anything has assigned it, so the adapter starts with a null list and
	 * shows no rows until setList is called.
	 */
	public CarlistLocalAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = this.getList();
	}

	public CarlistLocalAdapter(Context context, List<CarModel> list) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}
	public List<CarModel> getList() {
		return this.list;
	}
	
	/**
	 * Only replaces the reference; the caller has to call notifyDataSetChanged for the list view
	 * to redraw with the new data.
	 */
	public void setList(List<CarModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list != null ? this.list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not stay with a car when the list is reordered
		// or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = this.inflater.inflate(R.layout.item_carlist_local,null);
			
			holder.llayout_lst_carinfo=(LinearLayout)convertView.findViewById(R.id.llayout_lst_carinfo);
			holder.txt_carinfo_line1 = (TextView) convertView.findViewById(R.id.txt_carinfo_line1);
			holder.txt_carinfo_line2 = (TextView) convertView.findViewById(R.id.txt_carinfo_line2);
			holder.txt_carinfo_line3 = (TextView) convertView.findViewById(R.id.txt_carinfo_line3);
			holder.txt_carinfo_line4 = (TextView) convertView.findViewById(R.id.txt_carinfo_line4);
			holder.txt_carinfo_state = (TextView) convertView.findViewById(R.id.txt_carinfo_state);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Expects a non-null list; with a null list getCount returns 0, so the list view asks for
		// no position.
		CarModel cm = this.list.get(position);
		
		//车辆品牌
		String clpp = cm.getCheliangpinpai()+"";
		// Appending "" turns a null field into the literal text null on the row instead of leaving
		// a null reference.
		String clcx = cm.getCheliangchexi()+"";
		String clxh = cm.getCheliangxinghao()+"";
		String spsj = cm.getShangpairiqi()+"";
		String bcsj = cm.getSaveDate()+"";
		String clgl = cm.getCheliangguilei()+"";
		String uptype=cm.getUptype()+"";
		String state=cm.getUploadState()+"";

		holder.txt_carinfo_line1.setText(clpp+" "+clcx+" "+clxh);
		holder.txt_carinfo_line2.setText("上牌时间:"+spsj+" "+clgl);
		// A null upload date is mapped to "" first so equals cannot throw; a non-empty upload time
		// is shown, otherwise the line falls back to the save date.
		String uptime=cm.getUploadDate()==null?"":cm.getUploadDate();
		if(!(uptime.equals("")||uptime==null)){
			holder.txt_carinfo_line3.setText("上传时间："+uptime);
		}else{
			holder.txt_carinfo_line3.setText("录入时间："+bcsj);
		}
		holder.txt_carinfo_line4.setText(uptype);
		holder.txt_carinfo_state.setText(state);
		return convertView;
	}

	/**
	 * Child views of one inflated row, cached in its tag so recycled rows skip findViewById.
	 */
	class viewHolder{
		LinearLayout llayout_lst_carinfo;
		TextView txt_carinfo_line1;
		TextView txt_carinfo_line2;
		TextView txt_carinfo_line3;
		TextView txt_carinfo_line4;
		TextView txt_carinfo_state;
	}
}
