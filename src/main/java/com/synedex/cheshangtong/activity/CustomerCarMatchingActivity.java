/*
 * Shows the cars on sale that match a customer as a paged pull-to-refresh list, narrowed by five
 * filter tabs: brand with series, price, car age, mileage and a "more" panel. Each tab click
 * toggles its panel and tracks a state where 0 means closed with no value, 1 means the panel is
 * open and 2 means a value is chosen. Choosing a value writes one filter field and calls
 * onListRefresh. loadList sends all filter fields both to the brand request, whose reply fills
 * brandarr, and to the sale-list request, whose reply DataListHandler turns into list rows.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.SingleLayoutListView;
import com.synedex.cheshangtong.adapter.carListAdapter;
import com.synedex.cheshangtong.constant.Constant;
import com.synedex.cheshangtong.filter.CharacterParser;
import com.synedex.cheshangtong.filter.ClearEditText;
import com.synedex.cheshangtong.filter.PinyinComparator;
import com.synedex.cheshangtong.filter.SideBar;
import com.synedex.cheshangtong.filter.SortAdapter;
import com.synedex.cheshangtong.filter.SortModel;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户匹配某个车源的车源信息列表
 */

public class CustomerCarMatchingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced on every loadList; each instance keeps the type it was built with, so a late reply
	 * is still handled as the refresh or load-more that caused it.
	 */
	private DataListHandler handler = null;
	private getCarBrandHandler handler_getBrand = null;
	private getCarSeriesHandler handler_getSeries = null;
	protected SingleLayoutListView baseListView;
	private carListAdapter adapter = null;
	Button btn_filter;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	TextView tv5;
	private ICarsInvoke carsInvoke = new CarsInvokeImpl();
	/**
	 * Row last tapped in the list, stored just before the detail screen starts; being static, it
	 * outlives this activity instance.
	 */
	public static JSONObject carsInfo = null;
	/**
	 * Current page: reset to 1 by a refresh, pre-incremented by a load-more, decremented again
	 * when that load-more fails, and overwritten by the server's "page" value on success.
	 */
	int page = 1;
	/**
	 * Brand names from the last brand reply; until one arrives it holds a single empty name, so
	 * opening the brand panel early shows one blank entry.
	 */
	String[] brandarr = {""};
	String[] cheXiarr = {""};
	String[] pricearr = {""};
	private SortAdapter sortAdapter1;
	private SortAdapter sortAdapter2;
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	private List<SortModel> sourceDataList1;
	private List<SortModel> sourceDataList2;
	private SideBar sideBar1;
	private SideBar sideBar2;
	private ListView sortListView1;
	private ListView sortListView2;
	private TextView carBrandFilter_noFilter;
	private TextView clppAlert;
	LinearLayout initLayout_filter_CarBrands;

	private ListView lstvPrice;
	private ListView lstvCarAge;
	private ListView lstvMile;
	LinearLayout initLayout_filter_CarPrice;
	LinearLayout initLayout_filter_carAge;
	LinearLayout initLayout_filter_mileAge;
	LinearLayout initLayout_filter_more;
	LinearLayout initLayout_filter_listHint;
	private PinyinComparator pinyinComparator;

	/**
	 * The price handler parses these labels, so middle entries must keep the "low-high unit" form
	 * with a space before the unit.
	 */
	private String[] carPriceArr = {"不限", "5 万元以下", "5-10 万",
			"10-20 万", "20-30 万", "30-40 万", "40-50 万", "50 万以上"};
	private String[] carAgeArr = {"不限", "1 年以内", "1-3 年", "3-5 年",
			"5-8 年", "8 年以上"};
	private String[] carMileAgeArr = {"不限", "1 万公里以内", "1-3 万公里",
			"3-5 万公里", "5-8 万公里", "8-10 万公里", "10-20 万公里",
			"20 万公里以上"};
	/**
	 * Per-tab states: 0 is closed with no value, 1 is panel open, 2 is value chosen with the panel
	 * closed; the "more" tab only uses 0 and 1.
	 */
	private int TV1_ONCLICK_STATE = 0;
	private int TV2_ONCLICK_STATE = 0;
	private int TV3_ONCLICK_STATE = 0;
	private int TV4_ONCLICK_STATE = 0;
	private int TV5_ONCLICK_STATE = 0;

	/**
	 * Brand sent as "clpp"; it starts from the "reClpp" intent extra and is emptied by the
	 * no-filter paths.
	 */
	private String carBrand = "";
	// The brand picked in the brand panel; it becomes carBrand only once a series is picked.
	private String pickedBrand = "";
	/**
	 * Series sent as "clcx"; it is set only together with carBrand when a series is picked.
	 */
	private String carchexi = "";
	private String carPQL = "";
	private String carAge = "";
	private String carMileAge = "";
	/**
	 * Price bounds as number strings, e.g. "10" and "20" for the "10-20 万" entry; both empty means
	 * no price filter.
	 */
	private String carPrice1 = "";
	private String carPrice2 = "";
	private MyApplication application = null;
	String username = "";
	String rootPath = "";

	/**
	 * Returns a new empty list on each call, so every adapter built from it starts with no rows.
	 */
	public List<JSONObject> getDataList() {
		return new ArrayList<JSONObject>();
	}

	public boolean getCanLoadMore() {
		return true;
	}

	public boolean getCanRefresh() {
		return true;
	}

	/**
	 * Every filter change ends here: page goes back to 1 and a type-1 (refresh) load is sent.
	 */
	public void onListRefresh() {
		page = 1;
		loadList(1, page);
	}

	/**
	 * Pre-increments page so the request asks for the next page; DataListHandler undoes the
	 * increment if the reply is a failure.
	 */
	public void onListLoadMore() {
		loadList(2, ++page);
	}

	public void onRefreshComplete() {
		baseListView.onRefreshComplete();
	}

	public void onLoadMoreComplete() {
		baseListView.onLoadMoreComplete();
	}

	/**
	 * Needs application set first, which init does before calling this, because username and
	 * server path come from it.
	 */
	public void initData() {
		Intent intent = getIntent();
		username = application.getUsername();
		rootPath = application.getServerPath();
		carBrand = intent.getStringExtra("reClpp");
	}

	/**
	 * Only stores the split names, e.g. "A,B" becomes ["A","B"]; the brand panel reads them the
	 * next time it is built.
	 */
	public void getMyBrand(String strs) {
		brandarr = strs.trim().split(",");
	}


	/**
	 * Unlike the brand reply, the series reply builds and shows the series list right away.
	 */
	public void getMyCheXi(String strs) {
		cheXiarr = strs.trim().split(",");
		initViewsSeries(cheXiarr);
	}

	/**
	 * Hides the empty-list hint and routes the five tabs and the filter button to onClick.
	 */
	public void initBars() {
		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);
		tv1 = (TextView) findViewById(R.id.txtPinpai);
		tv2 = (TextView) findViewById(R.id.txtPrice);
		tv3 = (TextView) findViewById(R.id.txtCarAge);
		tv4 = (TextView) findViewById(R.id.txtMileAge);
		tv5 = (TextView) findViewById(R.id.txtMore);

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(this);
	}

	/**
	 * type is 1 for a refresh and 2 for a load-more; both requests below share this one parameter
	 * map, with "zhuangtai" always set to "zaishou".
	 */
	public void loadList(int type, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("clpp", carBrand);
		params.put("price1", carPrice1);
		params.put("price2", carPrice2);
		params.put("clcx", carchexi);
		params.put("spnf", carAge);
		params.put("pql", carPQL);
		params.put("xslc", carMileAge);
		params.put("zhuangtai", "zaishou");
		params.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
		params.put("page", String.valueOf(page));

		// The list handler is bound to the main looper explicitly; the brand handler uses the
		// no-argument constructor and so binds to the calling thread's looper.
		handler = new DataListHandler(Looper.getMainLooper(), type);
		handler_getBrand = new getCarBrandHandler();

		// Brands are refetched with every list load, using the same filters, so brandarr follows
		// the latest reply.
		carsInvoke.getCarPinpai(rootPath, handler_getBrand, params);
		carsInvoke.getCarList_Sale(rootPath, handler, params);
	}

	/**
	 * Only the brand goes in this request; the reply reaches getMyCheXi through
	 * getCarSeriesHandler.
	 */
	public void loadCheXi(String clpp) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("clpp", clpp);

		handler_getSeries = new getCarSeriesHandler();

		carsInvoke.getCarCheXi(rootPath, handler_getSeries, map);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Applies the current filters by refreshing, then closes the "more" panel and resets its
		// tab.
		case R.id.btn_filter:
			onListRefresh();
			initLayout_filter_more.setVisibility(View.GONE);
			tv5.setSelected(false);
			TV5_ONCLICK_STATE = 0;
			break;
		case R.id.txtPinpai:
			// Three-state toggle: at 0 the panel opens; at 1 a second tap closes it and also
			// clears brand and series and reloads; at 2 it reopens and keeps the chosen brand.
			if (TV1_ONCLICK_STATE == 0) {
				initViewsBrand();//初始化品牌
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = 1;
			} else if (TV1_ONCLICK_STATE == 1) {
				// The brand list and its listeners are rebuilt even on this closing tap.
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = 0;
				tv1.setText("品牌");
				carBrand = "";
				carchexi = "";
				onListRefresh();
			} else if (TV1_ONCLICK_STATE == 2) {
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = 1;
			}
			// Whatever tab is tapped, the other panels are hidden and any other tab at state 1
			// drops to 0; tabs at state 2 keep their chosen value.
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			if (TV5_ONCLICK_STATE == 1) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = 0;
			}
			if (TV2_ONCLICK_STATE == 1) {
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = 0;
			}
			if (TV3_ONCLICK_STATE == 1) {
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = 0;
			}
			if (TV4_ONCLICK_STATE == 1) {
				tv4.setSelected(false);
				TV4_ONCLICK_STATE = 0;
			}
			break;
		case R.id.txtPrice:
			// Same three-state pattern as the brand tab; a second tap on the open price panel
			// empties both bounds and reloads.
			if (TV2_ONCLICK_STATE == 0) {
				initViewForCarPrice();
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE = 1;
			} else if (TV2_ONCLICK_STATE == 1) {
				initLayout_filter_CarPrice.setVisibility(View.GONE);
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = 0;
				tv2.setText("价格");
				carPrice1 = "";
				carPrice2 = "";
				onListRefresh();
			} else if (TV2_ONCLICK_STATE == 2) {
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE = 1;
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			if (TV1_ONCLICK_STATE == 1) {
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = 0;
			}
			if (TV5_ONCLICK_STATE == 1) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = 0;
			}
			if (TV3_ONCLICK_STATE == 1) {
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = 0;
			}
			if (TV4_ONCLICK_STATE == 1) {
				tv4.setSelected(false);
				TV4_ONCLICK_STATE = 0;
			}
			break;
		case R.id.txtCarAge:
			// Same pattern for car age; closing an open panel clears carAge.
			if (TV3_ONCLICK_STATE == 0) {
				initViewForCarAge();
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE = 1;
			} else if (TV3_ONCLICK_STATE == 1) {
				initLayout_filter_carAge.setVisibility(View.GONE);
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = 0;
				tv3.setText("车龄");
				carAge = "";
				onListRefresh();
			} else if (TV3_ONCLICK_STATE == 2) {
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE = 1;
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			if (TV1_ONCLICK_STATE == 1) {
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = 0;
			}
			if (TV2_ONCLICK_STATE == 1) {
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = 0;
			}
			if (TV4_ONCLICK_STATE == 1) {
				tv4.setSelected(false);
				TV4_ONCLICK_STATE = 0;
			}
			if (TV5_ONCLICK_STATE == 1) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = 0;
			}
			break;
		case R.id.txtMileAge:
			// Same pattern for mileage; closing an open panel clears carMileAge.
			if (TV4_ONCLICK_STATE == 0) {
				initViewForCarMileAge();
				initLayout_filter_mileAge.setVisibility(View.VISIBLE);
				tv4.setSelected(true);
				TV4_ONCLICK_STATE = 1;
			} else if (TV4_ONCLICK_STATE == 1) {
				initLayout_filter_mileAge.setVisibility(View.GONE);
				TV4_ONCLICK_STATE = 0;
				tv4.setSelected(false);
				tv4.setText("里程");
				carMileAge = "";
				onListRefresh();
			} else if (TV4_ONCLICK_STATE == 2) {
				initLayout_filter_mileAge.setVisibility(View.VISIBLE);
				tv4.setSelected(true);
				TV4_ONCLICK_STATE = 1;
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			if (TV1_ONCLICK_STATE == 1) {
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = 0;
			}
			if (TV2_ONCLICK_STATE == 1) {
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = 0;
			}
			if (TV3_ONCLICK_STATE == 1) {
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = 0;
			}
			if (TV5_ONCLICK_STATE == 1) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = 0;
			}
			break;
		case R.id.txtMore:
			// The "more" tab only shows or hides its panel and never reloads; the filter button
			// applies the results.
			if (TV5_ONCLICK_STATE == 0) {
				initLayout_filter_more.setVisibility(View.VISIBLE);
				TV5_ONCLICK_STATE = 1;
				tv5.setSelected(true);
			} else if (TV5_ONCLICK_STATE == 1) {
				initLayout_filter_more.setVisibility(View.GONE);
				TV5_ONCLICK_STATE = 0;
				tv5.setSelected(false);
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);

			// Only the highlight of tabs 1 to 4 is cleared here, not their state values, so a tab
			// left at 1 takes its clearing branch on its next tap.
			tv1.setSelected(false);
			tv2.setSelected(false);
			tv3.setSelected(false);
			tv4.setSelected(false);

			break;
		default:
			break;
		}
	}

	/**
	 * The adapter and listener are rebuilt on every open of the price panel.
	 */
	private void initViewForCarPrice() {
		lstvPrice = (ListView) findViewById(R.id.lst_price);
		lstvPrice.setAdapter(new ArrayAdapter<String>(this,
				R.layout.layout_filter_list_item, R.id.tv_item,
				carPriceArr));
		lstvPrice
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Index 0 is "不限" (no limit): both bounds are emptied and the tab returns
						// to state 0.
						if (position == 0) {
							tv2.setText("价格");
							carPrice1 = "";
							carPrice2 = "";
							onListRefresh();
							TV2_ONCLICK_STATE = 0;
							tv2.setSelected(false);
						}
						if (position == 1) {
							tv2.setText(carPriceArr[position]);
							carPrice1 = "0";
							carPrice2 = "5";
							onListRefresh();
							TV2_ONCLICK_STATE = 2;
							tv2.setSelected(true);
						}
						// Middle entries are parsed from the label, e.g. "10-20 万" splits on the
						// space to "10-20" and then on the hyphen to "10" and "20".
						if ((1 < position)
								&& (position < (carPriceArr.length - 1))) {
							tv2.setText(carPriceArr[position]);
							String[] starr1 = carPriceArr[position].split(" ");
							String[] starr2 = starr1[0].split("-");
							carPrice1 = starr2[0];
							carPrice2 = starr2[1];
							onListRefresh();
							TV2_ONCLICK_STATE = 2;
							tv2.setSelected(true);
						}
						// The last entry "50 万以上" gets bounds 50 and 9999.
						if (position == (carPriceArr.length - 1)) {
							tv2.setText(carPriceArr[position]);
							carPrice1 = "50";
							carPrice2 = "9999";
							onListRefresh();
							TV2_ONCLICK_STATE = 2;
							tv2.setSelected(true);
						}
						// The panel closes after any pick; state 2 makes the next tap on the tab
						// reopen it.
						initLayout_filter_CarPrice.setVisibility(View.GONE);
					}
				});
	}

	private void initViewForCarAge() {
		lstvCarAge = (ListView) findViewById(R.id.lst_carAge);
		lstvCarAge.setAdapter(new ArrayAdapter<String>(this,
				R.layout.layout_filter_list_item, R.id.tv_item,
				carAgeArr));
		lstvCarAge
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Index 0 clears the age filter and returns the tab to 0.
						if (position == 0) {
							tv3.setText("车龄");
							tv3.setSelected(false);
							carAge = "";
							onListRefresh();
							TV3_ONCLICK_STATE = 0;
						} else if (position == 1) {
							tv3.setText(carAgeArr[position]);
							carAge = "0-1";
							onListRefresh();
							TV3_ONCLICK_STATE = 2;
							tv3.setSelected(true);
						} else if ((1 < position)
								&& (position < (carAgeArr.length - 1))) {
							// Middle entries send the range before the space, e.g. "1-3 年" gives
							// carAge "1-3", sent as "spnf".
							tv3.setText(carAgeArr[position]);
							String[] starr2 = carAgeArr[position].split(" ");
							carAge = starr2[0];
							onListRefresh();
							TV3_ONCLICK_STATE = 2;
							tv3.setSelected(true);
						} else {
							tv3.setText(carAgeArr[position]);
							String[] starr2 = carAgeArr[position].split(" ");
							// The last entry "8 年以上" gives "8-2222".
							carAge = starr2[0] + "-2222";
							onListRefresh();
							TV3_ONCLICK_STATE = 2;
							tv3.setSelected(true);
						}
						initLayout_filter_carAge.setVisibility(View.GONE);
					}
				});
	}

	private void initViewForCarMileAge() {
		lstvMile = (ListView) findViewById(R.id.lst_mileAge);
		lstvMile.setAdapter(new ArrayAdapter<String>(this,
				R.layout.layout_filter_list_item, R.id.tv_item,
				carMileAgeArr));
		lstvMile
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Mirrors the age panel, with the value sent as "xslc".
						if (position == 0) {
							tv4.setText("里程");
							tv4.setSelected(false);
							carMileAge = "";
							onListRefresh();
							TV4_ONCLICK_STATE = 0;
							tv4.setSelected(false);
						} else if (position == 1) {
							tv4.setText(carMileAgeArr[position]);
							carMileAge = "0-1";
							onListRefresh();
							TV4_ONCLICK_STATE = 2;
							tv4.setSelected(true);
						} else if ((1 < position)
								&& (position < (carMileAgeArr.length - 1))) {
							tv4.setText(carMileAgeArr[position]);
							String[] starr3 = carMileAgeArr[position]
									.split(" ");
							// E.g. "3-5 万公里" gives "3-5".
							carMileAge = starr3[0];
							onListRefresh();
							TV4_ONCLICK_STATE = 2;
							tv4.setSelected(true);
						} else {
							tv4.setText(carMileAgeArr[position]);
							String[] starr3 = carMileAgeArr[position]
									.split(" ");
							// The last entry "20 万公里以上" gives "20-9999".
							carMileAge = starr3[0] + "-9999";
							onListRefresh();
							TV4_ONCLICK_STATE = 2;
							tv4.setSelected(true);
						}
						initLayout_filter_mileAge.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 【不筛选】
	 */
	public void noFilter() {
		// Reached from the "no filter" text and from the "所有品牌" entry; it clears brand and series,
		// reloads and closes the panel.
		carBrand = "";
		carchexi = "";
		onListRefresh();
		tv1.setText("品牌");
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		TV1_ONCLICK_STATE = 0;
		tv1.setSelected(false);
	}

	/**
	 * 品牌
	 */
	private void initViewsBrand() {
		// The current-brand line and the side bar start hidden on each build.
		clppAlert = (TextView) findViewById(R.id.txt_clpp_alert);
		clppAlert.setVisibility(View.GONE);
		sideBar1 = (SideBar) findViewById(R.id.sidrbar);
		sideBar1.setVisibility(View.GONE);
		carBrandFilter_noFilter = (TextView) findViewById(R.id.txt_noFilter);
		sortListView1 = (ListView) findViewById(R.id.country_lvcountry);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		carBrandFilter_noFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                   noFilter();
			}
		});

		// Built from whatever brandarr holds when the panel opens.
		sourceDataList1 = filledData(brandarr);
		Collections.sort(sourceDataList1, pinyinComparator);
		sortAdapter1 = new SortAdapter(this, sourceDataList1);
		sortListView1.setAdapter(sortAdapter1);
		sortListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pick is held in pickedBrand, and carBrand stays unchanged, so the list is
				// not filtered by the new brand until a series is chosen.
				pickedBrand = ((SortModel) sortAdapter1.getItem(position)).getName();
				if (!pickedBrand.equals("所有品牌")) {
					clppAlert.setVisibility(View.VISIBLE);
					clppAlert.setText("当前品牌:" + pickedBrand);
					loadCheXi(pickedBrand);

				} else {
					noFilter();
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters the brand list again on every text change.
				filterData1(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 车系
	 */
	private void initViewsSeries(String[] data) {
		((FrameLayout) findViewById(R.id.fg_select_cx))
				.setVisibility(View.VISIBLE);
		// Builds the series list from the series reply with the same sort as brands.
		sortListView2 = (ListView) findViewById(R.id.country_lvcountry2);
		sideBar2 = (SideBar) findViewById(R.id.sidrbar2);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar2.setVisibility(View.GONE);

		sourceDataList2 = filledData(data);
		Collections.sort(sourceDataList2, pinyinComparator);
		sortAdapter2 = new SortAdapter(this, sourceDataList2);
		sortListView2.setAdapter(sortAdapter2);
		sortListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				carchexi = ((SortModel) sortAdapter2.getItem(position)).getName();
				// The brand is committed only here, together with the series, and both reach the
				// server on the refresh below.
				carBrand = pickedBrand;
				tv1.setText(carBrand);
				onListRefresh();
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				// State 2 without changing tv1's highlight; the next tap on the tab reopens the
				// panel.
				TV1_ONCLICK_STATE = 2;
			}
		});

	}

	/**
	 * Wraps each name with its index letter; e.g. a name whose spelling starts with "b" gets "B",
	 * and one starting with a digit gets "#".
	 */
	private List<SortModel> filledData(String[] data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(data[i]);
			// An empty spelling maps to "#" instead of taking the first character.
			String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData1(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		// An empty query shows the full brand list. In that case the sort below reorders
		// sourceDataList1 itself, not a copy.
		if (TextUtils.isEmpty(filterStr)) {
			// The sort below then reorders sourceDataList1 itself.
			filterDataList = sourceDataList1;
		} else {
			filterDataList.clear();
			for (SortModel sortModel : sourceDataList1) {
				String name = sortModel.getName();
				// Keeps names that contain the query or whose spelling starts with it; both tests
				// are case-sensitive.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(
							filterStr)) {
					filterDataList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		// The search result replaces the rows shown by the brand adapter.
		sortAdapter1.updateListView(filterDataList);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_customer_car_matching;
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
		return "ERP-车源匹配列表";
	}

	@Override
	protected void initRight() {
		ImageView rightButton = (ImageView) findViewById(R.id.btnright);
		rightButton.setVisibility(View.GONE);

	}

	@Override
	protected void init() {
		// Order matters: application must be set before initData, and the filter panels must be
		// found before onClick can show or hide them.
		initRight();
		application = (MyApplication) getApplication();
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_customer_matchCarRes);
		// Starts with an empty adapter; DataListHandler later sets its own adapter over it.
		baseListView.setAdapter(new carListAdapter(this, getDataList()));
		initLayout_filter_CarBrands = (LinearLayout) findViewById(R.id.initLayout_filter_CarBrands);
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		initLayout_filter_CarPrice = (LinearLayout) findViewById(R.id.initLayout_filter_CarPrice);
		initLayout_filter_CarPrice.setVisibility(View.GONE);
		initLayout_filter_carAge = (LinearLayout) findViewById(R.id.initLayout_filter_carAge);
		initLayout_filter_carAge.setVisibility(View.GONE);
		initLayout_filter_mileAge = (LinearLayout) findViewById(R.id.initLayout_filter_mileAge);
		initLayout_filter_mileAge.setVisibility(View.GONE);
		initLayout_filter_more = (LinearLayout) findViewById(R.id.initLayout_filter_more);
		initLayout_filter_more.setVisibility(View.GONE);
		initData();
		initBars();

		baseListView
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

					@Override
					public void onRefresh() {// 重载刷新事件
						onListRefresh();
					}
				});

		// 设置加载更多的监听事件
		baseListView
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {// 重载加载更多事件
						onListLoadMore();
					}
				});
		// Load-more starts enabled; DataListHandler turns it off after a short page and turns it
		// back on for each refresh.
		baseListView.setCanLoadMore(getCanLoadMore()); // 设置是否可以加载更多
		baseListView.setCanRefresh(getCanRefresh());// 设置是否可以刷新
		baseListView.setAutoLoadMore(true);// 设置自动加载更多
		baseListView.setMoveToFirstItemAfterRefresh(false); // 设置刷新后的移动位置
		// ,不滚动到第一行
		baseListView.setDoRefreshOnUIChanged(true);// 配置从后台切换到前台是否自动刷新
	}

	// 列表操作Handler
	class DataListHandler extends Handler {
		/**
		 * Fixed at construction, so each reply is matched to its own request kind.
		 */
		private int type = 0; // 1为刷新，2为加载更多

		public DataListHandler(Looper looper, int type) {
			super(looper);
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// The completion callback runs before the result is checked, so the refresh or
			// load-more indicator stops on failure too.
			if (2 == type) {

				onLoadMoreComplete();
			}
			if (1 == type) {
				onRefreshComplete();
			}
			// A what of 1 means success; otherwise msg.obj carries the text for the toast, and a
			// failed load-more undoes its page increment.
			if (1 != msg.what) {
				if (2 == type) {
					page--;
				}
				Toast.makeText(CustomerCarMatchingActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj == null) {
					Toast.makeText(CustomerCarMatchingActivity.this, "异常数据包",
							Toast.LENGTH_SHORT).show();
				} else {

					List<JSONObject> dateList = new ArrayList<JSONObject>();
					// Row count before this reply, used to keep the scroll position after a
					// load-more; a refresh forces it to 0.
					int linesize = 0;
					if (adapter != null && adapter.getDatalist() != null) {
						linesize = adapter.getDatalist().size();
					}
					if (1 == type) {
						linesize = 0;
						baseListView.setCanLoadMore(true);
					}
					// 加载数据列表
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONArray arr = json.getJSONArray("TableInfo");
						// The page number is taken from the server, overriding the local count.
						page = JsonUtil.getInteger(json, "page");
						// A page shorter or longer than PAGE_SIZE turns load-more off; e.g. 7 rows
						// with a page size of 10 ends paging.
						if (arr.length() != Constant.PAGE_SIZE) {
							baseListView.setCanLoadMore(false);
						}
						for (int i = 0; i < arr.length(); i++) {
							dateList.add((JSONObject) arr.get(i));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CustomerCarMatchingActivity.this, "异常数据包",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Created on the first successful reply; it is separate from the empty adapter
					// set in init.
					if (adapter == null) {
						adapter = new carListAdapter(
								CustomerCarMatchingActivity.this, getDataList());
					}
					// Load-more appends to the existing rows, and a refresh replaces them.
					if (2 == type) {
						adapter.getDatalist().addAll(dateList);
						adapter.notifyDataSetChanged();
						// For a load-more, the toast appears when the fetched page is not a full
						// one, the same test that turns load-more off above.
						if (dateList.size() != Constant.PAGE_SIZE) {
							Toast.makeText(CustomerCarMatchingActivity.this,
									"没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					} else {
						adapter.setDatalist(dateList);
						adapter.notifyDataSetChanged();
					}

					// The hint shows only when no rows remain after this reply.
					if (adapter.getCount() == 0) {
						initLayout_filter_listHint.setVisibility(View.VISIBLE);
					} else {
						initLayout_filter_listHint.setVisibility(View.GONE);
					}

					// The adapter and click listener are set again on every successful reply.
					baseListView.setAdapter(adapter);
					baseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Positions are shifted by one, so row 1 maps to item 0.
							carsInfo = (JSONObject) adapter.getItem(position - 1);
							String id1 = JsonUtil.getString(carsInfo, "id");
							String urltype = "sales";
							Intent intent = new Intent();
							intent.putExtra("username", username);
							intent.putExtra("rootPath", rootPath);
							intent.putExtra("urltype", urltype);
							intent.putExtra("id", id1);
							intent.setClass(CustomerCarMatchingActivity.this,
									CarViewActivity2.class);
							startActivity(intent);
						}
					});
					// After a load-more with 20 earlier rows this selects row 19; a refresh passes
					// -1.
					baseListView.setSelection(linesize - 1);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class getCarBrandHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is used without checking msg.what, so any reply text is split as a brand
			// list.
			String strs = msg.obj.toString();
			getMyBrand(strs);
		}
	}

	@SuppressLint("HandlerLeak")
	class getCarSeriesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply text is split on commas and shown as the series list at once.
			String strs = msg.obj.toString();
			getMyCheXi(strs);
		}
	}

}
