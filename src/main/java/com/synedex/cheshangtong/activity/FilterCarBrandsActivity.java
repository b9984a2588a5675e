/*
 * Lets the user pick one car brand from a list sent by the server. The BaseActivity overrides
 * supply layout, ids and title, and init wires the side letter bar, the "不限" shortcut, the list
 * and the search box before calling loadData. The answer reaches ListHandler, and initList turns
 * the comma-separated names into sorted SortModel rows kept in sourceDataList. Each edit of the
 * search box rebuilds the shown rows from sourceDataList, and a tap ends in returnResult, which
 * FilterCarSeriesActivity overrides together with loadData.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.filter.CharacterParser;
import com.synedex.cheshangtong.filter.ClearEditText;
import com.synedex.cheshangtong.filter.PinyinComparator;
import com.synedex.cheshangtong.filter.SideBar;
import com.synedex.cheshangtong.filter.SortAdapter;
import com.synedex.cheshangtong.filter.SortModel;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌选择：车商的品牌按拼音排序，可按汉字或拼音搜索。选中后以 513 和 "rClpp" 返回，
 * "不限"（或服务器的"所有品牌"）返回 "不限"。FilterCarSeriesActivity 沿用本界面，只换数据和返回值。
 */
@SuppressLint("HandlerLeak")
public class FilterCarBrandsActivity extends BaseActivity {
	TextView txt_clpp_alert, txt_noFilter;
	ClearEditText mClearEditText;
	ListView sortListView;
	SideBar sideBar;
	SortAdapter sortAdapter;
	CharacterParser characterParser;
	PinyinComparator pinyinComparator;
	/**
	 * Full sorted list from the server; filterData always starts from it, so it must keep the full
	 * list, not a filtered one.
	 */
	List<SortModel> sourceDataList = new ArrayList<SortModel>();
	ICarsInvoke carsInvoke = new CarsInvokeImpl();
	String rootPath = "";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_filter_clpp_cx;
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
		return "选择品牌";
	}

	@Override
	protected void initRight() {
	}

	@Override
	protected void init() {
		rootPath = getIntent().getStringExtra("rootPath");
		// CustomerInsertActivity 启动时不带 rootPath
		if (rootPath == null) {
			rootPath = ((MyApplication) getApplication()).getServerPath();
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		txt_clpp_alert = (TextView) findViewById(R.id.txt_clpp_alert);
		// Hidden for brands; the series subclass shows it in its loadData.
		txt_clpp_alert.setVisibility(View.GONE);
		// 右侧字母索引：按住字母时列表跳到该字母的第一项
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is looked up; -1 means no row has
				// that letter, and the list stays where it is.
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		txt_noFilter = (TextView) findViewById(R.id.txt_noFilter);
		txt_noFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnResult("不限");
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// 先挂空列表，名称返回后在 initList 中更新
		sortAdapter = new SortAdapter(this, sourceDataList);
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read through the adapter, which holds the list last passed to updateListView, so
				// after a search the position matches the filtered rows.
				returnResult(((SortModel) sortAdapter.getItem(position)).getName());
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so each keystroke re-filters the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Called last, after every view that it or its overrides use has been found.
		loadData();
	}

	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", ((MyApplication) getApplication()).getUsername());
		// A new ListHandler created without a looper binds to the calling thread's looper, the UI
		// thread when called from init.
		carsInvoke.getCarPinpai(rootPath, new ListHandler(), params);
	}

	public void returnResult(String name) {
		// The server's all-brands entry and the 不限 shortcut both return "不限", so the caller gets
		// one value for "no filter".
		if (name.equals("所有品牌")) {
			name = "不限";
		}
		Intent intent = new Intent();
		intent.putExtra("rClpp", name);
		setResult(513, intent);
		finish();
	}

	/**
	 * 服务器返回逗号分隔的名称，例如"所有品牌,奥迪,宝马"。
	 */
	public void initList(String strs) {
		// Replaces sourceDataList and shows it unfiltered, so text already typed in the search box
		// takes effect only at the next edit.
		sourceDataList = filledData(strs.trim().split(","));
		Collections.sort(sourceDataList, pinyinComparator);
		sortAdapter.updateListView(sourceDataList);
	}

	/**
	 * 按拼音首字母分组，非 A-Z 的归入 "#"；空名称（如 "a,,b"）跳过。
	 */
	private List<SortModel> filledData(String[] data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < data.length; i++) {
			String name = data[i].trim();
			if (name.equals("")) {
				continue;
			}
			SortModel sortModel = new SortModel();
			sortModel.setName(name);
			// A name whose spelling starts with "a" goes under "A"; a spelling starting with a
			// digit or any other non-letter goes under "#".
			String sortString = characterParser.getSpelling(name).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString);
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 名称包含输入内容或拼音以输入内容开头的项保留；输入为空时恢复全部。
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty search shows sourceDataList itself; sorting it again keeps the same order.
			filterDataList = sourceDataList;
		} else {
			for (SortModel sortModel : sourceDataList) {
				String name = sortModel.getName();
				// A row matches if its name contains the text as typed or its spelling starts with
				// it; for example "宝" matches "宝马" through the name.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(filterStr)) {
					filterDataList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDataList, pinyinComparator);
		sortAdapter.updateListView(filterDataList);
	}

	class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what is treated as an error, and msg.obj is shown as its text.
			if (msg.what == 1) {
				initList(msg.obj.toString());
			} else {
				Toast.makeText(FilterCarBrandsActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
