/*
 * Shows a paged list of cars for sale and lets the user narrow it with five filter tabs: brand and
 * series, price, age, mileage, and a free-text keyword. Each filter lives in an activity field,
 * and every request reads all of them, so any filter change works the same way: set a field, then
 * call onListRefresh to fetch page 1 again. loadList sends the request with a DataListHandler on
 * the main looper, and that handler either replaces the rows (refresh) or appends them (load
 * more). The same call also asks for the brand list, which getCarBrandHandler stores for the brand
 * panel to use. Choosing a brand requests that brand's series, and getCarSeriesHandler then builds
 * the series list.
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
import android.widget.EditText;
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
 * The activity is its own click listener for the right title button, the filter button and the
 * five tabs.
 */
@SuppressLint("DefaultLocale")
public class ListSalesActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Each tab moves between these three values. A tap on NORMAL opens the tab's panel and sets
	 * CLICK. A tap on CLICK closes the panel, clears that filter, refreshes and sets NORMAL. A tap
	 * on SELECT reopens the panel and sets CLICK. SELECT is set only when an item is picked from a
	 * panel.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_CLICK = 1;
	public static final int STATE_SELECT = 2;

	protected SingleLayoutListView baseListView;
	/**
	 * The page most recently requested. Refresh resets it to 1 and load more raises it before
	 * sending. DataListHandler reads this shared value, not the page its own request asked for.
	 */
	int page = 1;

	private String keyBoard = "";
	private MyApplication application = null;

	/**
	 * These are static, so every instance shares them. initData fills them from the application
	 * object, and each request and each launched screen reads them.
	 */
	private static String username = "";
	private static String rootPath = "";
	/**
	 * Static, and holds the JSON object of the last tapped row.
	 */
	public static JSONObject carsInfo;

	/**
	 * One state per tab, in the order brand, price, age, mileage, more. A panel-opening branch in
	 * onClick returns each other tab that is in CLICK to NORMAL, but leaves a SELECT tab as it is.
	 */
	public int TV1_ONCLICK_STATE = STATE_NORMAL;
	public int TV2_ONCLICK_STATE = STATE_NORMAL;
	public int TV3_ONCLICK_STATE = STATE_NORMAL;
	public int TV4_ONCLICK_STATE = STATE_NORMAL;
	public int TV5_ONCLICK_STATE = STATE_NORMAL;

	/**
	 * Replaced on every loadList call, so it always carries the type of the latest request.
	 */
	private DataListHandler handler = null;
	private ICarsInvoke carsInvoke = new CarsInvokeImpl();
	private carListAdapter adapter = null;
	/**
	 * Passed to the row adapter and to the detail screen.
	 */
	String urltype = "xiaoshou";

	String[] ARR = { "标致", "奥迪", "起亚", "本田" };

	private String carBrand = "";
	private String carchexi = "";
	private String carPQL = "";
	private String carAge = "";
	private String carMileAge = "";
	private String carPrice1 = "";
	private String carPrice2 = "";
	private String carState = "";

	private getCarBrandHandler handler_getBrand = null;
	private getCarSeriesHandler handler_getSeries = null;

	/**
	 * Filled with the comma-separated brand reply and series reply. They are read only when the
	 * brand or series list is built.
	 */
	String[] brandarr = { "" };
	String[] cheXiarr = { "" };
	String[] pricearr = { "" };


	/**
	 * Index 0 clears the filter. The price listener splits the other labels on the space and the
	 * dash to get the two bounds it sends.
	 */
	private String[] carPriceArr = { "不限", "5 万元以下", "5-10 万", "10-20 万",
			"20-30 万", "30-40 万", "40-50 万", "50 万以上" };

	private String[] carAgeArr = { "不限", "1 年以内", "1-3 年", "3-5 年", "5-8 年",
			"8 年以上" };

	private String[] carMileAgeArr = { "不限", "1 万公里以内", "1-3 万公里",
			"3-5 万公里", "5-8 万公里", "8-10 万公里", "10-20 万公里", "20 万公里以上" };


	/**
	 * Returns a new empty list on each call. The adapters built in init and in DataListHandler
	 * each start with their own list.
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
	 * A refresh always starts again from page 1 and uses type 1, so the handler replaces rows
	 * instead of appending them.
	 */
	public void onListRefresh() {
		page = 1;
		loadList(1, page);
	}

	/**
	 * page is raised before the request; DataListHandler lowers it again if the request fails.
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
	 * Must run after init has set application. carState comes from the "state" extra and is sent
	 * as the "zhuangtai" parameter.
	 */
	public void initData() {
		Intent intent = getIntent();
		username = application.getUsername();
		rootPath = application.getServerPath();
		carState = intent.getStringExtra("state");
	}

	/**
	 * Binds the five tabs and the filter button to onClick. loadList reads edtKeyBoard, so this
	 * must run before the first load.
	 */
	public void initBars() {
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

		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);
		initLayout_filter_keyBoard = (LinearLayout) findViewById(R.id.initLayout_filter_keyBoard);
		initLayout_filter_keyBoard.setVisibility(View.GONE);
		edtKeyBoard = (EditText) findViewById(R.id.edt_list_filter_keyBoard);
		btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(this);

	}

	/**
	 * Every current filter field goes into the request. An unset filter is sent as an empty
	 * string, and the keyword is read from the text box at send time. The type is 1 for refresh
	 * and 2 for load more.
	 */
	public void loadList(int type, int page) {
		keyBoard = edtKeyBoard.getText() + "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("clpp", carBrand);
		params.put("price1", carPrice1);
		params.put("price2", carPrice2);
		params.put("clcx", carchexi);
		params.put("spnf", carAge);
		params.put("pql", carPQL);
		params.put("xslc", carMileAge);
		params.put("keywordvalue", keyBoard);
		params.put("zhuangtai", carState);
		params.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
		params.put("page", String.valueOf(page));
		// A new handler on the main looper, so handleMessage runs on the UI thread and can touch
		// views.
		handler = new DataListHandler(getMainLooper(), type);

		carsInvoke.getCarList_Sale(rootPath, handler, params);

		// The brand list is requested again with every list load, using the same parameter map.
		// Its reply only replaces brandarr.
		handler_getBrand = new getCarBrandHandler();
		carsInvoke.getCarPinpai(rootPath, handler_getBrand, params);
	}

	/**
	 * In each tab case, the tab's own state is handled first. Then the other panels are hidden and
	 * any other tab left in CLICK is reset.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnright:
			Intent intent = new Intent(this, MainCountActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("rootPath", rootPath);
			intent.putExtra("targetId", "2");
			startActivity(intent);
			break;
		// No filter field changes here. The refresh picks up the keyword because loadList reads
		// edtKeyBoard.
		case R.id.btn_filter:
			onListRefresh();
			break;
		case R.id.txtPinpai:
			// initViewsBrand runs in every branch, so the brand list is rebuilt from the latest
			// brandarr each time it is shown.
			if (TV1_ONCLICK_STATE == STATE_NORMAL) {
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = STATE_CLICK;
			} else if (TV1_ONCLICK_STATE == STATE_CLICK) {
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = STATE_NORMAL;
				tv1.setText("品牌");
				carBrand = "";
				carchexi = "";
				onListRefresh();
			} else if (TV1_ONCLICK_STATE == STATE_SELECT) {
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = STATE_CLICK;
			}
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_keyBoard.setVisibility(View.GONE);
			// Only tabs in CLICK, meaning their panel is open, are reset. A tab in SELECT keeps
			// its highlight and label.
			if (TV5_ONCLICK_STATE == STATE_CLICK) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV2_ONCLICK_STATE == STATE_CLICK) {
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV3_ONCLICK_STATE == STATE_CLICK) {
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV4_ONCLICK_STATE == STATE_CLICK) {
				tv4.setSelected(false);
				TV4_ONCLICK_STATE = STATE_NORMAL;
			}
			break;
		case R.id.txtPrice:
			if (TV2_ONCLICK_STATE == STATE_NORMAL) {
				initViewForCarPrice();
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE = STATE_CLICK;
			} else if (TV2_ONCLICK_STATE == STATE_CLICK) {
				initLayout_filter_CarPrice.setVisibility(View.GONE);
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = STATE_NORMAL;
				tv2.setText("价格");
				carPrice1 = "";
				carPrice2 = "";
				onListRefresh();
			} else if (TV2_ONCLICK_STATE == STATE_SELECT) {
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE = STATE_CLICK;
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_keyBoard.setVisibility(View.GONE);
			if (TV1_ONCLICK_STATE == STATE_CLICK) {
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV5_ONCLICK_STATE == STATE_CLICK) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV3_ONCLICK_STATE == STATE_CLICK) {
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV4_ONCLICK_STATE == STATE_CLICK) {
				tv4.setSelected(false);
				TV4_ONCLICK_STATE = STATE_NORMAL;
			}
			break;
		case R.id.txtCarAge:
			if (TV3_ONCLICK_STATE == STATE_NORMAL) {
				initViewForCarAge();
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE = STATE_CLICK;
			} else if (TV3_ONCLICK_STATE == STATE_CLICK) {
				initLayout_filter_carAge.setVisibility(View.GONE);
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = STATE_NORMAL;
				tv3.setText("车龄");
				carAge = "";
				onListRefresh();
			} else if (TV3_ONCLICK_STATE == STATE_SELECT) {
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE = STATE_CLICK;
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_keyBoard.setVisibility(View.GONE);
			if (TV1_ONCLICK_STATE == STATE_CLICK) {
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV2_ONCLICK_STATE == STATE_CLICK) {
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV4_ONCLICK_STATE == STATE_CLICK) {
				tv4.setSelected(false);
				TV4_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV5_ONCLICK_STATE == STATE_CLICK) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = STATE_NORMAL;
			}
			break;
		case R.id.txtMileAge:
			if (TV4_ONCLICK_STATE == STATE_NORMAL) {
				initViewForCarMileAge();
				initLayout_filter_mileAge.setVisibility(View.VISIBLE);
				tv4.setSelected(true);
				TV4_ONCLICK_STATE = STATE_CLICK;
			} else if (TV4_ONCLICK_STATE == STATE_CLICK) {
				initLayout_filter_mileAge.setVisibility(View.GONE);
				TV4_ONCLICK_STATE = STATE_NORMAL;
				tv4.setSelected(false);
				tv4.setText("里程");
				carMileAge = "";
				onListRefresh();
			} else if (TV4_ONCLICK_STATE == STATE_SELECT) {
				initLayout_filter_mileAge.setVisibility(View.VISIBLE);
				tv4.setSelected(true);
				TV4_ONCLICK_STATE = STATE_CLICK;
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_keyBoard.setVisibility(View.GONE);
			if (TV1_ONCLICK_STATE == STATE_CLICK) {
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV2_ONCLICK_STATE == STATE_CLICK) {
				tv2.setSelected(false);
				TV2_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV3_ONCLICK_STATE == STATE_CLICK) {
				tv3.setSelected(false);
				TV3_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV5_ONCLICK_STATE == STATE_CLICK) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE = STATE_NORMAL;
			}
			break;
		// The keyword tab has no SELECT state and clears no filter when closed. The typed text
		// stays in the box and is still sent by later loads.
		case R.id.txtMore:
			if (TV5_ONCLICK_STATE == STATE_NORMAL) {
				initLayout_filter_keyBoard.setVisibility(View.VISIBLE);
				TV5_ONCLICK_STATE = STATE_CLICK;
				tv5.setSelected(true);
			} else if (TV5_ONCLICK_STATE == STATE_CLICK) {
				initLayout_filter_keyBoard.setVisibility(View.GONE);
				TV5_ONCLICK_STATE = STATE_NORMAL;
				tv5.setSelected(false);
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			// Tabs 1–4 lose their highlight here even in SELECT, yet their SELECT state and filter
			// values are kept.
			tv1.setSelected(false);
			tv2.setSelected(false);
			tv3.setSelected(false);
			tv4.setSelected(false);
			// A tab whose panel was open goes back to NORMAL, so its next tap opens the panel again.
			if (TV1_ONCLICK_STATE == STATE_CLICK) {
				TV1_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV2_ONCLICK_STATE == STATE_CLICK) {
				TV2_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV3_ONCLICK_STATE == STATE_CLICK) {
				TV3_ONCLICK_STATE = STATE_NORMAL;
			}
			if (TV4_ONCLICK_STATE == STATE_CLICK) {
				TV4_ONCLICK_STATE = STATE_NORMAL;
			}
			break;
		default:
			break;
		}
	}

	TextView tv1, tv2, tv3, tv4, tv5;
	Button btn_filter;
	EditText edtKeyBoard;
	LinearLayout initLayout_filter_CarBrands;
	LinearLayout initLayout_filter_CarPrice;
	LinearLayout initLayout_filter_carAge;
	LinearLayout initLayout_filter_mileAge;
	LinearLayout initLayout_filter_keyBoard;
	LinearLayout initLayout_filter_listHint;

	private ClearEditText mClearEditText;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private List<SortModel> sourceDataList1;
	private List<SortModel> sourceDataList2;
	private SideBar sideBar1;
	private SideBar sideBar2;
	private TextView clppAlert;
	private ListView sortListView1;
	private ListView sortListView2;
	private TextView carBrandFilter_noFilter;

	private SortAdapter sortAdapter1;
	private SortAdapter sortAdapter2;

	/**
	 * A comma-separated reply becomes the brand array. For example, "a,b" becomes two entries.
	 * Whitespace is trimmed only at the two ends of the whole string.
	 */
	public void getMyBrand(String strs) {
		brandarr = strs.trim().split(",");
	}

	/**
	 * Unlike brands, the series reply is shown at once: it is split and the series list is built
	 * from it right away.
	 */
	public void getMyCheXi(String strs) {
		cheXiarr = strs.trim().split(",");
		initViewsSeries(cheXiarr);
	}

	/**
	 * Only the brand is sent. The reply goes to getCarSeriesHandler, then getMyCheXi, then
	 * initViewsSeries.
	 */
	public void loadCheXi(String clpp) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("clpp", clpp);
		handler_getSeries = new getCarSeriesHandler();
		carsInvoke.getCarCheXi(rootPath, handler_getSeries, map);
	}

	private ListView lstvPrice;

	/**
	 * The adapter and listener are set again each time the price tab opens from NORMAL. Every
	 * choice closes the panel and reloads page 1.
	 */
	private void initViewForCarPrice() {
		lstvPrice = (ListView) findViewById(R.id.lst_price);
		lstvPrice.setAdapter(new ArrayAdapter<String>(this,
				R.layout.layout_filter_list_item, R.id.tv_item, carPriceArr));
		lstvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					tv2.setText("价格");
					carPrice1 = "";
					carPrice2 = "";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_NORMAL;
					tv2.setSelected(false);
				}
				// Its label has no dash, so its bounds are set directly as "0" and "5".
				if (position == 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "0";
					carPrice2 = "5";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);
				}
				// Middle entries are parsed from the label. Position 3, "10-20 万", splits on the
				// space into "10-20", then on the dash into "10" and "20".
				if (1 < position && position < carPriceArr.length - 1) {
					tv2.setText(carPriceArr[position]);
					String[] starr1 = carPriceArr[position].split(" ");
					String[] starr2 = starr1[0].split("-");
					carPrice1 = starr2[0];
					carPrice2 = starr2[1];
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);
				}
				// The last label has no dash either, so it gets "50" and "9999".
				if (position == carPriceArr.length - 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "50";
					carPrice2 = "9999";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);
				}
				initLayout_filter_CarPrice.setVisibility(View.GONE);
			}
		});
	}

	private ListView lstvCarAge;

	/**
	 * Age is sent as a single "low-high" string in carAge, not as two fields like price.
	 */
	private void initViewForCarAge() {
		lstvCarAge = (ListView) findViewById(R.id.lst_carAge);
		lstvCarAge.setAdapter(new ArrayAdapter<String>(this,
				R.layout.layout_filter_list_item, R.id.tv_item, carAgeArr));
		lstvCarAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					tv3.setText("车龄");
					tv3.setSelected(false);
					carAge = "";
					onListRefresh();
					TV3_ONCLICK_STATE = STATE_NORMAL;
				} else if (position == 1) {
					tv3.setText(carAgeArr[position]);
					carAge = "0-1";
					onListRefresh();
					TV3_ONCLICK_STATE = STATE_SELECT;
					tv3.setSelected(true);
				} else if (1 < position && position < carAgeArr.length - 1) {
					tv3.setText(carAgeArr[position]);
					String[] starr2 = carAgeArr[position].split(" ");
					carAge = starr2[0];
					onListRefresh();
					TV3_ONCLICK_STATE = STATE_SELECT;
					tv3.setSelected(true);
				} else {
					tv3.setText(carAgeArr[position]);
					String[] starr2 = carAgeArr[position].split(" ");
					carAge = starr2[0] + "-" + "2222";
					onListRefresh();
					TV3_ONCLICK_STATE = STATE_SELECT;
					tv3.setSelected(true);
				}
				initLayout_filter_carAge.setVisibility(View.GONE);
			}
		});
	}

	private ListView lstvMile;

	/**
	 * Mileage uses the same single-string form as age, held in carMileAge.
	 */
	private void initViewForCarMileAge() {
		lstvMile = (ListView) findViewById(R.id.lst_mileAge);
		lstvMile.setAdapter(new ArrayAdapter<String>(this,
				R.layout.layout_filter_list_item, R.id.tv_item, carMileAgeArr));
		lstvMile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					tv4.setText("里程");
					tv4.setSelected(false);
					carMileAge = "";
					onListRefresh();
					TV4_ONCLICK_STATE = STATE_NORMAL;
					tv4.setSelected(false);
				} else if (position == 1) {
					tv4.setText(carMileAgeArr[position]);
					carMileAge = "0-1";
					onListRefresh();
					TV4_ONCLICK_STATE = STATE_SELECT;
					tv4.setSelected(true);
				} else if (1 < position && position < carMileAgeArr.length - 1) {
					tv4.setText(carMileAgeArr[position]);
					String[] starr3 = carMileAgeArr[position].split(" ");
					carMileAge = starr3[0];
					onListRefresh();
					TV4_ONCLICK_STATE = STATE_SELECT;
					tv4.setSelected(true);
				} else {
					tv4.setText(carMileAgeArr[position]);
					String[] starr3 = carMileAgeArr[position].split(" ");
					carMileAge = starr3[0] + "-" + "9999";
					onListRefresh();
					TV4_ONCLICK_STATE = STATE_SELECT;
					tv4.setSelected(true);
				}
				initLayout_filter_mileAge.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Clears brand and series together and reloads. The tab goes back to its default label, closed
	 * and NORMAL. Used by the no-filter text and by picking the "所有品牌" entry.
	 */
	public void noFilter() {
		carBrand = "";
		carchexi = "";
		onListRefresh();
		tv1.setText("品牌");
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		TV1_ONCLICK_STATE = STATE_NORMAL;
		tv1.setSelected(false);
	}

	/**
	 * Builds the brand list from brandarr as it was when the tab was tapped, sorted by pinyin. A
	 * brand reply that arrives later is not shown until the tab is opened again.
	 */
	private void initViewsBrand() {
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

		sourceDataList1 = filledData(brandarr);
		Collections.sort(sourceDataList1, pinyinComparator);
		sortAdapter1 = new SortAdapter(this, sourceDataList1);
		sortListView1.setAdapter(sortAdapter1);

		sortListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a brand sets carBrand right away but does not reload. The reload happens
				// only when a series is picked or when noFilter runs.
				carBrand = ((SortModel) sortAdapter1.getItem(position))
						.getName();
				if (!carBrand.equals("所有品牌")) {
					clppAlert.setVisibility(View.VISIBLE);
					clppAlert.setText("当前品牌:" + carBrand);
					loadCheXi(carBrand);
				} else {
					noFilter();
				}
			}
		});
		// Typing in the search box filters the brand list only, through filterData1 over
		// sourceDataList1. It does not touch the car request.
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
	 * Called from the series reply. It shows the series section and replaces the series list with
	 * the new data.
	 */
	private void initViewsSeries(String[] data) {
		findViewById(R.id.fg_select_cx).setVisibility(View.VISIBLE);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the "所有车系" entry sends an empty series, so the list is filtered by brand
				// alone. Either way, page 1 reloads.
				carchexi = ((SortModel) sortAdapter2.getItem(position))
						.getName();
				if (!carchexi.equals("所有车系")) {
					onListRefresh();
				} else {
					carchexi = "";
					onListRefresh();
				}
				// The tab shows the chosen brand and enters SELECT, so the next tap reopens the
				// panel instead of clearing the filter.
				tv1.setText(carBrand);
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				TV1_ONCLICK_STATE = STATE_SELECT;
			}
		});
	}

	/**
	 * The section letter is the first pinyin letter in upper case. Anything outside A–Z, and an
	 * empty name, is grouped under "#".
	 */
	private List<SortModel> filledData(String[] data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data[i]);
			String pinyin = characterParser.getSpelling(data[i]);
			// Only the first letter of the spelling is used, in upper case. For example, a
			// spelling starting with "b" gives "B".
			String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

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
	 * An item matches if the typed text appears in its name or starts its pinyin. An empty filter
	 * shows the full list; sorting it then reorders sourceDataList1 itself.
	 */
	private void filterData1(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = sourceDataList1;
		} else {
			filterDataList.clear();
			for (SortModel sortModel : sourceDataList1) {
				String name = sortModel.getName();
				// Both checks are case-sensitive. The name check matches anywhere in the name,
				// while the spelling check must match from the start.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr)) {
					filterDataList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDataList, pinyinComparator);
		sortAdapter1.updateListView(filterDataList);
	}

	/**
	 * Completes one list request: it ends the pull-to-refresh or load-more indicator, then shows
	 * an error or merges the rows. The type it was built with decides between replacing and
	 * appending.
	 */
	class DataListHandler extends Handler {
		private int type = 0;

		public DataListHandler(Looper looper, int type) {
			super(looper);
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The indicator is ended first, so it stops even when the reply is an error or bad
			// JSON.
			if (2 == this.type) {
				onLoadMoreComplete();
			}
			if (1 == this.type) {
				onRefreshComplete();
			}
			// Anything other than what == 1 is a failure, and msg.obj is shown as the message.
			if (1 != msg.what) {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (2 == this.type) {
					page--;
				}
				Toast.makeText(ListSalesActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj == null) {
				Toast.makeText(ListSalesActivity.this, "异常数据包",
						Toast.LENGTH_SHORT).show();
			} else {
				List<JSONObject> datalist = new ArrayList<JSONObject>();
				// total is the row count before this reply, and it sets the final scroll position.
				// A refresh forces it to 0 and turns load more back on. A short page can then turn
				// it off again.
				int total = 0;
				if (adapter != null && adapter.getDatalist() != null) {
					total = adapter.getDatalist().size();
				}
				if (1 == this.type) {
					total = 0;
					baseListView.setCanLoadMore(true);
				}

				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					JSONArray arr = json.getJSONArray("TableInfo");
					// Any page shorter or longer than PAGE_SIZE stops automatic load more. For
					// example, 7 rows with a page size of 10 marks this page as the last.
					if (arr.length() != Constant.PAGE_SIZE) {
						baseListView.setCanLoadMore(false);
					}

					// An empty result on page 1 swaps the list for the hint view and returns, so
					// the adapter keeps its old rows.
					if (arr.length() == 0 && page == 1) {
						initLayout_filter_listHint.setVisibility(View.VISIBLE);
						baseListView.setVisibility(View.GONE);
						return;
					} else {
						baseListView.setVisibility(View.VISIBLE);
						initLayout_filter_listHint.setVisibility(View.GONE);
					}
					for (int i = 0; i < arr.length(); i++) {
						datalist.add((JSONObject) arr.get(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (2 == this.type) {
						page--;
					}
					Toast.makeText(ListSalesActivity.this, "异常数据包",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Created on the first successful reply, with a new empty list. Later replies
				// reuse it.
				if (adapter == null) {
					adapter = new carListAdapter(ListSalesActivity.this,
							getDataList(), urltype,
							application.getServerName());
				}

				// Load more appends to the adapter's own list. If the adapter is still empty after
				// that, the hint is shown.
				if (2 == this.type) {
					adapter.getDatalist().addAll(datalist);
					adapter.notifyDataSetChanged();

					if (adapter.getCount() == 0) {
						initLayout_filter_listHint.setVisibility(View.VISIBLE);
						baseListView.setVisibility(View.GONE);
					}
				} else {
					// A refresh replaces the whole list, which drops rows from earlier pages.
					adapter.setDatalist(datalist);
					adapter.notifyDataSetChanged();
				}

				// The adapter and the row click listener are set again after every successful
				// reply.
				baseListView.setAdapter(adapter);
				baseListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long _id) {

								// The adapter index is taken as position minus one. A tap at
								// position 3 reads item 2.
								carsInfo = (JSONObject) adapter
										.getItem((position - 1));
								String id = JsonUtil.getString(carsInfo, "id");
								String picurl = JsonUtil.getString(carsInfo,
										"picurl");

								Intent i = new Intent();
								i.putExtra("username", username);
								i.putExtra("rootPath", rootPath);
								i.putExtra("urltype", urltype);
								i.putExtra("picurl_Th", picurl);
								i.putExtra("id", id);
								i.setClass(ListSalesActivity.this,
										CarViewActivity2.class);
								startActivity(i);

							}
						});
				// After a load more with 10 earlier rows, this selects index 9, the last row
				// loaded before. After a refresh, total is 0, so this passes -1.
				baseListView.setSelection(total - 1);
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_list_main_all;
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
		return getResources().getString(R.string.string_main_SaleGuanLi);
	}

	@Override
	protected void initRight() {
		ImageView btnRight = (ImageView) findViewById(R.id.btnright);
		btnRight.setOnClickListener(this);
	}

	/**
	 * Order matters: application must be set before initData, and initBars must run before the
	 * first loadList. Every filter panel starts hidden.
	 */
	@Override
	protected void init() {
		application = (MyApplication) getApplication();
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_car_fragment);
		baseListView.setAdapter(new carListAdapter(this, getDataList()));
		initLayout_filter_CarBrands = (LinearLayout) findViewById(R.id.initLayout_filter_CarBrands);
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		initLayout_filter_CarPrice = (LinearLayout) findViewById(R.id.initLayout_filter_CarPrice);
		initLayout_filter_CarPrice.setVisibility(View.GONE);
		initLayout_filter_carAge = (LinearLayout) findViewById(R.id.initLayout_filter_carAge);
		initLayout_filter_carAge.setVisibility(View.GONE);
		initLayout_filter_mileAge = (LinearLayout) findViewById(R.id.initLayout_filter_mileAge);
		initLayout_filter_mileAge.setVisibility(View.GONE);
		initLayout_filter_keyBoard = (LinearLayout) findViewById(R.id.initLayout_filter_keyBoard);
		initLayout_filter_keyBoard.setVisibility(View.GONE);

		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);
		initData();
		initBars();
		// The first load is a refresh of page 1 with all filters empty, except for carState from
		// the intent.
		loadList(1, page);

		baseListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onListRefresh();
			}
		});
		baseListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onListLoadMore();
			}
		});
		baseListView.setCanLoadMore(getCanLoadMore());
		baseListView.setCanRefresh(getCanRefresh());
		baseListView.setAutoLoadMore(true);
		baseListView.setMoveToFirstItemAfterRefresh(false);
		baseListView.setDoRefreshOnUIChanged(false);
	}

	/**
	 * Built with no looper, so it uses the looper of the thread that creates it, which is the UI
	 * thread in loadList. The reply's text becomes brandarr.
	 */
	@SuppressLint("HandlerLeak")
	class getCarBrandHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strs = msg.obj.toString();
			getMyBrand(strs);
		}
	}

	/**
	 * Same as the brand handler, but the reply goes to getMyCheXi, which shows the series list
	 * straight away.
	 */
	@SuppressLint("HandlerLeak")
	class getCarSeriesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strs = msg.obj.toString();
			getMyCheXi(strs);
		}
	}

}
