/*
 * Shows the customer records saved on the device while offline, loaded through LocalData_custome
 * into a CustomlistLocalAdapter. onCreate fills the list and swaps in a hint when there are no
 * rows, then wires the back button and title through init(). Tapping a row hands that record's id
 * to CustomerViewLocalActivity and closes this list.
 */
package com.synedex.cheshangtong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.adapter.CustomlistLocalAdapter;
import com.synedex.cheshangtong.dao.LocalData_custome;
import com.synedex.cheshangtong.model.CustomModel;

import java.util.List;

//客户管理的离线记录列表
public class LocalCustomlistActivity extends Activity{


	ImageView btnLeft;
	TextView txttitle;
	CustomModel cm;
	CustomlistLocalAdapter adapter;
	
	ListView list;
	TextView txt_hint_noData;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local_customlist);
		
		txt_hint_noData = (TextView)findViewById(R.id.txt_hint_noData);
		
		list = (ListView)findViewById(R.id.localList);
		// Only a placeholder; the click listener replaces it with the tapped row's model.
		cm = new CustomModel();
		adapter = new CustomlistLocalAdapter(this, getDataList());
		
		// An empty local store shows the no-data hint and hides the list; otherwise the list is
		// shown and the hint hidden.
		if(adapter.getCount() == 0){
			txt_hint_noData.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}else{
			txt_hint_noData.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		list.setAdapter(adapter);
		
		init();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long _id) {
				cm = (CustomModel) adapter.getItem(position);
				int id = cm.getId();

				Intent intent = new Intent(LocalCustomlistActivity.this, CustomerViewLocalActivity.class);
				// The id is passed as a String extra, so the receiving screen must read "localId"
				// as a string.
				intent.putExtra("localId", id + "");
				startActivity(intent);
				
				// The list finishes after opening the detail screen, so going back from the detail
				// does not return here.
				LocalCustomlistActivity.this.finish();
			}
		});
	}
	
	
	public void init(){
		
		btnLeft = (ImageView)findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalCustomlistActivity.this.finish();
			}
		});
		
		txttitle = (TextView)findViewById(R.id.txttitle);
		txttitle.setText("离线客户管理");
	}
	
	/**
	 * Reads from a fresh LocalData_custome each call; it is called once, when the adapter is
	 * built.
	 */
	public List<CustomModel> getDataList(){
		
		LocalData_custome ld = new LocalData_custome(this);
		return ld.getModelList();
	}
}
