/*
 * Fetches customer count statistics for the logged-in user and shows them as a seven-row list.
 * Each row opens ListCustomerActivity filtered to one customer status, while a count button opens
 * CustomerStatisticsActivity. onCreateView sends the request with DataHandler as the reply target,
 * then init finds the views. On a successful reply, DataHandler gives the first element of
 * "CarCustomCount" to initJsonData, which stores the seven counts, builds the rows through getList
 * and attaches the click listener. The row order set in getList must line up with the cases in the
 * listener, which picks the status by position alone.
 */
package com.synedex.cheshangtong.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.CustomerStatisticsActivity;
import com.synedex.cheshangtong.activity.ListCustomerActivity;
import com.synedex.cheshangtong.adapter.ManagerListAdapter;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.model.ListManagerModel;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户数据统计
 */
public class CountCustomerFragment extends Fragment implements
		View.OnClickListener {

	DataHandler handler;
	ICustomerInvoke invoke = new CustomerInvokeImpl();
	ListView list;
	View view = null;
	// 底部标签栏
	ImageView btnLeft, btnRight;
	// 标题
	TextView title;
	// 软件登陆后应用
	private MyApplication application = null;
	TextView txt_username;
	ImageButton btn_count;
	TextView txt_hint_count;

	// 用户名
	String username = "";
	// 服务器地址
	String rootPath = "";

	/**
	 * Count strings that initJsonData fills from the reply and getList reads; they stay empty
	 * until a successful reply arrives.
	 */
	String all = "";
	String yiyuding = "";
	String yichengjiao = "";
	String yizhanbai = "";
	String daigenjin = "";
	String qianzaikehu = "";
	String chengjiaojieduan = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = (MyApplication) getActivity().getApplication();
		view = inflater.inflate(R.layout.fragment_list_count_custome, null);
		username = application.getUsername();
		rootPath = application.getServerPath();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("Lan", "EN");
		// Built with no looper, so it uses the looper of the thread running onCreateView, which is
		// the main thread. A message queued to it is handled only after onCreateView returns, by
		// which time init has set list.
		handler = new DataHandler();
		invoke.loadCountResult(rootPath, handler, params);
		init();
		return view;
	}

	public void init() {
		list = (ListView) view.findViewById(R.id.lst_manager_customer);
		txt_username = (TextView) view.findViewById(R.id.txt_username);
		txt_username.setText(username);
		btn_count = (ImageButton) view.findViewById(R.id.img_btn_count);
		// The fragment itself handles this button's clicks in onClick.
		btn_count.setOnClickListener(this);
		btn_count.setVisibility(View.VISIBLE);
		txt_hint_count=(TextView)view.findViewById(R.id.txt_hint_count);
		txt_hint_count.setText("客户信息管理数据统计如下:");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_count:
			Intent intent = new Intent(getActivity(),
					CustomerStatisticsActivity.class);
			// The next screen gets the same username and server path this fragment used.
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * 加载客户统计数据列表
	 */
	public List<ListManagerModel> getList() {
		// Rows come out in a fixed order, from all customers at position 0 to the deal-stage count
		// at position 6; the listener below relies on that order.
		List<ListManagerModel> list = new ArrayList<ListManagerModel>();
		ListManagerModel clm1 = new ListManagerModel("所有客户：", this.all);
		ListManagerModel clm2 = new ListManagerModel("已预订客户：",
				this.yiyuding);
		ListManagerModel clm3 = new ListManagerModel("已成交客户：",
				this.yichengjiao);
		ListManagerModel clm4 = new ListManagerModel("已战败：", this.yizhanbai);
		ListManagerModel clm5 = new ListManagerModel("待跟进客户：",
				this.daigenjin);
		ListManagerModel clm6 = new ListManagerModel("潜在客户：",
				this.qianzaikehu);
		ListManagerModel clm7 = new ListManagerModel("成交阶段：",
				this.chengjiaojieduan);
		list.add(clm1);
		list.add(clm2);
		list.add(clm3);
		list.add(clm4);
		list.add(clm5);
		list.add(clm6);
		list.add(clm7);
		return list;
	}

	/**
	 * @param json
	 *            初始化UI数据
	 */
	public void initJsonData(JSONObject json) {
		// Each field takes the value under one reply key, for example "YYD" for yiyuding and
		// "ZBKH" for yizhanbai.
		all = JsonUtil.getString(json, "alldata");
		yiyuding = JsonUtil.getString(json, "YYD");
		yichengjiao = JsonUtil.getString(json, "CJKH");
		yizhanbai = JsonUtil.getString(json, "ZBKH");
		daigenjin = JsonUtil.getString(json, "DGJKH");
		qianzaikehu = JsonUtil.getString(json, "QZKH");
		chengjiaojieduan = JsonUtil.getString(json, "CJJD");

		// A new adapter is built on each successful reply, and the click listener is attached only
		// here, once data is shown.
		list.setAdapter(new ManagerListAdapter(getActivity(), this.getList(),
				"custom"));
		list.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long _id) {
			// Position picks the status extra: 0 sends an empty status for all customers, and 1 to
			// 6 send yiyuding, yichengjiao, zhanbai, daigenjin, qianzai and chengjiaojieduan. The
			// values for 3 and 5 differ from the field names yizhanbai and qianzaikehu.
			switch (position) {
			case 0:
				Intent intent = new Intent(getActivity(),
						ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(getActivity(), ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "yiyuding");
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(getActivity(), ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "yichengjiao");
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(getActivity(), ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "zhanbai");
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(getActivity(), ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "daigenjin");
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(getActivity(), ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "qianzai");
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(getActivity(), ListCustomerActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("status", "chengjiaojieduan");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may be gone (user left) before the reply arrives.
			if (getActivity() == null) {
				return;
			}
			// A what of 1 marks success; any other value shows msg.obj as the error text.
			if (1 != msg.what) {
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (null == msg.obj) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						// A reply that is not valid JSON or lacks "CarCustomCount" is caught here,
						// which says so and leaves the list empty.
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONArray arr = json.getJSONArray("CarCustomCount");
						// An empty array is reported the same way as a missing reply and leaves
						// the list without an adapter.
						if (arr.length() == 0) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the first record of the array is read.
							initJsonData((JSONObject) arr.get(0));
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(), "异常数据包",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
