/*
 * Turns used-car price records, each a JSON object, into rows of item_carpricelist. getView reads
 * named fields from the record and builds the display strings: brand, series and model; mileage
 * and registration year; displacement with its unit and colour; and purchase versus suggested sale
 * price. The list is held by reference and replaced with setDatalist. Rows alternate between two
 * background colours by position.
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
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class PriceQueryAdapter extends BaseAdapter {
	public Context context = null;
	LayoutInflater inflater;
	List<JSONObject> datalist;

	public List<JSONObject> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<JSONObject> datalist) {
		this.datalist = datalist;
	}

	public PriceQueryAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getDatalist returns this same field, still null here, so setDatalist must be called
		// before the list view asks for the count.
		datalist = getDatalist();
	}

	public PriceQueryAdapter(Context context, List<JSONObject> datalist) {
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
		return datalist.get(position);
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
			convertView = inflater.inflate(R.layout.item_carpricelist, null);
			holder.llayout_lst_item = (RelativeLayout) convertView.findViewById(R.id.llayout_lst_item);
			holder.tv1 = (TextView) convertView.findViewById(R.id.txt_priceQuery_tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.txt_priceQuery_tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.txt_priceQuery_tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.txt_priceQuery_tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.txt_priceQuery_tv5);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		JSONObject carModel = datalist.get(position);
		// Fields are joined with single spaces, e.g. brand A, series B and model C give "A B C".
		String cpxh = JsonUtil.getString(carModel, "clpp") + " " + JsonUtil.getString(carModel, "clcx") + " "
				+ JsonUtil.getString(carModel, "clxh");
		holder.tv1.setText(cpxh);
		// Mileage is shown in units of ten thousand kilometres, e.g. an xslc of 3.5 becomes
		// 已行驶3.5万公里.
		String xslc = "已行驶" + JsonUtil.getString(carModel, "xslc") + "万公里";
		String spnf = JsonUtil.getString(carModel, "spnf") + "年上牌";
		holder.tv2.setText(xslc + " " + spnf);
		String pql = "排量" + JsonUtil.getString(carModel, "pql") + JsonUtil.getString(carModel, "pqldw");
		String clys = JsonUtil.getString(carModel, "clys");
		holder.tv3.setText(pql + " " + clys);
		// The fourth text view is hidden on every row, so no record data is shown in it.
		holder.tv4.setVisibility(View.GONE);
		// The newline puts the label on its own line and both prices, in units of ten thousand, on
		// the next.
		String sgj = ("收购价/销售价" + "\n" + JsonUtil.getString(carModel, "shougoujia") + "万 / "
				+ JsonUtil.getString(carModel, "jianyishoujia") + "万");
		holder.tv5.setText(sgj);
		// Both parity checks set a background, so a recycled row never keeps its old colour; e.g.
		// position 3 gets list_item_bg2 and position 4 gets list_item_bg1.
		if (position % 2 == 0) {
			holder.llayout_lst_item.setBackgroundResource(R.color.list_item_bg1);
		}
		if (position % 2 == 1) {
			holder.llayout_lst_item.setBackgroundResource(R.color.list_item_bg2);
		}
		return convertView;
	}

	class viewHolder {
		RelativeLayout llayout_lst_item;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
	}

}
