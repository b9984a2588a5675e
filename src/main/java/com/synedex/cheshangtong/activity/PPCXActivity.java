/*
 * Two-step brand and series picker that returns its choice to the caller through setResult. init
 * requests the brand list from rootPath, and its handler splits the comma-separated reply into
 * list1. Picking row 0 returns result code 514 with empty values. Any other row requests that
 * brand's series, and the second handler fills list2 and shows the current brand above it. Picking
 * a series returns code 513 with the brand and series under the 0xClpp and 0xClcx extras.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.adapter.ListStringAdapter;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak") public class PPCXActivity extends BaseActivity {
	ListView listBrand, listSeries;
	TextView tv2;
	/**
	 * Replaced by each reply. The click listeners index these arrays by list position, so each
	 * adapter is built from the same array it indexes.
	 */
	private String[] arr1 = new String[] { "" };
	private String[] arr2 = new String[] { "" };
	String rootPath = "";
	LinearLayout ll_getPinPai_clcx;
	/**
	 * clpp holds the brand picked in list1; initSeriesData reads it for its label and for the
	 * returned result.
	 */
	String clpp = "", clcx = "";
	List<String> lstClpp = null, lstClcx = null;
	ICarsInvoke car = new CarsInvokeImpl();
	clpptHandler handler1;
	SeriestHandler handler2;

	public void loadBrand() {
		Map<String, String> map1 = new HashMap<String, String>();
		handler1 = new clpptHandler();
		car.getCarPinpai(rootPath, handler1, map1);
	}

	public void initBrandData(String data) {
		// Example: the reply " A,B,C " trims to "A,B,C" and gives three rows; picking row 0 then
		// returns empty values instead of loading a brand.
		arr1 = data.trim().split(",");
		lstClpp = toList(arr1);
		listBrand = (ListView) findViewById(R.id.list1);
		ListStringAdapter adapter1 = new ListStringAdapter(this, lstClpp);
		listBrand.setAdapter(adapter1);
		listBrand
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							Intent iRs = new Intent();
							iRs.putExtra("0xClpp", "");
							iRs.putExtra("0xClcx", "");
							// 512 + 2 = 514 tells the caller that the brand and series were
							// cleared.
							setResult(512 + 2, iRs);
							PPCXActivity.this.finish();
						} else {
							loadSeries(arr1[position]);
							clpp = arr1[position];
						}
					}
				});
	}

	public List<String> toList(String[] data) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			list.add(data[i]);
		}
		return list;
	}

	public void loadSeries(String Clpp) {
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("clpp", Clpp);
		handler2 = new SeriestHandler();
		car.getCarCheXi(rootPath, handler2, map2);
	}

	public void initSeriesData(String data) {
		// Each series reply replaces arr2 and the list2 adapter, so picking another brand swaps
		// the series shown.
		arr2 = data.trim().split(",");
		lstClcx = toList(arr2);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setVisibility(View.VISIBLE);
		tv2.setText("当前品牌：" + clpp);
		listSeries = (ListView) findViewById(R.id.list2);
		listSeries.setVisibility(View.VISIBLE);
		listSeries.setAdapter(new ListStringAdapter(this, lstClcx));
		listSeries
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						clcx = arr2[position];
						Intent iRs = new Intent();
						iRs.putExtra("0xClpp", clpp);
						iRs.putExtra("0xClcx", clcx);
						// 512 + 1 = 513 marks a completed brand and series choice.
						setResult(512 + 1, iRs);
						PPCXActivity.this.finish();
					}
				});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_select_ppcx;
	}

	@Override
	protected int getBtnLeftId() {
		return R.id.btnleft;
	}

	@Override
	protected int getTxtTitleId() {
		return R.id.txttitle;
	}

	@Override
	protected String setTitle() {
		return "车辆查询";
	}

	@Override
	protected void initRight() {
		findViewById(R.id.btnright).setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		rootPath = this.getIntent().getStringExtra("rootPath");
		loadBrand();
		ll_getPinPai_clcx = (LinearLayout) findViewById(R.id.ll_getPinPai_clcx);
	}

	/**
	 * Built without a looper argument, so it binds to the looper of the thread that calls
	 * loadBrand, and initBrandData runs on that thread.
	 */
	@SuppressLint("HandlerLeak") class clpptHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is taken as the comma-separated brand text and goes straight to
			// initBrandData.
			String strs = msg.obj.toString();
			initBrandData(strs);
		}
	}

	class SeriestHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rs = msg.obj.toString();
			initSeriesData(rs);
		}
	}
}
