/*
 * Fetches stock statistics for the logged-in user's cars and shows them as a seven-row list, each
 * row opening ListKuCunActivity filtered by a state string. onCreateView reads the username and
 * server path in initData. init then finds the views and sends the request with urltype "kucun"
 * and DataHandler as the reply target, so the views exist before any reply is handled. On success,
 * DataHandler gives the first element of "CarCount" to initJsonData, which stores the counts,
 * builds rows through getList and attaches the click listener. The row order in getList must match
 * the position cases in the listener.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.ListKuCunActivity;
import com.synedex.cheshangtong.adapter.ManagerListAdapter;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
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
 * 车辆数据统计 
 */
public class CountKuCunFragment extends Fragment {

	DataHandler handler;
	ICarsInvoke invoke = new CarsInvokeImpl();
	ListView list;
	TextView txt_manager_hint;
	View view = null;
	// 软件登陆后应用
	private MyApplication application = null;
	TextView txt_username;

	// 用户名
	String username = "";
	String rootPath = "";

	/**
	 * Sent as the urltype request parameter and also passed to ManagerListAdapter as its third
	 * argument.
	 */
	String urltype = "kucun";

	/**
	 * Count strings that initJsonData writes from reply keys of the same names; they stay empty
	 * until a successful reply.
	 */
	String sumPinggu = "";
	String sumKucun = "";
	String sumSale = "";
	String zaishou = "";
	String yishou = "";
	String dairuku = "";
	String daishenhe = "";
	String weidingjia = "";
	String yishenhe = "";
	String weitongguoshenhe = "";
	String zaiku = "";
	String zaitu = "";
	String yushou = "";
	String yiyuding = "";
	String putongcheyuan = "";
	String youzhicheyuan = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_count_car, null);
		application = (MyApplication) getActivity().getApplication();
		// initData must run first because init puts username in the header text and in the
		// request.
		initData();
		init();
		return view;
	}
	
	public void initData(){
		username = application.getUsername();
		rootPath = application.getServerPath();
	}

	/**
	 * Run from onCreateView after initData; it fills the header texts and also starts the request.
	 */
	public void init() {
		list = (ListView) view.findViewById(R.id.lst_manager_customer);
		txt_username = (TextView) view.findViewById(R.id.txt_username);
		txt_username.setText(username);
		txt_manager_hint=(TextView)view.findViewById(R.id.txt_manager_hint);
		txt_manager_hint.setText("车辆库存管理信息统计如下：");
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("Lan", "EN");
		params.put("urltype", urltype);
		// Built with no looper, so it uses the looper of the main thread running onCreateView, and
		// messages queued to it are handled there.
		handler = new DataHandler();
		invoke.loadCountResult(rootPath, handler, params);
	}

	public void initJsonData(JSONObject json) {

		sumPinggu = JsonUtil.getString(json, "sumPinggu");
		sumKucun = JsonUtil.getString(json, "sumKucun");
		sumSale = JsonUtil.getString(json, "sumSale");
		zaishou =JsonUtil.getString(json, "zaishou");
		yishou = JsonUtil.getString(json, "yishou");
		dairuku =JsonUtil.getString(json, "dairuku");
		daishenhe = JsonUtil.getString(json, "daishenhe");
		weidingjia =JsonUtil.getString(json, "weidingjia");
		yishenhe = JsonUtil.getString(json, "yishenhe");
		weitongguoshenhe =JsonUtil.getString(json, "weitongguoshenhe");
		zaiku =JsonUtil.getString(json, "zaiku");
		zaitu=JsonUtil.getString(json, "zaitu");
		yiyuding=JsonUtil.getString(json, "yiyuding");
		yushou = JsonUtil.getString(json, "yushou");
		putongcheyuan = JsonUtil.getString(json, "putongcheyuan");
		youzhicheyuan = JsonUtil.getString(json, "youzhicheyuan");
		
		// A new adapter is built on each successful reply; the click listener is attached only
		// after the first one.
		list.setAdapter(new ManagerListAdapter(getActivity(), this.getList(),
				urltype));
		list.setOnItemClickListener(listener);
	}

	/**
	 * @return  加载车辆库存列表
	 */
	public List<ListManagerModel> getList() {
		// Turns seven of the stored counts into rows, the first backed by sumKucun as the
		// all-vehicles total; the listener relies on this order.
		List<ListManagerModel> list = new ArrayList<ListManagerModel>();
		ListManagerModel clm1 = new ListManagerModel("所有车辆：", this.sumKucun);//点击此项,显示所有车辆列表
		ListManagerModel clm2 = new ListManagerModel("在库车辆：", this.zaiku);
		ListManagerModel clm3 = new ListManagerModel("在途车辆：", this.zaitu);
		ListManagerModel clm4 = new ListManagerModel("预售车辆：", this.yushou);
		ListManagerModel clm5 = new ListManagerModel("已预定：", this.yiyuding);
		ListManagerModel clm6 = new ListManagerModel("普通车源：",this.putongcheyuan);
		ListManagerModel clm7 = new ListManagerModel("优质车源：",this.youzhicheyuan);

		list.add(clm1);
		list.add(clm2);
		list.add(clm3);
		list.add(clm4);
		list.add(clm5);
		list.add(clm6);
		list.add(clm7);
		return list;
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long _id) {
			// Position picks the state extra: 0 sends suoyou for all vehicles, and 1 to 6 send
			// zaiku, zaitu, yushou, yiyuding, putongcheyuan and youzhicheyuan, matching the row
			// order in getList.
			switch (position) {
			case 0:
				Intent intent = new Intent(getActivity(),
						ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "suoyou");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(getActivity(), ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "zaiku");
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(getActivity(), ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "zaitu");
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(getActivity(), ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "yushou");
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(getActivity(), ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "yiyuding");
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(getActivity(), ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "putongcheyuan");
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(getActivity(), ListKuCunActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "youzhicheyuan");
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
						// A reply that is not valid JSON or lacks "CarCount" is caught here, which
						// says so and leaves the list empty.
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONArray arr = json.getJSONArray("CarCount");
						// An empty array is reported like a missing reply and leaves the list
						// without an adapter.
						if (arr.length() == 0) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the first record is read.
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
