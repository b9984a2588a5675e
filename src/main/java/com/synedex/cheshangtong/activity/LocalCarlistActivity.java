/*
 * Lists car records stored on the device, with no network involved. onCreate loads them all
 * through LocalData_CarInfo, shows a no-data hint instead of the list when there are none, and
 * opens CarViewLocalActivity for a tapped car, passing its id as the "localId" extra and closing
 * this screen.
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
import com.synedex.cheshangtong.adapter.CarlistLocalAdapter;
import com.synedex.cheshangtong.dao.LocalData_CarInfo;
import com.synedex.cheshangtong.model.CarModel;

import java.util.List;

public class LocalCarlistActivity extends Activity {
	ImageView btnLeft;
	TextView txttitle;
	ListView list;
	//本地数据适配器
	CarlistLocalAdapter adapter;
	//车辆模型
	CarModel cm;
	TextView txt_hint_noData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置没有标题栏:这句代码 一定要放在 setContentView()之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local_carlist);
		txt_hint_noData=(TextView)findViewById(R.id.txt_hint_noData);
		list=(ListView)findViewById(R.id.localList);
		cm=new CarModel();
		// getDataList runs synchronously on the main thread, and the adapter's count decides
		// whether the hint or the list is shown.
		adapter=new CarlistLocalAdapter(this,getDataList());
		if(adapter.getCount()==0){
			txt_hint_noData.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);

		}else{
			txt_hint_noData.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		
		list.setAdapter(adapter);

		// Must come after setContentView, since init looks up the title bar views.
		init();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long _id) {
				// A plain ListView has no header row, so position indexes the adapter directly.
				cm=(CarModel)adapter.getItem(position);
				//某条记录的id
				int id=cm.getId();
				Intent intent = new Intent(LocalCarlistActivity.this,
						CarViewLocalActivity.class);
				// The id is sent as a String, so the receiver has to parse it back into a number.
				intent.putExtra("localId", id + "");//intent传值
				startActivity(intent);
				// Finishing here means pressing back on the detail screen does not return to this
				// list.
				finish();
			}

		});
		
		
	}
	public void init(){
		btnLeft=(ImageView)findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		txttitle=(TextView)findViewById(R.id.txttitle);
		txttitle.setText("离线车辆管理");
		
	}
	
	/**
	 * A new LocalData_CarInfo is built on each call, so every call reads the stored records again.
	 */
	public List<CarModel> getDataList(){
		LocalData_CarInfo ldci=new LocalData_CarInfo(this);
		return ldci.getModelList();
	}

}
