/*
 * Requests one car's detail record from the server and shows that car's configuration as a grid of
 * labelled items. The car is chosen by the id and urltype extras of the hosting activity's intent,
 * along with the logged-in username. onCreateView inflates the layout and finds the views, then
 * loadData passes the request and GetCarDetailHandler to CarsInvokeImpl. On a reply whose what is
 * 1, the handler parses it and gives the first element of "TableInfo" to initCarProcInfo. That
 * method splits the comma-separated "clpz" field into grid items, or shows a placeholder text when
 * there is nothing to list.
 */
package com.synedex.cheshangtong.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆详细信息-车辆配置
 * 
 */
public class CarViewProcFragment extends Fragment {
	private MyApplication application = null;

	GetCarDetailHandler handlerGetCarDetail = null;
	ICarsInvoke carInvoke = null;
	View view = null;

	private GridView gridview;
	TextView txt_carView_cheliangPZ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_carview_carprocinfo, null);
		application = (MyApplication) getActivity().getApplication();
		txt_carView_cheliangPZ=(TextView)view.findViewById(R.id.txt_carView_cheliangPZ);
		gridview = (GridView) view.findViewById(R.id.gridview);
		// Called after the view lookups because the reply ends up in initCarProcInfo, which writes
		// to txt_carView_cheliangPZ and gridview.
		loadData();
		return view;
	}

	public void loadData() {

		Intent intent = getActivity().getIntent();
		String id = intent.getStringExtra("id").trim();
		String urltype = intent.getStringExtra("urltype").trim();
		String username = application.getUsername();
		String rootPath = application.getServerPath();

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("id", id);
		params.put("urltype", urltype);

		// Bound to the main looper, so handleMessage and the widget updates it makes run on the UI
		// thread.
		handlerGetCarDetail = new GetCarDetailHandler(Looper.getMainLooper());
		carInvoke = new CarsInvokeImpl();

		carInvoke.getCarDetail(rootPath, handlerGetCarDetail, params);
	}

	/**
	 * 车辆配置信息初始化
	 * 
	 * @param json
	 *            返回的json数据
	 */
	public void initCarProcInfo(JSONObject json) {
		String pzs = JsonUtil.getString(json, "clpz");
		// Checked before charAt(0), which would throw on an empty string.
		if (pzs.equals("")) {
			txt_carView_cheliangPZ.setText("暂无车辆配置信息");
			txt_carView_cheliangPZ.setVisibility(View.VISIBLE);
		}else{
			char firstChar=pzs.charAt(0);
			// A string of one character, a lone comma included, is shown as no configuration.
			if (pzs.equals(",")||pzs.length()<=1) {
				txt_carView_cheliangPZ.setText("暂无车辆配置信息");
				txt_carView_cheliangPZ.setVisibility(View.VISIBLE);
			}else{
				String strPzs="";
				// Only one leading comma is removed: ",ABS,GPS" becomes "ABS,GPS", which gives the
				// two items "ABS" and "GPS".
				if (firstChar==',') {
					strPzs=pzs.substring(1, pzs.length());
				}else{
					strPzs=pzs;
				}
				txt_carView_cheliangPZ.setVisibility(View.GONE);
				// trim applies to the whole string, not to each item, so "ABS, GPS" yields " GPS"
				// with its space. split drops trailing empty items, so "ABS,GPS," still gives two.
				String[] carPz=strPzs.trim().split(",");
				ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < carPz.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", R.drawable.peizhiok);// 添加图像资源的ID
					map.put("ItemText", carPz[i]);// 配置项名称做ItemText
					lstImageItem.add(map);
				}
				// The key and id arrays pair by position: the drawable id under "ItemImage" fills
				// R.id.ItemImage and the text under "ItemText" fills R.id.ItemText.
				SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
						lstImageItem,// 数据源
						R.layout.layout_carview_carprocinfo_item,// xml实现
						new String[] { "ItemImage", "ItemText" },
						// 对应map的Key
						new int[] { R.id.ItemImage, R.id.ItemText });
				// 对应R的Id
				// 添加并且显示
				gridview.setAdapter(saImageItems);
			}
		}
	}

	class GetCarDetailHandler extends Handler {
		public GetCarDetailHandler(Looper looper) {

			super(looper);
		}

		public void handleMessage(Message msg) {
			// A what of 1 marks success; any other value shows msg.obj as the message text.
			if (1 != msg.what) {
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (null == msg.obj) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONArray arr = json.getJSONArray("TableInfo");
						if (arr.length() == 0) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the first record in "TableInfo" is used.
							initCarProcInfo((JSONObject) arr.get(0));
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
