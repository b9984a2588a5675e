/*
 * Home-page grid of six tiles, with the fragment itself as the one click listener, dispatching on
 * view id. Four tiles open MainCountActivity, each with a different targetId. One opens
 * ListGenjinActivity and one opens SettingActivity. The first five pass the user name and server
 * path that onCreateView read from the application.
 */
package com.synedex.cheshangtong.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.ListGenjinActivity;
import com.synedex.cheshangtong.activity.MainCountActivity;
import com.synedex.cheshangtong.activity.SettingActivity;
import com.synedex.cheshangtong.uplus.MyApplication;

public class IndexPageFragment_1 extends Fragment implements View.OnClickListener{
	TextView tv1,tv2,tv3,tv4,tv5,tv6;
	/**
	 * Set back to 0 by every tile click except txt_index_tv5.
	 */
	int backCount=0;
	View view=null;
	MyApplication application=null;
	String username="";
	String rootPath="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fragment_index_page_1,null);
		application=(MyApplication)getActivity().getApplication();
		username=application.getUsername();
		rootPath=application.getServerPath();
		initBars();
		return view;
	}
	
	public void initBars(){
		tv1=(TextView)view.findViewById(R.id.txt_index_tv1);
		tv2=(TextView)view.findViewById(R.id.txt_index_tv2);
		tv3=(TextView)view.findViewById(R.id.txt_index_tv3);
		tv4=(TextView)view.findViewById(R.id.txt_index_tv4);
		tv5=(TextView)view.findViewById(R.id.txt_index_tv5);
		tv6=(TextView)view.findViewById(R.id.txt_index_tv6);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Shared by every branch except the settings tile, which builds its own Intent.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.txt_index_tv6:
			backCount=0;
			Intent intent1 = new Intent(getActivity(),
					SettingActivity.class);
			getActivity().startActivity(intent1);
			break;
		// targetId follows the tile: tv1 sends "0", tv2 "1", tv3 "2" and tv4 "3". The case order
		// here is not the tile order.
		case R.id.txt_index_tv1:
			backCount=0;
			intent.putExtra("targetId","0");
			intent.setClass(getActivity(), MainCountActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			startActivity(intent);
			break;
		case R.id.txt_index_tv3:
			backCount=0;
			intent.putExtra("targetId","2");
			intent.setClass(getActivity(), MainCountActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			startActivity(intent);
			break;
		// Opens ListGenjinActivity with the same two extras but no targetId, and does not reset
		// backCount.
		case R.id.txt_index_tv5:
			intent.setClass(getActivity(), ListGenjinActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			startActivity(intent);
			break;
		case R.id.txt_index_tv2:
			backCount=0;
			intent.putExtra("targetId","1");
			intent.setClass(getActivity(), MainCountActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			startActivity(intent);
			break;
		case R.id.txt_index_tv4:
			backCount=0;
			intent.putExtra("targetId","3");
			intent.setClass(getActivity(), MainCountActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
