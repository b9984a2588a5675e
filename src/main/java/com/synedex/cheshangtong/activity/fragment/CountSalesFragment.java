/*
 * Shows on-sale and sold vehicle counts for the signed-in user and opens ListSalesActivity for a
 * tapped row. Unlike CountPingGuFragment, the user name and server root come from the
 * MyApplication object rather than the activity intent. onCreateView sends the count request with
 * urltype "sale" and shows two rows at once from empty fields. DataHandler later passes the first
 * CarCount object to initJsonData, which fills the fields and replaces the adapter.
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
import com.synedex.cheshangtong.activity.ListSalesActivity;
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

public class CountSalesFragment extends Fragment{

	ICarsInvoke invoke = new CarsInvokeImpl();
	
	TextView txt_username;
	ListView list;
	View view = null;
	/**
	 * Source of username and rootPath; the cast in onCreateView requires the app's Application
	 * object to be a MyApplication.
	 */
	private MyApplication application = null;
	String username = "";
	String rootPath = "";
	
	TextView txt_manager_hint;
	TextView title;
	
	DataHandler handler;
	
	/**
	 * Blank until a reply is parsed; getList reads only zaishou and yishou from these.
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
	
	String urltype = "sale";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_list_count_car, null);
		
		// username and rootPath must be set before init, which shows the name and puts both into
		// the request.
		application=(MyApplication)getActivity().getApplication();
		username = application.getUsername();
		rootPath = application.getServerPath();
		
		init();
		// The two-argument adapter is built before any reply arrives, so both counts start as
		// empty strings.
		list.setAdapter(new ManagerListAdapter(getActivity(), getList()));
		list.setOnItemClickListener(listener);
		return view;
	}
	
	public void init(){
		list = (ListView)view.findViewById(R.id.lst_manager_customer);
		txt_username = (TextView)view.findViewById(R.id.txt_username);
		txt_username.setText(username);
		
		txt_manager_hint = (TextView)view.findViewById(R.id.txt_manager_hint);
		// The heading is a string resource followed by a fixed suffix, so only the resource part
		// follows the app's resource lookup.
		txt_manager_hint.setText(getResources().getString(R.string.string_main_SaleGuanLi)+"的车辆数据统计如下：");
		
		Map<String,String>params = new HashMap<String,String>();
		params.put("username", username);
		params.put("Lan", "EN");
		params.put("urltype", urltype);
		
		// The handler is created on the thread running onCreateView, so replies are handled there
		// and may update the list view.
		handler = new DataHandler();
		invoke.loadCountResult(rootPath, handler,params);
	}
	
	/**
	 * Called by DataHandler with the first CarCount object; it overwrites every count and swaps in
	 * a new adapter with "kucun" as third argument, so the two rows show the new values.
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
		
		list.setAdapter(new ManagerListAdapter(getActivity(), getList(), "kucun"));
		list.setOnItemClickListener(listener);
	}
	
	/**
	 * Row 0 is on-sale and row 1 sold; listener relies on this order after adding one to the
	 * position.
	 */
	public List<ListManagerModel> getList(){
		List<ListManagerModel> list = new ArrayList<ListManagerModel>();
		ListManagerModel clm2 = new ListManagerModel("在售车辆：", zaishou);
		ListManagerModel clm3 = new ListManagerModel("已售车辆：", yishou);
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
			// Any code other than 1 is treated as a failure, with msg.obj shown as the message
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
						// An empty CarCount array is reported like a null reply, and the list
						// keeps its current values.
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
			// position+=1 shifts the zero-based row index before the switch, so the first row (0)
			// becomes case 1 and sends state "zaishou", the second becomes case 2 with "yishou";
			// any other value matches no case and nothing opens.
			switch(position+=1){
			//在售车辆
			case 1:
				// Both cases pass the same user and root path to ListSalesActivity; only the state
				// extra differs.
				intent = new Intent(getActivity(), ListSalesActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "zaishou");
				startActivity(intent);
				break;
			//已售车辆
			case 2:
				intent = new Intent(getActivity(), ListSalesActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("rootPath", rootPath);
				intent.putExtra("state", "yishou");
				startActivity(intent);
				break;
			}
		}
	};
}
