/*
 * Side-menu fragment that inflates its layout once, takes the user name and root path from the
 * host activity's launch intent, and routes taps on its menu rows through one click handler.
 * onCreateView runs initData before initBars, so the name text and the later launch extras use the
 * intent values. Header rows expand or collapse a nested list, each paired with a boolean flag.
 * Leaf rows either open MainListActivity with a numeric targetId or show a Toast. The logout row
 * asks for confirmation, then writes preferences through cleanData, starts LoginActivity and ends
 * the process.
 */
package com.synedex.cheshangtong.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.LoginActivity;
import com.synedex.cheshangtong.activity.MainListActivity;
import com.synedex.cheshangtong.util.SharedPreferencesTools;

import java.util.HashMap;
import java.util.Map;

public class LeftBottomFragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept across onCreateView calls, so a recreated view for the same instance reuses the first
	 * inflated tree instead of inflating again.
	 */
	private View view;
	/**
	 * Assigned in initBars; onClick dereferences the header rows and containers, which is sound
	 * because listeners are only attached after each field has been looked up.
	 */
	TextView txt_leftMenu_username, btn_logout,
	 txt_leftMenu_custCenter,
	 txt_leftMenu_carPinggu, txt_leftMenu_pinggulist,
	 txt_leftMenu_keHuXuQiu, txt_leftMenu_ShouGouShenQing, txt_leftMenu_JiaGeFengXiangBiao, 
	 txt_leftMenu_carKuCun, txt_leftMenu_KuCunGuanli, txt_leftMenu_PaiZhaoGuanli, txt_leftMenu_ZhengBeiGuanli, 
	 txt_leftMenu_lingShouGuanLi, txt_leftMenu_zaiShouCheLiang, txt_leftMenu_yishouCheLiang, txt_leftMenu_xiaoshoushenqing, txt_leftMenu_shouhoupaizhengguanli, 
	 txt_leftMenu_KeHuGuanLi, txt_leftMenu_KeHuXinXi, txt_leftMenu_ChengJiaoKeHu, txt_leftMenu_ZhanBaiKeHu, txt_leftMenu_genjinjilu, 
	 txt_leftMenu_huiYuanGuanLi, txt_leftMenu_zhiBiaoGuanLi;
	/**
	 * Nested row containers whose visibility is driven by the four flags below.
	 */
	LinearLayout ll_cheLiangPinggu, ll_cheLiangKuCun, ll_cheLiangLingShou, ll_KeHuGuanLi;
	
	/**
	 * Each flag mirrors whether its container is VISIBLE; onClick flips flag, visibility and the
	 * header's selected state together. Being instance fields, they outlive the view, and initBars
	 * reapplies them to visibility.
	 */
	boolean isPingGuShow = false;
	boolean isKuCunShow = false;
	boolean isSaleShow = false;
	boolean isCustShow = false;
	/**
	 * Defaults are empty strings, but initData replaces them with getStringExtra results, which
	 * are null when the launching intent lacks the extra.
	 */
	String username = "";
	String rootPath="";

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public LeftBottomFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		if (view == null) {
			view = inflater.inflate(R.layout.left_bottom_main, container, false);
		}
		// Order matters: initBars puts username into the header text, so initData must fill it
		// first.
		initData();
		initBars();
		return view;
	}

	/**
	 * Relies on getActivity() being non-null, so it is only valid while the fragment is attached,
	 * as it is during onCreateView.
	 */
	public void initData() {
		Intent intent = getActivity().getIntent();
		username = intent.getStringExtra("username");
		rootPath = intent.getStringExtra("rootPath");
	}
	
	/**
	 * Binds every menu row to this fragment as click listener. All four nested lists are shown or
	 * hidden to match their flags, which start false.
	 */
	public void initBars() {
		txt_leftMenu_username = (TextView) view
				.findViewById(R.id.txt_leftMenu_username);
		// Shows whatever initData read; a null extra leaves the text empty.
		txt_leftMenu_username.setText(username);
		txt_leftMenu_username.setOnClickListener(this);
		txt_leftMenu_custCenter = (TextView) view
				.findViewById(R.id.txt_leftMenu_custCenter);
		txt_leftMenu_custCenter.setOnClickListener(this);

		txt_leftMenu_carPinggu = (TextView) view
				.findViewById(R.id.txt_leftMenu_carPinggu);
		txt_leftMenu_carPinggu.setOnClickListener(this);
		ll_cheLiangPinggu = (LinearLayout) view
				.findViewById(R.id.ll_cheLiangPinggu);
		// Flags start false, so on first creation all four nested lists start collapsed; later
		// recreations keep whatever the flags last held.
		ll_cheLiangPinggu.setVisibility(isPingGuShow ? View.VISIBLE : View.GONE);
		txt_leftMenu_pinggulist = (TextView) view
				.findViewById(R.id.txt_leftMenu_pinggulist);
		txt_leftMenu_pinggulist.setOnClickListener(this);
		txt_leftMenu_keHuXuQiu = (TextView) view
				.findViewById(R.id.txt_leftMenu_keHuXuQiu);
		txt_leftMenu_keHuXuQiu.setOnClickListener(this);		
		txt_leftMenu_ShouGouShenQing = (TextView) view
				.findViewById(R.id.txt_leftMenu_ShouGouShenQing);
		txt_leftMenu_ShouGouShenQing.setOnClickListener(this);
		txt_leftMenu_JiaGeFengXiangBiao = (TextView) view
				.findViewById(R.id.txt_leftMenu_JiaGeFengXiangBiao);
		txt_leftMenu_JiaGeFengXiangBiao.setOnClickListener(this);
		
		txt_leftMenu_carKuCun = (TextView) view
				.findViewById(R.id.txt_leftMenu_carKuCun);
		txt_leftMenu_carKuCun.setOnClickListener(this);
		ll_cheLiangKuCun = (LinearLayout) view
				.findViewById(R.id.ll_cheLiangKuCun);
		ll_cheLiangKuCun.setVisibility(isKuCunShow ? View.VISIBLE : View.GONE);
		txt_leftMenu_KuCunGuanli = (TextView) view
				.findViewById(R.id.txt_leftMenu_KuCunGuanli);
		txt_leftMenu_KuCunGuanli.setOnClickListener(this);
		txt_leftMenu_PaiZhaoGuanli = (TextView) view
				.findViewById(R.id.txt_leftMenu_PaiZhaoGuanli);
		txt_leftMenu_PaiZhaoGuanli.setOnClickListener(this);
		txt_leftMenu_ZhengBeiGuanli = (TextView) view
				.findViewById(R.id.txt_leftMenu_ZhengBeiGuanli);
		txt_leftMenu_ZhengBeiGuanli.setOnClickListener(this);		
		txt_leftMenu_lingShouGuanLi = (TextView) view
				.findViewById(R.id.txt_leftMenu_lingShouGuanLi);
		txt_leftMenu_lingShouGuanLi.setOnClickListener(this);
		ll_cheLiangLingShou = (LinearLayout) view
				.findViewById(R.id.ll_cheLiangLingShou);
		ll_cheLiangLingShou.setVisibility(isSaleShow ? View.VISIBLE : View.GONE);
		txt_leftMenu_zaiShouCheLiang = (TextView) view
				.findViewById(R.id.txt_leftMenu_zaiShouCheLiang);
		txt_leftMenu_zaiShouCheLiang.setOnClickListener(this);
		txt_leftMenu_yishouCheLiang = (TextView) view
				.findViewById(R.id.txt_leftMenu_yishouCheLiang);
		txt_leftMenu_yishouCheLiang.setOnClickListener(this);
		txt_leftMenu_xiaoshoushenqing = (TextView) view
				.findViewById(R.id.txt_leftMenu_xiaoshoushenqing);
		txt_leftMenu_xiaoshoushenqing.setOnClickListener(this);
		txt_leftMenu_shouhoupaizhengguanli = (TextView) view
				.findViewById(R.id.txt_leftMenu_shouhoupaizhengguanli);
		txt_leftMenu_shouhoupaizhengguanli.setOnClickListener(this);		
		txt_leftMenu_KeHuGuanLi = (TextView) view
				.findViewById(R.id.txt_leftMenu_KeHuGuanLi);
		txt_leftMenu_KeHuGuanLi.setOnClickListener(this);
		ll_KeHuGuanLi = (LinearLayout) view
				.findViewById(R.id.ll_KeHuGuanLi);
		ll_KeHuGuanLi.setVisibility(isCustShow ? View.VISIBLE : View.GONE);
		txt_leftMenu_KeHuXinXi = (TextView) view
				.findViewById(R.id.txt_leftMenu_KeHuXinXi);
		txt_leftMenu_KeHuXinXi.setOnClickListener(this);
		txt_leftMenu_ChengJiaoKeHu = (TextView) view
				.findViewById(R.id.txt_leftMenu_ChengJiaoKeHu);
		txt_leftMenu_ChengJiaoKeHu.setOnClickListener(this);
		txt_leftMenu_ZhanBaiKeHu = (TextView) view
				.findViewById(R.id.txt_leftMenu_ZhanBaiKeHu);
		txt_leftMenu_ZhanBaiKeHu.setOnClickListener(this);
		txt_leftMenu_genjinjilu = (TextView) view
				.findViewById(R.id.txt_leftMenu_genjinjilu);
		txt_leftMenu_genjinjilu.setOnClickListener(this);
		txt_leftMenu_huiYuanGuanLi = (TextView) view
				.findViewById(R.id.txt_leftMenu_huiYuanGuanLi);
		txt_leftMenu_huiYuanGuanLi.setOnClickListener(this);
		txt_leftMenu_zhiBiaoGuanLi = (TextView) view
				.findViewById(R.id.txt_leftMenu_zhiBiaoGuanLi);
		txt_leftMenu_zhiBiaoGuanLi.setOnClickListener(this);
		
		// The logout row is a TextView even though the field name suggests a button; only its
		// click matters.
		btn_logout = (TextView) view
				.findViewById(R.id.txt_leftMenu_logout);
		btn_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; an id matching no case does nothing.
		switch (view.getId()) {
		case R.id.txt_leftMenu_username:
			Toast.makeText(getActivity(), "当前用户名："+username, Toast.LENGTH_SHORT).show();
			break;
		case R.id.txt_leftMenu_custCenter:
			Toast.makeText(getActivity(), "个人中心", Toast.LENGTH_SHORT).show();
			break;			
		// Toggle pattern shared by the four header rows: e.g. first tap shows the list, sets the
		// flag true and selects the header, and a second tap reverses all three.
		case R.id.txt_leftMenu_carPinggu:
			if (!isPingGuShow) {
				ll_cheLiangPinggu.setVisibility(View.VISIBLE);
				isPingGuShow = true;
				txt_leftMenu_carPinggu.setSelected(true);
			} else {
				ll_cheLiangPinggu.setVisibility(View.GONE);
				isPingGuShow = false;
				txt_leftMenu_carPinggu.setSelected(false);
			}
			break;
		case R.id.txt_leftMenu_pinggulist:
		    // Leaf rows that open MainListActivity all pass the same username and rootPath extras
		    // and differ only in targetId: 0 here, 1 for the stock row and 3 for the customer-info
		    // row.
		    Intent intent_PGList = new Intent(getActivity(), MainListActivity.class);
		    intent_PGList.putExtra("username",username);		
		    intent_PGList.putExtra("rootPath",rootPath);		    
		    intent_PGList.putExtra("targetId",0);		    
		    startActivity(intent_PGList);			
			break;
		case R.id.txt_leftMenu_keHuXuQiu:
			Toast.makeText(getActivity(), "客户需求", Toast.LENGTH_SHORT).show();
			break;		
		case R.id.txt_leftMenu_ShouGouShenQing:
			Toast.makeText(getActivity(), "收购申请", Toast.LENGTH_SHORT).show();
			break;		
		case R.id.txt_leftMenu_JiaGeFengXiangBiao:
			Toast.makeText(getActivity(), "价格风向标", Toast.LENGTH_SHORT).show();
			break;		
		// Same toggle as the first header, for the second nested list.
		case R.id.txt_leftMenu_carKuCun:
			if (!isKuCunShow) {
				ll_cheLiangKuCun.setVisibility(View.VISIBLE);
				isKuCunShow = true;
				txt_leftMenu_carKuCun.setSelected(true);
			} else {
				ll_cheLiangKuCun.setVisibility(View.GONE);
				isKuCunShow = false;
				txt_leftMenu_carKuCun.setSelected(false);
			}
			break;
		case R.id.txt_leftMenu_KuCunGuanli:
		    // Passes targetId 1; otherwise identical to the first list launch.
		    Intent intent_KCList = new Intent(getActivity(), MainListActivity.class);
		    intent_KCList.putExtra("username",username);		
		    intent_KCList.putExtra("rootPath",rootPath);		    
		    intent_KCList.putExtra("targetId",1);		    
		    startActivity(intent_KCList);			
			break;
		case R.id.txt_leftMenu_PaiZhaoGuanli:
			Toast.makeText(getActivity(), "牌照管理", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_ZhengBeiGuanli:
			Toast.makeText(getActivity(), "整备管理", Toast.LENGTH_SHORT).show();
			break;	
		// Same toggle, for the third nested list.
		case R.id.txt_leftMenu_lingShouGuanLi:
			if (!isSaleShow) {
				ll_cheLiangLingShou.setVisibility(View.VISIBLE);
				isSaleShow = true;
				txt_leftMenu_lingShouGuanLi.setSelected(true);
			} else {
				ll_cheLiangLingShou.setVisibility(View.GONE);
				isSaleShow = false;
				txt_leftMenu_lingShouGuanLi.setSelected(false);
			}
			break;	
		case R.id.txt_leftMenu_zaiShouCheLiang:
			Toast.makeText(getActivity(), "在售车辆", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_yishouCheLiang:
			Toast.makeText(getActivity(), "已售车辆", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_xiaoshoushenqing:
			Toast.makeText(getActivity(), "销售申请", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_shouhoupaizhengguanli:
			Toast.makeText(getActivity(), "售后牌证管理", Toast.LENGTH_SHORT).show();
			break;	
		// Same toggle, for the fourth nested list.
		case R.id.txt_leftMenu_KeHuGuanLi:
			if (!isCustShow) {
				ll_KeHuGuanLi.setVisibility(View.VISIBLE);
				isCustShow = true;
				txt_leftMenu_KeHuGuanLi.setSelected(true);
			} else {
				ll_KeHuGuanLi.setVisibility(View.GONE);
				isCustShow = false;
				txt_leftMenu_KeHuGuanLi.setSelected(false);
			}
			break;	
		case R.id.txt_leftMenu_KeHuXinXi:
		    // Passes targetId 3; otherwise identical to the other list launches.
		    Intent intent_KHList = new Intent(getActivity(), MainListActivity.class);
		    intent_KHList.putExtra("username",username);		
		    intent_KHList.putExtra("rootPath",rootPath);		    
		    intent_KHList.putExtra("targetId",3);		    
		    startActivity(intent_KHList);			
			break;	
		case R.id.txt_leftMenu_ChengJiaoKeHu:
			Toast.makeText(getActivity(), "成交客户", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_ZhanBaiKeHu:
			Toast.makeText(getActivity(), "战败客户", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_genjinjilu:
			Toast.makeText(getActivity(), "跟进记录", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_huiYuanGuanLi:
			Toast.makeText(getActivity(), "会员管理", Toast.LENGTH_SHORT).show();
			break;	
		case R.id.txt_leftMenu_zhiBiaoGuanLi:
			Toast.makeText(getActivity(), "指标管理", Toast.LENGTH_SHORT).show();
			break;		
		case R.id.txt_leftMenu_logout:
			// Logout only proceeds after the user confirms in this dialog; closing it or choosing
			// the negative button leaves the session as is.
			AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
			builder.setMessage("您确定要重新登录吗?");  
	        builder.setTitle("系统提示");  
	        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener(){  
	            @Override  
	            public void onClick(DialogInterface arg0, int arg1) {  
	                // Steps run in order: preferences are written by cleanData before
	                // LoginActivity is requested, and System.exit(0) then ends the whole process,
	                // so nothing after it in this listener runs.
	                Intent intent = new Intent();
	                cleanData();
	                intent.setClass(getActivity(), LoginActivity.class);
	                // The login screen receives "upload" set to "normal" as its only extra.
	                intent.putExtra("upload", "normal");
	                startActivity(intent);	                
	                System.exit(0);                               
	            }
	        });  
	        // The negative listener is empty; AlertDialog dismisses itself when either button is
	        // pressed.
	        builder.setNegativeButton("不了", new DialogInterface.OnClickListener(){  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            }  
	        });  
	        builder.create().show();
			break;		
		}

	}

	/**
	 * Builds a three-entry map and hands it to the shared preferences helper obtained for the
	 * current activity: username becomes an empty string, rootPath keeps the value from initData,
	 * and closeFlag is set to "1". Needs an attached fragment, since getActivity() supplies the
	 * helper's context.
	 */
	public void cleanData() {
		SharedPreferencesTools shapt=SharedPreferencesTools.getSPInstance(getActivity());
		Map<String,String> param=new HashMap<String,String>();
		param.put("username","");
		param.put("rootPath", rootPath);
		param.put("closeFlag", "1");
		shapt.setSharedPreferences(param);
	}
}
