/*
 * Shows the car's photos in a grid, with a hint view when there are none. onCreateView binds the
 * grid and hint, gets the image loader and has loadData ask CarsInvokeImpl for the car detail
 * using the id and urltype extras of the activity's intent. The main-looper handler takes picurl
 * from the first TableInfo row and passes it to setUpAdapter, which shows the hint for a blank
 * value or fills the grid with one cell per comma-separated URL. Each cell then loads its picture
 * through the shared loader.
 */
package com.synedex.cheshangtong.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.ImageLoader;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 车辆详情图片列表
 * 
 *
 */
public class CarViewImgListFragment extends Fragment {
	private GridView mGridView;
	public static String[] mUrlStrs = { };
	private ImageLoader mImageLoader;
	
	LinearLayout ll_tab_carPicHint; 	//无图片时的提示视图

	private MyApplication application = null;
	GetCarDetailHandler handlerGetCarDetail = null;
	ICarsInvoke carInvoke = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_imgs, null);
		mGridView = (GridView) view.findViewById(R.id.id_gridview);

		ll_tab_carPicHint = (LinearLayout)view.findViewById(R.id.ll_tab_carPicHint);
		
		application = (MyApplication) getActivity().getApplication();
		// Kept in a field so that every grid cell loads through this one loader instance.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		
		loadData();

		return view;
	}

	private void setUpAdapter(String data) {
		if(getActivity()==null|| mGridView==null){
			ll_tab_carPicHint.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
		
		
		// A blank picurl shows the no-picture hint and hides the grid.
		if(data.trim().equals("")){
			ll_tab_carPicHint.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
		// split keeps empty entries between commas but drops trailing ones, e.g. "a.jpg,b.jpg,"
		// gives two cells.
		if( data!=null && !data.trim().equals("")){
			ll_tab_carPicHint.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setAdapter(new ListImgItemAdaper(getActivity(), 0,
					data.split(",")));
		}
	}

	private class ListImgItemAdaper extends ArrayAdapter<String> {

		public ListImgItemAdaper(Context context, int textViewResourceId,
				String[] objects) {
			super(getActivity(), 0, objects);
			
			Log.e("TAG", "ListImgItemAdaper");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a new row layout is inflated only when no old view is passed
			// in.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_fragment_list_imgs, parent, false);
			}

			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.id_img);

			// The placeholder is set before loading so a recycled cell does not keep showing the
			// previous picture while the new one loads.
			imageview.setImageResource(R.drawable.pictures_no);

			mImageLoader.loadImage(getItem(position), imageview, true);

			return convertView;
		}
	}

	
	
	public void loadData() {
		Intent intent = getActivity().getIntent();
		// Both extras must be present in the activity's intent, since trim is called on them
		// straight away.
		String id = intent.getStringExtra("id").trim();			//获取车源编号
		String urltype = intent.getStringExtra("urltype").trim();
		String username = application.getUsername();
		String rootPath = application.getServerPath();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("id", id);
		params.put("urltype", urltype);
		
		// Tied to the main looper, so setUpAdapter changes the grid and hint on the UI thread.
		handlerGetCarDetail = new GetCarDetailHandler(Looper.getMainLooper());
		carInvoke = new CarsInvokeImpl();
		carInvoke.getCarDetail(rootPath, handlerGetCarDetail, params);
	}

	class GetCarDetailHandler extends Handler {
		public GetCarDetailHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			// Any what other than 1 shows obj as a toast, so obj must be non-null then; a null
			// body, an empty TableInfo or a body that fails to parse shows 网络异常.
			if (1 != msg.what) {
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj == null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray arr = obj.getJSONArray("TableInfo");
						if (arr.length() == 0) {
							Toast.makeText(getActivity(), "网络异常",	Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json = (JSONObject) arr.get(0);
							// Only the first row's picurl is used.
							String picurl = JsonUtil.getString(json, "picurl"); // 图片地址
							setUpAdapter(picurl);
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		}
	}

}
