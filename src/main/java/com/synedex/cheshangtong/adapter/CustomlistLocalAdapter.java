/*
 * Lists locally saved CustomModel customer records in rows of R.layout.item_customerlist_local.
 * getView fills each row from the model's getters, showing the stored preference texts as they are
 * rather than computing ranges. It chooses the upload time or the save time for the last line. The
 * list reference is swapped with setList, getCount and getItem treat a null list as empty, and
 * rows are recycled through a viewHolder kept in the view tag.
 */
package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.model.CustomModel;
import com.synedex.cheshangtong.util.StringUtil;

import java.util.List;

public class CustomlistLocalAdapter extends BaseAdapter {
	public Context context = null;
	public List<CustomModel> list;
	LayoutInflater inflater;

	/**
	 * Reads the unassigned field, so the list stays null and no rows show until setList supplies
	 * one.
	 */
	public CustomlistLocalAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = this.getList();
	}

	public CustomlistLocalAdapter(Context context, List<CustomModel> list) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}
	public List<CustomModel> getList() {
		return this.list;
	}
	
	/**
	 * Only swaps the reference; notifyDataSetChanged is still needed for the view to refresh.
	 */
	public void setList(List<CustomModel> list) {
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
		// Ids are positions, not a key of the customer record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = this.inflater.inflate(R.layout.item_customerlist_local,null);
			
			holder.rl_customer_layout_id=(RelativeLayout)convertView.findViewById(R.id.rl_customer_layout_id);
			holder.item_line_image = (TextView) convertView.findViewById(R.id.item_line_image);
			holder.item_line_stats = (TextView) convertView.findViewById(R.id.item_line_stats);
			holder.item_line_1l = (TextView) convertView.findViewById(R.id.item_line_1l);
			holder.item_line_1r = (TextView) convertView.findViewById(R.id.item_line_1r);
			holder.item_line_2 = (TextView) convertView.findViewById(R.id.item_line_2);
			holder.item_line_3 = (TextView) convertView.findViewById(R.id.item_line_3);
			holder.item_line_4l = (TextView) convertView.findViewById(R.id.item_line_4l);
			holder.item_line_4r = (TextView) convertView.findViewById(R.id.item_line_4r);
			holder.item_line_5l = (TextView) convertView.findViewById(R.id.item_line_5l);
			holder.item_line_5r = (TextView) convertView.findViewById(R.id.item_line_5r);
			holder.item_line_6 = (TextView) convertView.findViewById(R.id.item_line_6);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// This lookup sits outside the try, so the catch below does not cover it.
		CustomModel cm = this.list.get(position);
		// A failure part way through only prints the trace; views not yet set keep whatever text
		// the recycled row last held.
		try {
			String cust_name = cm.getKehumingcheng()+"";
			// The trimmed name and 2 are passed to StringUtil.getSubstring to get the short text
			// for item_line_image.
			String cust_lastname = StringUtil.getSubstring(cust_name.trim(), 2);
			//商机阶段
			String sjjd=cm.getShangjijieduan()+"";
			 
			// 需求品牌车系型号
			String clpp = cm.getXuqiupinpai()+"";
			String clcx = cm.getXuqiuchexi()+"";
			String clxh = cm.getXuqiuxinghao()+"";
			//心理价位 
			String xljw=cm.getXinlijiawei()+"" ;
			//排量要求
			String plyq=cm.getPailiangyaoqiu()+"";
			//里程要求
			String lcyq=cm.getLichengyaoqiu()+"";
			//车龄要求
			String clyq=cm.getChelingyaoqiu()+"";
			//录入时间
			String saveDate=cm.getSaveDate()+"";
			// As with the other fields, appending "" makes a null state print as the text null.
			String state=cm.getUploadStats()+"";

			holder.item_line_image.setText(cust_lastname);
			// No default is applied to the stage here, so a null stage appears as null on the row.
			holder.item_line_stats.setText(sjjd);
			holder.item_line_1l.setText(cust_name);
			holder.item_line_1r.setText(state);
			holder.item_line_2.setText("需求品牌车系:"+clpp + " " +clcx);
			holder.item_line_3.setText("需求车辆型号:"+ clxh);
			holder.item_line_4l.setText("心理价位:" + xljw);
			holder.item_line_4r.setText("排量要求:" + plyq);
			holder.item_line_5l.setText("里程要求:" + lcyq);
			holder.item_line_5r.setText("车龄要求:" + clyq);
			
			// A null upload date becomes "" first so equals cannot throw; a non-empty upload time
			// is shown, otherwise the save date is shown as the entry time.
			String uptime=cm.getUploadDate()==null?"":cm.getUploadDate();
			if(!(uptime.equals("")||uptime==null)){
				holder.item_line_6.setText("上传时间:"+uptime);
			}else{
				holder.item_line_6.setText("录入时间:"+saveDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, cached in its tag so recycled rows skip the lookups.
	 */
	class viewHolder{
		RelativeLayout rl_customer_layout_id;
		TextView item_line_image;
		TextView item_line_stats;

		TextView item_line_1l;
		TextView item_line_1r;
		TextView item_line_2;
		TextView item_line_3;
		TextView item_line_4l;
		TextView item_line_4r;
		TextView item_line_5l;
		TextView item_line_5r;
		TextView item_line_6;
	}
}
