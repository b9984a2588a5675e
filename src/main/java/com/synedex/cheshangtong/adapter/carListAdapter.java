/*
 * Binds a list of JSON car-listing records to rows of R.layout.item_carlist for an Android list.
 * getView reuses row views through the viewHolder stored in each row's tag, asks the shared
 * AsyncImageLoader for the row's picture, and builds the text lines from the record's fields,
 * using a "不详" placeholder wherever a field is empty. The list can be swapped through setDatalist,
 * and serverName picks between two layouts of the fourth line.
 */
package com.synedex.cheshangtong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.asynloadimage.AsyncImageLoader;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

/*
 * 提供汽车商城车源列表
 */
public class carListAdapter extends BaseAdapter {
	
	/**
	 * Compared with "taihua" in getView; on a match the fourth line shows only the publish time
	 * and the right-hand status text is not set. The two shorter constructors leave it as "".
	 */
	String serverName = "";
	public Context context = null;
	LayoutInflater inflater;
	List<JSONObject> datalist;
	String urltype = "";
	/**
	 * One loader per adapter, so every row shares its memory cache, disk cache and thread pool.
	 */
	private AsyncImageLoader imageLoader;
	
	public carListAdapter(Context ctx)
	{
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// datalist is still its default null here, so an adapter built this way is empty and
		// getCount returns 0 until setDatalist is called.
		this.datalist = this.getDatalist();
		this.imageLoader = new AsyncImageLoader(ctx);
	}
	
	public carListAdapter(Context ctx, List<JSONObject> datalist)
	{
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datalist = datalist;
		this.imageLoader = new AsyncImageLoader(ctx);
	}

	public carListAdapter(Context ctx, List<JSONObject> datalist, String urltype, String serverName)
	{
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datalist = datalist;
		this.urltype = urltype;
		this.serverName = serverName;
		this.imageLoader = new AsyncImageLoader(ctx);
	}
	
	public List<JSONObject> getDatalist() {
		return datalist;
	}

