/*
 * Shows two free-text descriptions of a car, each paired with a hint view for when the text is
 * missing. onCreateView binds both text and hint pairs, then loadData asks CarsInvokeImpl for the
 * car detail using the id and urltype extras of the activity's intent. The main-looper handler
 * passes the first TableInfo row to JsonToPage, which shows each text or its hint.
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
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarViewMiaoshuFragment extends Fragment {
	
	TextView txt_car_zhengbeiMS_hint; 	// 车辆描述
	TextView txt_car_zhengbeiMS;

	TextView txt_car_discript_hint;		// 整备描述
	TextView txt_car_discript;
	
	/**
	 * Root view from onCreateView; the four text views are looked up in it before loadData runs.
	 */
	View view = null;							//根视图

	private MyApplication application = null;
	GetCarDetailHandler handlerGetCarDetail = null;
	ICarsInvoke carInvoke = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_carview_cardescription, null);

		application = (MyApplication) getActivity().getApplication();

		txt_car_zhengbeiMS_hint = (TextView) view.findViewById(R.id.txt_car_zhengbeiMS_hint);
		txt_car_zhengbeiMS = (TextView) view.findViewById(R.id.txt_car_zhengbeiMS);

		txt_car_discript_hint = (TextView) view.findViewById(R.id.txt_car_discript_hint);
		txt_car_discript = (TextView) view.findViewById(R.id.txt_car_discript);

		// The views are bound above first, so JsonToPage never meets an unbound field when the
		// reply arrives.
		loadData(); // 获取车辆详情

		return view;
	}

	
	//车辆详情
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
		
		// Tied to the main looper, so JsonToPage changes visibility and text on the UI thread.
		handlerGetCarDetail = new GetCarDetailHandler(Looper.getMainLooper());
		carInvoke = new CarsInvokeImpl();
		carInvoke.getCarDetail(rootPath, handlerGetCarDetail, params);
	}

	//填充操作
	public void JsonToPage(JSONObject json) {
		// An empty bz shows the hint and hides the text; otherwise the text gets a prefix, e.g. bz
		// abc shows 车辆描述:abc.
		String ms = JsonUtil.getString(json, "bz"); // 车辆描述
		if(ms.equals("")){
			txt_car_zhengbeiMS_hint.setVisibility(View.VISIBLE); 		//没有数据，显示提示视图
			txt_car_zhengbeiMS.setVisibility(View.GONE);
		}else{
			txt_car_zhengbeiMS_hint.setVisibility(View.GONE); 			//有数据，隐藏提示视图
			txt_car_zhengbeiMS.setVisibility(View.VISIBLE);
			txt_car_zhengbeiMS.setText("车辆描述:" + ms);
		}
		
		
		// The pic1 field is shown as text in the second pair, with prefix 整备描述: and the same hint
		// rule.
		String zbms = JsonUtil.getString(json, "pic1"); // 整备描述
		if(zbms.equals("")){
			txt_car_discript_hint.setVisibility(View.VISIBLE); 			//没有数据，显示提示视图
			txt_car_discript.setVisibility(View.GONE);
		}else{
			txt_car_discript_hint.setVisibility(View.GONE); 			//有数据，隐藏提示视图
			txt_car_discript.setVisibility(View.VISIBLE);
			txt_car_discript.setText("整备描述:" + zbms);
		}
		
	}

	//车辆详情
	class GetCarDetailHandler extends Handler {
		/**
		 * The looper passed in decides which thread runs handleMessage; loadData passes the main
		 * looper so the views can be changed.
		 */
		public GetCarDetailHandler(Looper looper) {
			super(looper);
		}

		/**
		 * what == 1 with a body fills the page from the first TableInfo row. Any other what shows
		 * obj as a toast, and a null body, an empty TableInfo or a body that fails to parse shows
		 * 网络异常. A reply that comes after the fragment has left its activity is dropped.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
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
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the first row is shown; any further rows are ignored.
							JSONObject json = (JSONObject) arr.get(0);
							JsonToPage(json);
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
