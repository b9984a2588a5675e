/*
 * Shows one customer's detail record. On view creation it reads the user name and server path from
 * the application and the unionId extra from the hosting activity's intent, binds fifteen
 * TextViews, and asks CustomerInvokeImpl for the detail. The reply arrives as a Message on
 * GetDetailHandler, which runs on the main looper, parses the TableInfo array and hands its first
 * row to jsonToPage. jsonToPage turns four pairs of numeric bounds into range text and copies the
 * remaining keys straight into the views.
 */
package com.synedex.cheshangtong.activity.fragment;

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
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInfoFragment extends Fragment {
	private MyApplication application = null;
	View view = null;
	
	/**
	 * Request inputs filled in by init; unionId is null when the intent has no unionId extra, and
	 * it is then put into the params as is.
	 */
	String unionId="";
	String username="";
	String rootPath="";
	GetDetailHandler handler=null;
	ICustomerInvoke icstInvoke=new CustomerInvokeImpl();
	
	TextView txt_customer_view_CarPingpai,txt_customer_view_carPrice,txt_customer_view_carPQL,
			txt_customer_view_carAge,txt_customer_view_carMile,txt_customer_view_goucheyuanyin,
			txt_customer_view_gouchejingyan,txt_customer_view_xinxilaiyuan,
			txt_customer_view_wangluolaiyuan,txt_customer_view_kehuhangye,txt_customer_view_shangjijieduan,
			txt_customer_view_kehuyuexin,txt_customer_view_kehuzhiwu,txt_customer_view_kehuaddress,txt_customer_view_kehuMS;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application=(MyApplication)getActivity().getApplication();
		view =inflater.inflate(R.layout.fragment_customer_view_baseinfo,null);
		
		// init must run first: it sets username, rootPath and unionId, which loadDataDetail reads,
		// and binds the views that jsonToPage later writes.
		init();
		loadDataDetail();
		
		return view;
	}
	
	public void init(){
		username=application.getUsername();
		rootPath=application.getServerPath();
		unionId=getActivity().getIntent().getStringExtra("unionId");
		
		txt_customer_view_CarPingpai=(TextView)view.findViewById(R.id.txt_customer_view_CarPingpai);
		txt_customer_view_carPrice=(TextView)view.findViewById(R.id.txt_customer_view_carPrice);
		txt_customer_view_carPQL=(TextView)view.findViewById(R.id.txt_customer_view_carPQL);
		txt_customer_view_carAge=(TextView)view.findViewById(R.id.txt_customer_view_carAge);
		txt_customer_view_carMile=(TextView)view.findViewById(R.id.txt_customer_view_carMile);
		txt_customer_view_goucheyuanyin=(TextView)view.findViewById(R.id.txt_customer_view_goucheyuanyin);
		txt_customer_view_gouchejingyan=(TextView)view.findViewById(R.id.txt_customer_view_gouchejingyan);
		
		txt_customer_view_xinxilaiyuan=(TextView)view.findViewById(R.id.txt_customer_view_xinxilaiyuan);
		txt_customer_view_wangluolaiyuan=(TextView)view.findViewById(R.id.txt_customer_view_wangluolaiyuan);
		txt_customer_view_kehuhangye=(TextView)view.findViewById(R.id.txt_customer_view_kehuhangye);
		txt_customer_view_shangjijieduan=(TextView)view.findViewById(R.id.txt_customer_view_shangjijieduan);
		txt_customer_view_kehuyuexin=(TextView)view.findViewById(R.id.txt_customer_view_kehuyuexin);
		txt_customer_view_kehuzhiwu=(TextView)view.findViewById(R.id.txt_customer_view_kehuzhiwu);
		txt_customer_view_kehuaddress=(TextView)view.findViewById(R.id.txt_customer_view_kehuaddress);
		
		txt_customer_view_kehuMS=(TextView)view.findViewById(R.id.txt_customer_view_kehuMS);
		
	}
	
	public void loadDataDetail(){
		Map<String, String> params=new HashMap<String, String>();
		// The customer key is sent as "ID", next to the user name.
		params.put("ID",unionId);
		params.put("username", username);
		// A new handler on the main looper for every load, so handleMessage and jsonToPage run on
		// the UI thread and may touch the views.
		handler=new GetDetailHandler(Looper.getMainLooper());
		icstInvoke.getCustomerDetail(rootPath,handler,params);
	}
	
	/**
	 * Each numeric pair is a lower and an upper bound. Equal bounds show 不详. A lower bound equal
	 * to the cap with a larger upper bound shows the cap plus the 以上 text. A zero lower bound with
	 * an upper bound above the cap shows 不限. Anything else shows lower-upper with the unit.
	 */
	public void jsonToPage(JSONObject json){
		txt_customer_view_CarPingpai.setText(JsonUtil.getString(json, "clpp")+" "+JsonUtil.getString(json, "clcx")+" "+JsonUtil.getString(json, "clxh"));
		
		// Float.parseFloat throws NumberFormatException on a non-numeric value. The exception
		// leaves this method and is caught in handleMessage, and fields already set earlier in
		// this method keep their new text.
		float ijiage1=Float.parseFloat(JsonUtil.getString(json, "jiage1").trim());
		float ijiage2=Float.parseFloat(JsonUtil.getString(json, "jiage2").trim());
		if(ijiage1==ijiage2)
			txt_customer_view_carPrice.setText("不详");
		else{
			// The cap here is 50. Example: 50 and 100 show "50.0 万以上", because a float prints with
			// .0. 0 and 100 show 不限. 0 and 30 fall through to the last branch and show
			// "0.0-30.0万".
			if(ijiage1==50&&ijiage2>50){
				txt_customer_view_carPrice.setText(ijiage1 +" 万以上");
			}else if(ijiage1==0&&ijiage2>50){
				txt_customer_view_carPrice.setText("不限");
			}else{
				txt_customer_view_carPrice.setText(ijiage1+"-"+ijiage2+"万");
			}
		}
		
		float fpql1=Float.parseFloat(JsonUtil.getString(json, "pql1").trim());
		float fpql2=Float.parseFloat(JsonUtil.getString(json, "pql2").trim());
		if(fpql1==fpql2)
			txt_customer_view_carPQL.setText("不详");
		else{
			// Same rule with a cap of 3: 3 and 6 give "3.0 L以上", and 1.5 and 2 give "1.5-2.0L".
			if(fpql1==3&&fpql2>3){
				txt_customer_view_carPQL.setText(fpql1 +" L以上");
			}else if(fpql1==0&&fpql2>3){
				txt_customer_view_carPQL.setText("不限");
			}else{
				txt_customer_view_carPQL.setText(fpql1+"-"+fpql2+"L");
			}
		}
		
		
		float iAge1=Float.parseFloat(JsonUtil.getString(json, "cheling1").trim());
		float iAge2=Float.parseFloat(JsonUtil.getString(json, "cheling2").trim());
		if(iAge1==iAge2)
			txt_customer_view_carAge.setText("不详");
		else{
			// Cap of 8: 2 and 5 give "2.0-5.0年", and 0 and 10 give 不限.
			if(iAge1==8&&iAge2>8){
				txt_customer_view_carAge.setText(iAge1 +" 年以上");
			}else if(iAge1==0&&iAge2>8){
				txt_customer_view_carAge.setText("不限");
			}else{
				txt_customer_view_carAge.setText(iAge1+"-"+iAge2+"年");
			}
		}
		
		float iXslc1=Float.parseFloat(JsonUtil.getString(json, "xslc1").trim());
		float iXslc2=Float.parseFloat(JsonUtil.getString(json, "xslc2").trim());
		if(iXslc1==iXslc2)
			txt_customer_view_carMile.setText("不详");
		else{
			// Cap of 20: 20 and 99 give "20.0 万公里以上".
			if(iXslc1==20&&iXslc2>20){
				txt_customer_view_carMile.setText(iXslc1 +" 万公里以上");
			}else if(iXslc1==0&&iXslc2>20){
				txt_customer_view_carMile.setText("不限");
			}else{
				txt_customer_view_carMile.setText(iXslc1+"-"+iXslc2+"万公里");
			}
		}

		// Falls back to 不详 only when the value is exactly empty; a value of only spaces is shown
		// as is.
		String gcyy=JsonUtil.getString(json, "goucheyuanyin");
		if(gcyy.equals(""))
			txt_customer_view_goucheyuanyin.setText("不详");
		else
			txt_customer_view_goucheyuanyin.setText(gcyy);
		
		String gcjy=JsonUtil.getString(json, "gouchejingyan");
		if(gcjy.equals(""))
			txt_customer_view_gouchejingyan.setText("不详");
		else
			txt_customer_view_gouchejingyan.setText(gcjy);
		
		String khms=JsonUtil.getString(json, "BackInfoD");
		if(khms.equals(""))
			txt_customer_view_kehuMS.setText("");
		else
			txt_customer_view_kehuMS.setText(khms);
		
		// These seven keys are copied with no fallback, so an empty value leaves the view blank.
		txt_customer_view_wangluolaiyuan.setText(JsonUtil.getString(json, "wangluolaiyuantujing"));
		txt_customer_view_kehuhangye.setText(JsonUtil.getString(json, "suozaihangye"));
		txt_customer_view_shangjijieduan.setText(JsonUtil.getString(json, "shangjijieduan"));
		txt_customer_view_kehuyuexin.setText(JsonUtil.getString(json, "shouruzhuangkuang"));
		txt_customer_view_kehuzhiwu.setText(JsonUtil.getString(json, "zhiwu"));
		txt_customer_view_xinxilaiyuan.setText(JsonUtil.getString(json, "LaiYuan"));
		txt_customer_view_kehuaddress.setText(JsonUtil.getString(json, "Address"));
	}
	
	class GetDetailHandler extends Handler {  
		public GetDetailHandler(Looper looper) {  
           super(looper);  
        }  
		@Override  
        public void handleMessage(Message msg)
		{
			// The reply can arrive after the fragment is detached; getActivity() is then null, and
			// nothing is shown or written.
			if(getActivity()==null){
				return;
			}
			// Any what other than 1 counts as a failure, and the text of msg.obj is shown as a
			// toast.
			if(1!=msg.what)
            {
            	Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            else
            {
            	if(msg.obj==null){
            		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            	}else{
            		try {
						// Only the first TableInfo row is shown, and an empty array is reported as
						// a network error. Parse errors are caught, reported the same way, and
						// leave the page as it was.
						JSONObject job=new JSONObject(msg.obj.toString());
						JSONArray arr=job.getJSONArray("TableInfo");
						if(arr.length()==0){
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						}else{
							jsonToPage((JSONObject)arr.get(0));
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					}	
            	}
            }
		}  
		};
}
