/*
 * Shows a small table of evaluation counts for the signed-in user and opens a detail list when a
 * row is tapped. onCreateView reads the user name and server root from the host activity's intent,
 * starts the count request with a DataHandler, then shows the list at once from the still-empty
 * fields. When the reply arrives on the handler, initJsonData copies the first CarCount object
 * into the fields and rebuilds the adapter, so the same three rows gain their values.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.ListPingGuActivity;
import com.synedex.cheshangtong.adapter.ManagerListAdapter;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.model.ListManagerModel;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountPingGuFragment extends Fragment{

	ICarsInvoke invoke = new CarsInvokeImpl();
	
	TextView txt_username;
	ListView list;
	View view = null;
	/**
	 * Filled by initData from the host intent; both go out with the count request and are passed
	 * on to the detail screen.
	 */
	String username = "";
	String rootPath = "";
	
	TextView txt_manager_hint;
	
	DataHandler handler;
	
	
	/**
	 * Sent as the urltype parameter; it is "pinggu" here and "sale" in CountSalesFragment.
	 */
	String urltype = "pinggu";
	/**
	 * Counts from the reply, kept as strings and blank until the first reply is parsed; getList
	 * reads only sumPinggu, dairuku and weidingjia.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_list_count_car, null);
		// initData must run before init, which sends username and rootPath in the request, and
		// init must run before setAdapter because it assigns list.
		initData();
		init();
		// This first adapter is built from the fields' initial empty strings, so the rows get
		// numbers only after the reply reaches initJsonData.
		list.setAdapter(new ManagerListAdapter(getActivity(), getList(),"pinggu"));
		list.setOnItemClickListener(listener);
		return view;
	}
	
	public void initData(){
		Intent intent = getActivity().getIntent();
		username = intent.getStringExtra("username");
		rootPath = intent.getStringExtra("rootPath");
	}
	
	public void init(){
		list = (ListView)view.findViewById(R.id.lst_manager_customer);
		txt_username = (TextView)view.findViewById(R.id.txt_username);
		txt_username.setText(username);
		
		txt_manager_hint = (TextView)view.findViewById(R.id.txt_manager_hint);
		txt_manager_hint.setText("车辆评估管理数据统计如下：");
		
		Map<String,String>params = new HashMap<String,String>();
		params.put("username", username);
		params.put("Lan", "EN");
		params.put("urltype", urltype);
		
		// The handler is created on the thread running onCreateView, so its replies are handled on
		// that thread and may update the list view directly.
		handler = new DataHandler();
		invoke.loadCountResult(rootPath, handler,params);
	}
	
	/**
	 * Called by DataHandler with the first CarCount object; every count field is overwritten, then
	 * a new adapter is set so the list shows the fresh values, and the click listener is attached
	 * again.
	 */
	public void initJsonData(JSONObject json){
		sumPinggu = JsonUtil.getString(json, "sumPinggu");
		sumKucun = JsonUtil.getString(json, "sumKucun");
		sumSale = JsonUtil.getString(json, "sumSale");
		zaishou = JsonUtil.getString(json, "zaishou");
		yishou = JsonUtil.getString(json, "yishou");
		
		dairuku = JsonUtil.getString(json, "dairuku");
		daishenhe = JsonUtil.getString(json, "daishenhe");
		weidingjia = JsonUtil.getString(json, "weidingjia");
		yishenhe = JsonUtil.getString(json, "yishenhe");
		weitongguoshenhe = JsonUtil.getString(json, "weitongguoshenhe");
		zaiku = JsonUtil.getString(json, "zaiku");
		zaitu = JsonUtil.getString(json, "zaitu");
		yiyuding = JsonUtil.getString(json, "yiyuding");
		yushou = JsonUtil.getString(json, "yushou");
		
		putongcheyuan = JsonUtil.getString(json, "putongcheyuan");
		youzhicheyuan = JsonUtil.getString(json, "youzhicheyuan");
		
		// The new adapter gets "kucun" as its third argument; getList still yields the same three
		// rows.
		list.setAdapter(new ManagerListAdapter(getActivity(), getList(), "kucun"));
		list.setOnItemClickListener(listener);
	}
	
	/**
	 * Row order must match the cases in listener: position 0 is all vehicles, 1 those awaiting
	 * stock-in, 2 those with no price yet.
	 */
	public List<ListManagerModel> getList(){
		List<ListManagerModel> list = new ArrayList<ListManagerModel>();
		ListManagerModel clm1 = new ListManagerModel("所有车辆：", sumPinggu);
		ListManagerModel clm2 = new ListManagerModel("待入库车辆：", dairuku);
		ListManagerModel clm3 = new ListManagerModel("未定价车辆：", weidingjia);
		list.add(clm1);
		list.add(clm2);
		list.add(clm3);
		return list;
	}
	
	
	@SuppressLint("HandlerLeak")
	class DataHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// The fragment may be gone (user left) before the reply arrives.
			if (getActivity() == null) {
				return;
			}
			// Any code other than 1 is treated as a failure, and msg.obj is shown as the message
			// text.
			if(1 != msg.what){
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}else{
				if(null == msg.obj){
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}else{
					// A reply that is not JSON or has no CarCount array ends in the catch, which
					// says so and leaves the list as it was.
					try{
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONArray arr = json.getJSONArray("CarCount");
						// An empty CarCount array is reported the same way as a null reply, and
						// the list keeps its current values.
						if(0 == arr.length()){
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						}else{
							// Only the first object in CarCount is used; any further objects are
							// ignored.
							initJsonData((JSONObject) arr.get(0));
						}
					}catch (Exception e) {
						Toast.makeText(getActivity(), "异常数据包", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> aview, View view, int position,long _id) {
			Intent intent = null;
			// position++ is a post-increment, so the switch sees the original value: tapping the
			// first row (position 0) reaches case 0 and sends state "suoyou", the third row (2)
			// sends "weidingjia".
			switch(position++){
			case 0:
				// Each case opens ListPingGuActivity with the same user and root path; only the
				// state extra differs.
				intent = new Intent(getActivity(), ListPingGuActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "suoyou");
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(getActivity(), ListPingGuActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "dairuku");
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(getActivity(), ListPingGuActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "weidingjia");
				startActivity(intent);
				break;
			}
		}
	};
	
}
