/*
 * Binds ListManagerModel items to rows of lst_customer_manager_list, each showing a key text, a
 * value text and a decorative icon. The icon depends only on the row's position, not on the item.
 * It cycles through eight user images when urltype is "custom" and through ten car images for any
 * other urltype. The list is held by reference and replaced with setList, while urltype is set by
 * the three-argument constructor or by writing the public field.
 */
package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.model.ListManagerModel;

import java.util.List;

public class ManagerListAdapter extends BaseAdapter {
	public Context context = null;
	public List<ListManagerModel> list;
	LayoutInflater inflater;
	/**
	 * Compared with "custom" in getView; the default empty string selects the car icon set.
	 */
	public String urltype = "";// 用来判断适用于什么界面的

	public List<ListManagerModel> getList() {
		return list;
	}

	public void setList(List<ListManagerModel> list) {
		this.list = list;
	}

	public ManagerListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getList returns this same field, still null at this point, so setList must be called
		// before the adapter is used.
		list = getList();
	}

	public ManagerListAdapter(Context context, List<ListManagerModel> list) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	public ManagerListAdapter(Context context, List<ListManagerModel> list, String urltype) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.urltype = urltype;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Requires the list to be non-null.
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
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.lst_customer_manager_list, null);
			holder.llayout_custManager = (LinearLayout) convertView.findViewById(R.id.llayout_custManager);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			holder.item_key = (TextView) convertView.findViewById(R.id.item_key);
			holder.item_value = (TextView) convertView.findViewById(R.id.item_value);
			// Storing the holder in the tag lets recycled rows reuse the looked-up views instead
			// of searching again.
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		ListManagerModel cmm = list.get(position);
		holder.item_key.setText(cmm.getItemKey());
		holder.item_value.setText(cmm.getItemValue());
		// equals is called on urltype, so it must not be null; the three-argument constructor
		// stores whatever it is given.
		if (urltype.equals("custom")) {
			// Example: position 13 gives 13 % 8 = 5 and img_user_5. Positions are never negative,
			// so exactly one case matches and a recycled row always gets its icon replaced.
			switch (position % 8) {
			case 0:
				holder.img_item.setBackgroundResource(R.drawable.img_user_0);
				break;
			case 1:
				holder.img_item.setBackgroundResource(R.drawable.img_user_1);
				break;
			case 2:
				holder.img_item.setBackgroundResource(R.drawable.img_user_2);
				break;
			case 3:
				holder.img_item.setBackgroundResource(R.drawable.img_user_3);
				break;
			case 4:
				holder.img_item.setBackgroundResource(R.drawable.img_user_4);
				break;
			case 5:
				holder.img_item.setBackgroundResource(R.drawable.img_user_5);
				break;
			case 6:
				holder.img_item.setBackgroundResource(R.drawable.img_user_6);
				break;
			case 7:
				holder.img_item.setBackgroundResource(R.drawable.img_user_7);
				break;
			}
		} else {
			// Example: position 13 gives 13 % 10 = 3 and img_car_3, so car icons repeat every ten
			// rows whatever the item shows.
			switch (position % 10) {
			case 0:
				holder.img_item.setBackgroundResource(R.drawable.img_car_0);
				break;
			case 1:
				holder.img_item.setBackgroundResource(R.drawable.img_car_1);
				break;
			case 2:
				holder.img_item.setBackgroundResource(R.drawable.img_car_2);
				break;
			case 3:
				holder.img_item.setBackgroundResource(R.drawable.img_car_3);
				break;
			case 4:
				holder.img_item.setBackgroundResource(R.drawable.img_car_4);
				break;
			case 5:
				holder.img_item.setBackgroundResource(R.drawable.img_car_5);
				break;
			case 6:
				holder.img_item.setBackgroundResource(R.drawable.img_car_6);
				break;
			case 7:
				holder.img_item.setBackgroundResource(R.drawable.img_car_7);
				break;
			case 8:
				holder.img_item.setBackgroundResource(R.drawable.img_car_8);
				break;
			case 9:
				holder.img_item.setBackgroundResource(R.drawable.img_car_9);
				break;
			}
		}
		return convertView;
	}

	class viewHolder {
		LinearLayout llayout_custManager;
		ImageView img_item;// 图标
		TextView item_key;// 标题
		TextView item_value;// 内容
	}

}
