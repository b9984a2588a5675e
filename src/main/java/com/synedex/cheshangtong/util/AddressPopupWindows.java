/*
 * Shows a popup with a province list and a city list and writes the chosen pair into a target
 * TextView. makePopupWindow loads the asset data into the province list and city map, builds the
 * window and its adapters, and preselects the first province. Choosing a province refills the city
 * list and selects its first city, choosing a city changes only the city, and OK writes both
 * joined together and closes the window. province and city hold the current choice between these
 * handlers.
 */
package com.synedex.cheshangtong.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市选择弹窗：左边省份、右边城市，确定后把"省+市"写入指定的TextView.<br>
 * 省市数据来自 assets/province_city.txt，每行"省:市,市,..."。
 */
public class AddressPopupWindows {
	private static final String DATA_FILE = "province_city.txt";

	/**
	 * Province names in file order; the map gives each its city list.
	 */
	private List<String> provinces = new ArrayList<String>();
	private Map<String, List<String>> cities = new HashMap<String, List<String>>();
	/**
	 * The current choice, updated by both lists and read by the OK button.
	 */
	private String province = "";
	private String city = "";

	public PopupWindow makePopupWindow(Context context, final TextView target, int screenWidth,
			int screenHeight) {
		loadData(context);
		View view = LayoutInflater.from(context).inflate(R.layout.cities_layout, null);
		// Half the screen height; focusable so the window takes input while open.
		final PopupWindow popupWindow = new PopupWindow(view, screenWidth, screenHeight / 2, true);
		// A background is needed for touches outside to close the window together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);

		final TextView tvCityName = (TextView) view.findViewById(R.id.tv_cityName);
		ListView lvProvince = (ListView) view.findViewById(R.id.country);
		ListView lvCity = (ListView) view.findViewById(R.id.city);
		Button btnOk = (Button) view.findViewById(R.id.button_ok);

		lvProvince.setAdapter(new ArrayAdapter<String>(context, R.layout.country_layout,
				R.id.country_name, provinces));
		// Starts empty; selectProvince fills it.
		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context,
				R.layout.country_layout, R.id.country_name, new ArrayList<String>());
		lvCity.setAdapter(cityAdapter);

		// 选省份：城市列表换成该省的城市，默认选第一个城市
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectProvince(position, cityAdapter, tvCityName);
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Changes only the city; the province stays as last chosen.
				city = cityAdapter.getItem(position);
				tvCityName.setText(province + city);
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joined without a separator, so "广东" and "广州" give "广东广州".
				target.setText(province + city);
				popupWindow.dismiss();
			}
		});

		// Preselects the first province and city so the label and the OK button start with a full
		// choice; with no data loaded provinces.get(0) throws.
		selectProvince(0, cityAdapter, tvCityName);
		return popupWindow;
	}

	private void selectProvince(int position, ArrayAdapter<String> cityAdapter, TextView tvCityName) {
		// Every listed province was stored with a city list, and split always yields at least one
		// element, so get(0) below stays in range.
		province = provinces.get(position);
		List<String> list = cities.get(province);
		// Cleared before adding so only the chosen province's cities show.
		cityAdapter.clear();
		cityAdapter.addAll(list);
		city = list.get(0);
		tvCityName.setText(province + city);
	}

	/**
	 * 读取assets中的省市数据
	 */
	private void loadData(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets()
					.open(DATA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Example: "浙江:杭州,宁波" gives province "浙江" with cities 杭州 and 宁波; lines that do not
				// split into exactly two parts are skipped.
				String[] parts = line.trim().split(":");
				if (parts.length == 2) {
					provinces.add(parts[0]);
					// Arrays.asList gives a fixed-size list, which is only read from later.
					cities.put(parts[0], Arrays.asList(parts[1].split(",")));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
