/*
 * Reuses the brand picker for series: loadData, called at the end of the inherited init, asks for
 * the series of the "rqclpp" brand and shows that brand in the label the parent hid, and
 * returnResult answers 514 with "rClcx".
 */
package com.synedex.cheshangtong.activity;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 车系选择：列出 "rqclpp" 品牌下的车系，界面与搜索同品牌选择。选中后以 514 和 "rClcx" 返回，
 * "不限"（或服务器的"所有车系"）返回 "不限"。
 */
public class FilterCarSeriesActivity extends FilterCarBrandsActivity {

	@Override
	protected String setTitle() {
		return "选择车系";
	}

	@Override
	public void loadData() {
		String clpp = getIntent().getStringExtra("rqclpp");
		txt_clpp_alert.setVisibility(View.VISIBLE);
		txt_clpp_alert.setText("当前品牌:" + clpp);
		Map<String, String> params = new HashMap<String, String>();
		params.put("clpp", clpp);
		carsInvoke.getCarCheXi(rootPath, new ListHandler(), params);
	}

	@Override
	public void returnResult(String name) {
		if (name.equals("所有车系")) {
			name = "不限";
		}
		Intent intent = new Intent();
		intent.putExtra("rClcx", name);
		setResult(514, intent);
		finish();
	}
}
