/*
 * Renders customer leads received as JSONObjects into rows of R.layout.item_customerlist, reading
 * each field by key through JsonUtil.getString. Four numeric ranges (price, displacement, vehicle
 * age, mileage) are turned into text by one pattern: equal bounds mean unknown, a lower bound at
 * the top bucket with a larger upper bound means "or more", zero with an upper bound above that
 * bucket means no limit, and anything else prints lower-upper. The list is held by reference and
 * replaced with setDatalist. Rows are recycled through a holder stored in the view tag.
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
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.JsonUtil;
import com.synedex.cheshangtong.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class CustomerAdapter extends BaseAdapter {
	public Context context = null;
	List<JSONObject> datalist;
	LayoutInflater inflater;

	/**
	 * Leaves datalist null, because getDatalist returns the still unassigned field; getCount
	 * dereferences datalist, so setDatalist has to supply a list before the adapter is attached to
	 * a list view.
	 */
	public CustomerAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datalist = this.getDatalist();
	}
	public CustomerAdapter(Context context,List<JSONObject> datalist) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datalist = datalist;
	}

	public List<JSONObject> getDatalist() {
		return this.datalist;
	}

	public void setDatalist(List<JSONObject> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return this.datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow a customer when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but only kept when a new row is inflated; a
		// recycled row replaces it with the holder from its tag.
		viewHolderCustomerList holder = new viewHolderCustomerList();
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_customerlist, null);
			holder.rl_customer_layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_customer_layout_id);
			holder.item_line_image = (TextView) convertView
					.findViewById(R.id.item_line_image);
			holder.item_line_stats = (TextView) convertView
					.findViewById(R.id.item_line_stats);

			holder.item_line_1l = (TextView) convertView
					.findViewById(R.id.item_line_1l);
			holder.item_line_1r = (TextView) convertView
					.findViewById(R.id.item_line_1r);
			holder.item_line_2l = (TextView) convertView
					.findViewById(R.id.item_line_2l);
			holder.item_line_2r = (TextView) convertView
					.findViewById(R.id.item_line_2r);
			holder.item_line_3 = (TextView) convertView
					.findViewById(R.id.item_line_3);
			holder.item_line_4l = (TextView) convertView
					.findViewById(R.id.item_line_4l);
			holder.item_line_4r = (TextView) convertView
					.findViewById(R.id.item_line_4r);
			holder.item_line_5l = (TextView) convertView
					.findViewById(R.id.item_line_5l);
			holder.item_line_5r = (TextView) convertView
					.findViewById(R.id.item_line_5r);
			convertView.setTag(holder);
		} else {
			holder = (viewHolderCustomerList) convertView.getTag();
		}
		JSONObject cm = this.datalist.get(position);
		// Any exception, such as a non-numeric range bound, stops the remaining setText calls for
		// this row. It is printed, and the four range lines show 不详.
		try {

			String custName = JsonUtil.getString(cm, "CustomName");

			// The trimmed name and 2 go to StringUtil.getSubstring, and the result is the short
			// text shown in item_line_image.
			String lastName = StringUtil.getSubstring(custName.trim(), 2);
			// 业务顾问
			String xsgw = JsonUtil.getString(cm, "UserName");

			// 车系品牌
			String clpp = JsonUtil.getString(cm, "clpp");
			String clcx = JsonUtil.getString(cm, "clcx");
			String clxh = JsonUtil.getString(cm, "clxh");
			// 商机阶段
			String sjjd = JsonUtil.getString(cm, "shangjijieduan");
			// 客户意向分类
			String clfl = JsonUtil.getString(cm, "clfl");
			// 最后联系时间
			String Time = DateUtil.DateOut(JsonUtil.getString(cm, "TimeStr"));
			// 客户状态
			String clzt = JsonUtil.getString(cm, "ZhuangTai");
			holder.item_line_image.setText(lastName);
			// The status set here is replaced a few lines down by the 商机阶段 value, or by 初步了解 when
			// that value is empty.
			holder.item_line_stats.setText(clzt);
			holder.item_line_1l.setText(custName);
			holder.item_line_1r.setText(Time);
			holder.item_line_2l.setText("需求品牌:" + clpp + " " + clcx);
			holder.item_line_2r.setText("销售顾问:" + xsgw);
			holder.item_line_3.setText("需求型号:" + clfl + " " + clxh);
			if(sjjd.equals("")){
				holder.item_line_stats.setText("初步了解");
			}else{
			holder.item_line_stats.setText(sjjd);
			}
			// Worked price example: 50 and 100 gives 50 万以上, 0 and 100 gives 不限, 10 and 20 gives
			// 10-20万, and 30 and 30 gives 不详. trim lets values padded with spaces parse.
			int ijiage1=Integer.parseInt(JsonUtil.getString(cm, "jiage1").trim());
			int ijiage2=Integer.parseInt(JsonUtil.getString(cm, "jiage2").trim());
			String carJiage;
			if(ijiage1==ijiage2){
				carJiage="不详";
			}else{
				if(ijiage1==50&&ijiage2>50){
					carJiage=ijiage1+" 万以上";
				}else if(ijiage1==0&&ijiage2>50){
					carJiage="不限";
				}else{
					carJiage=ijiage1+"-"+ijiage2+"万";
				}
			}
			// Displacement is parsed as a float, so its text keeps a decimal and the top bucket is
			// 3: 3 and 4 gives 3.0 L以上, 1.5 and 2 gives 1.5-2.0L, and 0 and 4 gives 不限.
			float fpql1=Float.parseFloat(JsonUtil.getString(cm, "pql1").trim());
			float fpql2=Float.parseFloat(JsonUtil.getString(cm, "pql2").trim());
			String carPQL;
			if(fpql1==fpql2){
				carPQL="不详";
				}else{
					if(fpql1==3&&fpql2>3){
						carPQL=fpql1+" L以上";
					}else if(fpql1==0&&fpql2>3){
						carPQL="不限";
					}else{
						carPQL=fpql1+"-"+fpql2+"L";
					}
				}
			// Same rule with 8 years as the top bucket: 8 and 10 gives 8 年以上, 0 and 10 gives 不限, 2
			// and 5 gives 2-5年.
			int iAge1=Integer.parseInt(JsonUtil.getString(cm, "cheling1").trim());
			int iAge2=Integer.parseInt(JsonUtil.getString(cm, "cheling2").trim());
			String carAge;
			if(iAge1==iAge2){
				carAge="不详";
				}else{
					if(iAge1==8&&iAge2>8){
						carAge=iAge1+" 年以上";
					}else if(iAge1==0&&iAge2>8){
						carAge="不限";
					}else{
						carAge=iAge1+"-"+iAge2+"年";
					}
			}
			// Mileage, in 万公里, uses 20 as the top bucket: 20 and 30 gives 20 万公里以上, 0 and 30 gives
			// 不限, 3 and 6 gives 3-6万公里.
			int iXslc1=Integer.parseInt(JsonUtil.getString(cm, "xslc1").trim());
			int iXslc2=Integer.parseInt(JsonUtil.getString(cm, "xslc2").trim());
			String carMile;
			if(iXslc1==iXslc2){
				carMile="不详";
				}else{
					if(iXslc1==20&&iXslc2>20){
						carMile=iXslc1+" 万公里以上";
					}else if(iXslc1==0&&iXslc2>20){
						carMile="不限";
					}else{
						carMile=iXslc1+"-"+iXslc2+"万公里";
					}
			}
			// The four range lines are written together only after all eight parses have
			// succeeded.
			holder.item_line_4l.setText("价格需求:" +carJiage);
			holder.item_line_4r.setText("排量要求:" + carPQL);
			holder.item_line_5l.setText("车龄需求:" + carAge);
			holder.item_line_5r.setText("里程要求:" + carMile);
				
		} catch (Exception e) {
			e.printStackTrace();
			holder.item_line_4l.setText("价格需求:不详");
			holder.item_line_4r.setText("排量要求:不详");
			holder.item_line_5l.setText("车龄需求:不详");
			holder.item_line_5r.setText("里程要求:不详");
		}
		return convertView;
	}

	/**
	 * Child views of one inflated customer row, cached in its tag.
	 */
	class viewHolderCustomerList {
		RelativeLayout rl_customer_layout;
		TextView item_line_image;
		TextView item_line_stats;

		TextView item_line_1l;
		TextView item_line_1r;
		TextView item_line_2l;
		TextView item_line_2r;
		TextView item_line_3;
		TextView item_line_4l;
		TextView item_line_4r;
		TextView item_line_5l;
		TextView item_line_5r;
	}
}