	/**
	 * Only the reference is replaced; the list redraws after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setDatalist(List<JSONObject> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Layout inflation and findViewById run only for fresh rows; recycled rows take their
		// holder back from the tag.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = this.inflater.inflate(R.layout.item_carlist, null);
			
			holder.llayout_lst_carinfo = (LinearLayout) convertView.findViewById(R.id.llayout_lst_carinfo);
			holder.carPicUrl = (ImageView) convertView.findViewById(R.id.carPicUrl);
			holder.item_line_4l = (TextView) convertView.findViewById(R.id.txt_carinfo_line4l);
			holder.item_line_4r = (TextView) convertView.findViewById(R.id.txt_carinfo_line4r);
			holder.item_line_1 = (TextView) convertView.findViewById(R.id.txt_carinfo_line1);
			holder.item_line_2 = (TextView) convertView.findViewById(R.id.txt_carinfo_line2);
			holder.item_line_3 = (TextView) convertView.findViewById(R.id.txt_carinfo_line3);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		final JSONObject carModel = datalist.get(position);
		
		final String imgUrl = JsonUtil.getString(carModel,"picurl");
		//加载汽车信息 预览大图
		
		holder.carPicUrl.setTag(imgUrl);
		// The view is first tagged with this row's URL and reset to the placeholder, so a recycled
		// row never keeps the previous car's picture; the download callback applies a bitmap only
		// while the tag still equals the URL it was started for.
		holder.carPicUrl.setImageResource(R.drawable.nullpic);
		if (imgUrl != null && !imgUrl.equals("")) {
			// Returns the bitmap at once when it is in memory or on disk, otherwise null while a
			// download runs and the callback fires later.
			Bitmap cachedImage = imageLoader.loadImage(holder.carPicUrl, imgUrl,
					new AsyncImageLoader.ImageDownloadedCallBack() {
						public void onImageDownloaded(ImageView imageView,
								Bitmap imageBitmap) {
							if (imageView.getTag() != null
									&& imageView.getTag().equals(imgUrl))
								imageView.setImageBitmap(imageBitmap);
						}
					});
			if (cachedImage != null) {
				holder.carPicUrl.setImageBitmap(cachedImage);
			}

		}
		
		//车源详细信息
		final String strRsTime = DateUtil.DateOut(JsonUtil.getString(carModel,"cjsj").trim());//发布时间
		final String strCyzt = JsonUtil.getString(carModel,"cyzt");//车源状态
		final String spnf = JsonUtil.getString(carModel, "spnf");//上牌年份
		final String spyf = JsonUtil.getString(carModel, "spyf");//上牌月份
		final String xslc = JsonUtil.getString(carModel, "xslc");//行驶里程
		final String clys = JsonUtil.getString(carModel, "clys");//车辆颜色

		final String syxz = JsonUtil.getString(carModel, "syxz");//使用性质
		final String pflx = JsonUtil.getString(carModel, "paifangleixing");//排放类型
		
		final String clpp = JsonUtil.getString(carModel, "clpp");//车辆品牌
		final String clcx = JsonUtil.getString(carModel, "clcx");//车辆车系
		final String clxh = JsonUtil.getString(carModel,"clxh");//车辆型号
		final String saleType = JsonUtil.getString(carModel, "saletype").trim();//销售类型

		
		//加载汽车信息详细信息
		holder.item_line_1.setText(clpp + " " + clcx + " " + clxh);
		
		// Line two joins registration date, mileage and colour. For example, spnf "2015", spyf ""
		// and xslc "3.5" with clys "白" take the second branch and give "2015年3.5万公里白".
		if (spnf.equals("")) {
			if(xslc.equals(""))
			{
				holder.item_line_2.setText("上牌时间不详" + " " + "行驶里程不详" + clys);
			}
			else
			{
				holder.item_line_2.setText("上牌时间不详" + " " + xslc + "万公里" + clys);
			}
		} else if(spyf.equals("")) {
			if(xslc.equals(""))
			{
				holder.item_line_2.setText(spnf + "年" + " " + "行驶里程不详" + clys);
			}
			else
			{
				holder.item_line_2.setText(spnf + "年" + xslc + "万公里" + clys);
			}
		}
		else
		{
			if(xslc.equals(""))
			{
				holder.item_line_2.setText(spnf + "年" + spyf+ "月" + "行驶里程不详" + clys);
			}
			else
			{
				holder.item_line_2.setText(spnf + "年" + spyf+ "月" + xslc + "万公里" + clys);
			}
		}

		// Line three shows usage type and emission type, with a placeholder for each one that is
		// empty.
		if (syxz.equals("")) {
			if(pflx.equals(""))
			{
				holder.item_line_3.setText("使用性质不详" + " " + "排放类型不详");
			}
			else
			{
				holder.item_line_3.setText("使用性质不详" + " " + pflx);
			}
		} else if(pflx.equals("")) {
			holder.item_line_3.setText(syxz + " " +"排放类型不详");
		}
		else
		{
			holder.item_line_3.setText(syxz + " " + pflx);
		}
		
		// The "taihua" layout shows only the time on line four.
		if(this.serverName.equals("taihua"))
		{
			holder.item_line_4l.setText(strRsTime);
		}
		else
		{
			// saleType was trimmed when read, so this length and the last-character check refer to
			// the same trimmed text.
			int saleTypeLength = saleType.length();
			if(saleTypeLength != 0)
			{
				//去掉后缀的","
				if(saleType.trim().charAt(saleTypeLength - 1) == ','){    
					saleTypeLength--;
					try { 
						String saleTypeWithoutComma=saleType.substring(0,saleTypeLength); 
						holder.item_line_4l.setText(saleTypeWithoutComma + " " + strRsTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					holder.item_line_4l.setText(saleType + "\t" + strRsTime);
				}
			}
			else
			{
				holder.item_line_4l.setText(strRsTime);
			}
			
			holder.item_line_4r.setText(strCyzt);
		}
		return convertView;
	}
	
	/**
	 * Kept in each row's tag so the child views are looked up once per inflated row.
	 */
	class viewHolder {
		TextView item_line_1;
		TextView item_line_2;
		TextView item_line_3;
		TextView item_line_4l;
		TextView item_line_4r;
		LinearLayout llayout_lst_carinfo;
		ImageView carPicUrl;
	}
}
