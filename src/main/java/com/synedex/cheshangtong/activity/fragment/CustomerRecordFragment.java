/*
 * Lists the follow-up records for the customer whose unionId the hosting activity's intent
 * carries. onCreateView reads the user name, server path and unionId, binds the list, the hint and
 * the add button, then requests the records through CustomerInvokeImpl. GetRecordHandler, running
 * on the main looper, turns the TableInfo array into a list of JSONObjects for
 * FollowUpRecordAdapter. The add button hands off to CustomRecordEditActivity and closes the host
 * activity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.CustomRecordEditActivity;
import com.synedex.cheshangtong.adapter.FollowUpRecordAdapter;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerRecordFragment  extends Fragment{
	public static JSONObject record;
	View view=null;
	GetRecordHandler handlerRecord=null;
	ICustomerInvoke icstInvoke=new CustomerInvokeImpl();
	private MyApplication application = null;
	
	String username="";
	String rootPath="";
	String unionId="";
	
	FollowUpRecordAdapter adapter;
	ListView lstview;
	TextView  txt_addRecord_btn,txt_genjin_hint;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view =inflater.inflate(R.layout.fragment_customer_view_record,null);
		application=(MyApplication)getActivity().getApplication();
		username=application.getUsername();
		rootPath=application.getServerPath();
		unionId=getActivity().getIntent().getStringExtra("unionId");
		
		init();
		loadDataGenjin();

		return view;
	}
	
	public void init(){
		lstview=(ListView)view.findViewById(R.id.lst_custview_recode);
		txt_genjin_hint=(TextView)view.findViewById(R.id.txt_genjin_hint);
		
		txt_addRecord_btn=(TextView)view.findViewById(R.id.txt_addRecord_btn);
		// Opens the edit screen for a new record with the same unionId and an empty OperationType,
		// then finishes the host activity, so Back from the edit screen does not return to this
		// instance.
		txt_addRecord_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("unionId", unionId);
				intent.putExtra("OperationType", "");
				intent.setClass(getActivity(), CustomRecordEditActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}
	
	public void loadDataGenjin(){
		Map<String, String> params=new HashMap<String, String>();
		params.put("username", username);
		// Unlike the detail request, the customer key here is sent as lower-case "unionid".
		params.put("unionid",unionId);
		handlerRecord=new GetRecordHandler(Looper.getMainLooper());
		icstInvoke.getCustomerRecord(rootPath,handlerRecord,params);
	}
	
		class GetRecordHandler extends Handler {  
			public GetRecordHandler(Looper looper) {  
	           super(looper);  
	        }  

			@Override  
	        public void handleMessage(Message msg)
			{
				// Skips all UI work when the reply comes after the fragment has been detached.
				if(getActivity()==null){
					return;
				}
				if(1!=msg.what){
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}else{
					if(msg.obj==null){
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}else{	
						List<JSONObject> datalist=new ArrayList<JSONObject>();
						try {
							JSONObject job=new JSONObject(msg.obj.toString());
							JSONArray arr=job.getJSONArray("TableInfo");
							// An empty array hides the list and shows the hint; the empty datalist
							// is still handed to the adapter below.
							if(arr.length()==0){
								lstview.setVisibility(View.GONE);
								txt_genjin_hint.setVisibility(View.VISIBLE);
							}else{
								// Rows are added in array order. A parse or cast failure ends the
								// loop and the empty catch drops the error, so the rows read up to
								// that point are still shown.
								for(int i=0;i<arr.length();i++){
									txt_genjin_hint.setVisibility(View.GONE);
									datalist.add((JSONObject)arr.get(i));
								}
							}
						}catch (Exception e) {
						}
						
						// The adapter is built once from the first list and gets each later list
						// through setDataList; setAdapter runs on every reply.
						if(adapter==null){
				        	adapter=new FollowUpRecordAdapter(getActivity(), datalist);
				        }else{
				        	adapter.setDataList(datalist);
				        }
						lstview.setAdapter(adapter);
		        	}
				}
			}  
			};	
}
