/*
 * Second home-page grid of three tiles, dispatched by view id in onClick. txt_index_tv1 opens
 * ListNewsActivity, txt_index_tv2 opens SettingActivity, and txt_index_tv3 only resets backCount.
 * Unlike the first page, neither Intent carries the username or rootPath that onCreateView reads.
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
import com.synedex.cheshangtong.activity.ListNewsActivity;
import com.synedex.cheshangtong.activity.SettingActivity;
import com.synedex.cheshangtong.uplus.MyApplication;

public class IndexPageFragment_2 extends Fragment implements View.OnClickListener{
	TextView tv1,tv2,tv3;
	/**
	 * Set to 0 by every tile click on this page.
	 */
	int backCount=0;
	View view=null;
	MyApplication application=null;
	String username="";
	String rootPath="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fragment_index_page_2,null);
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
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_index_tv1:
			backCount=0;
			// Started through the host activity with no extras.
			Intent intent = new Intent(getActivity(),
					ListNewsActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.txt_index_tv3:
			backCount=0;
			
			break;
		case R.id.txt_index_tv2:
			backCount=0;
			Intent intent1 = new Intent(getActivity(),
					SettingActivity.class);
			getActivity().startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
