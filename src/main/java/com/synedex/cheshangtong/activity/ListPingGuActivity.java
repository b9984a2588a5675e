/*
 * Shows a paged list of cars from the server and lets the user narrow it with five filter tabs:
 * brand with series, price, age, mileage and a free-text keyword. Every filter change ends in
 * onListRefresh, which resets the page and calls loadList. loadList packs all current filter
 * fields into one parameter map and starts both the car-list request and a brand-list request
 * through carsInvoke. Replies arrive on Handler subclasses: DataListHandler replaces or extends
 * the rows of carListAdapter, the brand handler stores names that the brand panel is later built
 * from, and the series handler builds the series panel. Each tab keeps a NORMAL, CLICK or SELECT
 * state that decides what a tap on it does.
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

public class ListPingGuActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is the last page requested; a failed load-more takes it back. onListRefresh resets it to 1.
	 */
	int page = 1;
	private String keyBoard = "";
	private MyApplication application = null;
	/**
	 * A tab is STATE_NORMAL while its panel is closed with no value chosen, STATE_CLICK while its
	 * panel is open, and STATE_SELECT after a value was picked in the panel; onClick reads these
	 * to decide what a tap does. TV5 only ever takes NORMAL or CLICK in the code below.
	 */
	public int TV1_ONCLICK_STATE = 0;
	public int TV2_ONCLICK_STATE = 0;
	public int TV3_ONCLICK_STATE = 0;
	public int TV4_ONCLICK_STATE = 0;
	public int TV5_ONCLICK_STATE = 0;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_CLICK = 1;
	public static final int STATE_SELECT = 2;
	private DataListHandler handler = null;
	private ICarsInvoke carsInvoke = new CarsInvokeImpl();	
	protected SingleLayoutListView baseListView;
	private carListAdapter adapter = null;
	/**
	 * Set to the tapped row just before the detail screen is started; being static, it outlives
	 * this activity instance.
	 */
	public static JSONObject carsInfo;
	/**
	 * Filled by initData and sent with every list request and to the count screen; static, so all
	 * instances of this activity share it.
	 */
	private static String username = "";
	private static String rootPath = "";

	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	TextView tv5;
	/**
	 * Passed to carListAdapter and to the detail screen as its "urltype" extra.
	 */
	String urltype = "pinggu";
	String[] ARR = { "标致", "奥迪", "起亚", "本田" };

	/**
	 * Every filter value below is a string, with empty meaning no filter. loadList sends them as
	 * they are, so a panel handler must set them before it calls onListRefresh.
	 */
	private String carBrand = "";
	private String carchexi = "";
	private String carPQL = "";
	private String carAge = "";
	private String carMileAge = "";
	private String carPrice1 = "";
	private String carPrice2 = "";
	LinearLayout initLayout_filter_CarBrands;
	private String carState = "";

	LinearLayout initLayout_filter_CarPrice;
	LinearLayout initLayout_filter_carAge;
	LinearLayout initLayout_filter_mileAge;
	LinearLayout initLayout_filter_keyBoard;
	LinearLayout initLayout_filter_listHint;

	Button btn_filter;
	EditText edtKeyBoard;
	private getCarBrandHandler handler_getBrand = null;
	private getCarSeriesHandler handler_getSeries = null;
	/**
	 * Overwritten by each brand reply through getMyBrand; until a reply arrives, the brand panel
	 * is built from this one empty name.
	 */
	String[] brandarr = { "" };
	String[] cheXiarr = { "" };
	String[] pricearr = { "" };
	/**
	 * The price, age and mileage handlers parse these entries by position, so middle entries must
	 * keep the shape "low-high", then one space, then the unit.
	 */
	private String[] carPriceArr = { "不限", "5 万元以下", "5-10 万", "10-20 万", "20-30 万", "30-40 万", "40-50 万", "50 万以上" };
	private String[] carAgeArr = { "不限", "1 年以内", "1-3 年", "3-5 年", "5-8 年", "8 年以上" };
	private String[] carMileAgeArr = { "不限", "1 万公里以内", "1-3 万公里", "3-5 万公里", "5-8 万公里", "8-10 万公里", "10-20 万公里", "20 万公里以上" };

	private ListView lstvPrice;
	private ListView lstvCarAge;
	private ListView lstvMile;

	// 品牌筛选。
	/*----------start---------*/
	private TextView clppAlert;
	private TextView carBrandFilter_noFilter;
	private ListView sortListView1;
	private ListView sortListView2;
	private SideBar sideBar1;
	private SideBar sideBar2;
	private SortAdapter sortAdapter1;
	private SortAdapter sortAdapter2;
	private ClearEditText mClearEditText;

	private CharacterParser characterParser;
	private List<SortModel> sourceDataList1;
	private List<SortModel> sourceDataList2;
	private PinyinComparator pinyinComparator;
	/*----------end---------*/

	public List<JSONObject> getDataList() {
		// Returns a new empty list on each call, used as the starting rows whenever a
		// carListAdapter is created.
		return new ArrayList<JSONObject>();
	}

	public boolean getCanLoadMore() {// 是否包含加载更多
		return true;
	}

	public boolean getCanRefresh() {// 是否包含刷新
		return true;
	}

	@Override
	protected int getLayoutResId() {// 布局layout文件
		return R.layout.fragment_list_main_all;
	}

	@Override
	protected int getBtnLeftId() {// 左边按钮ID,没有返回0
		return R.id.btnleft;
	}

	@Override
	protected int getTxtTitleId() {// TextView标题的ID
		return R.id.txttitle;
	}

	@Override
	protected String setTitle() {// 标题文字
		return this.getResources().getString(R.string.string_main_pingGuGuanLi);
	}

	public void onListRefresh() {
		// A refresh always restarts at page 1 and uses request type 1, which tells DataListHandler
		// to replace the rows instead of appending them.
		page = 1;
		loadList(1, page);
	}

	public void onListLoadMore() {
		// Moves to the next page before the request and passes type 2, so the reply is appended to
		// the rows already shown.
		page++;
		loadList(2, page);
	}

	public void onRefreshComplete() {
		baseListView.onRefreshComplete();
	}

	public void onLoadMoreComplete() {
		baseListView.onLoadMoreComplete();
	}

	public void initData() {
		Intent intent = getIntent();
		// Reads from application, so application must be assigned first, as init does at its top.
		username = application.getUsername();
		rootPath = application.getServerPath();
		// carState is null when the intent has no "state" extra, and is then put into the request
		// map as null.
		carState = intent.getStringExtra("state");
	}

	@Override
	protected void initRight() {
		ImageView btnRight = ((ImageView) findViewById(R.id.btnright));
		btnRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		application = ((MyApplication) getApplication());
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_car_fragment);		
		// Starts the list with an empty three-argument adapter; the adapter field stays null until
		// the first successful reply creates a four-argument one.
		baseListView.setAdapter(new carListAdapter(
				ListPingGuActivity.this,
				this.getDataList()
				));
		// 初始化品牌筛选
		initLayout_filter_CarBrands = (LinearLayout) findViewById(R.id.initLayout_filter_CarBrands);
		initLayout_filter_CarBrands.setVisibility(View.GONE);

		// 初始化指导价格 筛选
		initLayout_filter_CarPrice = (LinearLayout) findViewById(R.id.initLayout_filter_CarPrice);
		initLayout_filter_CarPrice.setVisibility(View.GONE);

		// 初始化车龄筛选
		initLayout_filter_carAge = (LinearLayout) findViewById(R.id.initLayout_filter_carAge);
		initLayout_filter_carAge.setVisibility(View.GONE);

		// 初始化里程筛选
		initLayout_filter_mileAge = (LinearLayout) findViewById(R.id.initLayout_filter_mileAge);
		initLayout_filter_mileAge.setVisibility(View.GONE);

		// 初始化键盘输入筛选
		initLayout_filter_keyBoard = (LinearLayout) findViewById(R.id.initLayout_filter_keyBoard);
		initLayout_filter_keyBoard.setVisibility(View.GONE);

		// 初始化查询结果提示
		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);

		application = (MyApplication) getApplication();

		// The order matters: initData sets username, rootPath and carState, and initBars binds
		// edtKeyBoard, and loadList reads all of these right after.
		initData();
		initBars();
		// page is still 1 here, so the first load behaves as a refresh.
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

		// DataListHandler turns load-more off when a page comes back short and turns it on again
		// on each refresh.
		baseListView.setCanLoadMore(getCanLoadMore());
		baseListView.setCanRefresh(getCanRefresh());
		baseListView.setAutoLoadMore(true);
		baseListView.setMoveToFirstItemAfterRefresh(false);
		baseListView.setDoRefreshOnUIChanged(false);
	}

	/**
	 * 获取品牌
	 * 
	 * @param strs
	 */
	public void getMyBrand(String strs) {
		// Trims the whole reply, then splits it on commas: "A,B,C" gives three names. Only outer
		// whitespace is trimmed, so " A, B" gives "A" and " B". An empty reply gives one empty
		// name, since splitting "" returns a single empty element.
		brandarr = strs.trim().split(",");
	}

	/**
	 * 获取车系。
	 * 
	 * @param strs
	 */
	public void getMyCheXi(String strs) {
		// Series are shown at once: the series panel is rebuilt and made visible as soon as this
		// reply arrives, while brands wait for the next tap on the brand tab.
		cheXiarr = strs.trim().split(",");
		initViewsSeries(cheXiarr);
	}

	/**
	 * 为品牌筛选段加载车系。
	 * 
	 * @param clpp
	 */
	public void loadCheXi(String clpp) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the brand is sent; the reply goes to getCarSeriesHandler, which passes it to
		// getMyCheXi.
		map.put("clpp", clpp);
		handler_getSeries = new getCarSeriesHandler();
		carsInvoke.getCarCheXi(rootPath, handler_getSeries, map);
	}

	/**
	 * 加载价格
	 */
	private void initViewForCarPrice() {
		lstvPrice = (ListView) findViewById(R.id.lst_price);
		// The adapter and click listener are rebuilt each time the price tab opens from NORMAL.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_filter_list_item, R.id.tv_item, carPriceArr);
		lstvPrice.setAdapter(adapter);
		lstvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 重置
				if (position == 0) {
					tv2.setText("价格");
					carPrice1 = "";
					carPrice2 = "";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_NORMAL;
					tv2.setSelected(false);
				}
				// The first real entry has no dash to parse, so its bounds are set directly to 0
				// and 5.
				if (position == 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "0";
					carPrice2 = "5";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);
					// 中间段的处理
				}
				// Middle entries are parsed from their text: "10-20 万" splits on the space into
				// "10-20", then on the dash into "10" and "20".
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
				// The last entry has no upper number, so 50 is the lower bound and 9999 the upper.
				if (position == carPriceArr.length - 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "50";
					carPrice2 = "9999";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);
				}
				// Every choice closes the panel; the refresh has already started in the branch
				// above.
				initLayout_filter_CarPrice.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载车龄选择列表
	 */
	private void initViewForCarAge() {
		lstvCarAge = (ListView) findViewById(R.id.lst_carAge);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_filter_list_item, R.id.tv_item, carAgeArr);
		lstvCarAge.setAdapter(adapter);
		lstvCarAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Age is sent as one "low-high" string in spnf; position 0 clears it and puts the
				// tab back to NORMAL.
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
					carAge = starr2[0] + "-2222";
					onListRefresh();
					TV3_ONCLICK_STATE = STATE_SELECT;
					tv3.setSelected(true);
				}
				initLayout_filter_carAge.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载公里数选择
	 */
	private void initViewForCarMileAge() {
		lstvMile = (ListView) findViewById(R.id.lst_mileAge);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_filter_list_item, R.id.tv_item, carMileAgeArr);
		lstvMile.setAdapter(adapter);
		lstvMile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Mileage follows the age pattern and is sent as one "low-high" string in xslc.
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
					carMileAge = starr3[0] + "-9999";
					onListRefresh();
					TV4_ONCLICK_STATE = STATE_SELECT;
					tv4.setSelected(true);
				}
				initLayout_filter_mileAge.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 异步加载列表
	 * @param type
	 * @param page
	 */
	public void loadList(int type, int page) {
		// The keyword is read from the box when a request is made, not as it is typed, so any
		// refresh sends the current box text. Appending "" turns the Editable into a String.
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
		// The page parameter shadows the field; every caller shown passes the field itself.
		params.put("page", String.valueOf(page));

		// A new handler for each request carries that request's type, so a refresh and a load-more
		// that overlap each stop their own indicator. It is bound to the main looper, so its UI
		// work runs on the UI thread.
		handler = new DataListHandler(Looper.getMainLooper(), type);
		carsInvoke.getCarList_Pinggu(rootPath, handler, params);

		// The brand request gets the same parameter map, and is sent again on every list load.
		handler_getBrand = new getCarBrandHandler();
		carsInvoke.getCarPinpai(rootPath, handler_getBrand, params);
	}
	
	/**
	 * Handles one list reply. msg.what of 1 means success with JSON text in msg.obj; any other
	 * value means failure with a message in msg.obj. type 1 replaces the rows and type 2 appends.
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
			// The indicators are stopped before the outcome is checked, so they stop on success,
			// failure and parse errors alike.
			if (2 == type)
				onLoadMoreComplete();// 停止加载更多
			if (1 == type) {
				onRefreshComplete();// 停止刷新
			}
			if (1 != msg.what) {
				if (2 == type)
					page--;// 加载更多失败，页码退回
				// The failure message in msg.obj is shown as the toast text.
				Toast.makeText(ListPingGuActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json = null;
				if (null == msg.obj) {
					Toast.makeText(ListPingGuActivity.this, "异常数据包", Toast.LENGTH_SHORT).show();
				} else {
					List<JSONObject> datalist = new ArrayList<JSONObject>();
					// total is the row count before this reply. After 20 rows and a load-more,
					// total is 20 and setSelection(19) below keeps the last old row in view; a
					// refresh sets it to 0, so -1 is passed.
					int total = 0;
					if (null == adapter || null == adapter.getDatalist()) {
					} else
						total = adapter.getDatalist().size();
					
					if (1 == type) {
						total = 0;
						baseListView.setCanLoadMore(true);
					}
					try {
						json = new JSONObject(msg.obj.toString());
						JSONArray arr = json.getJSONArray("TableInfo");
						
						// A page with fewer rows than PAGE_SIZE marks the end and turns load-more
						// off; a full page leaves it as it was.
						if (arr.length() != Constant.PAGE_SIZE) {
							baseListView.setCanLoadMore(false);
						}
						// Reads the page field as it is when the reply arrives. An empty first
						// page shows the hint, hides the list and returns before the adapter is
						// touched, so the adapter keeps its previous rows.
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
						// A reply that is not the expected JSON counts as a failure: a load-more
						// moves page back, as on a failed request.
						if (2 == type)
							page--;
						Toast.makeText(ListPingGuActivity.this, "异常数据包", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Created on the first successful reply that gets past the empty-first-page
					// check.
					if (null == adapter) {
						adapter = new carListAdapter(ListPingGuActivity.this, getDataList(), urltype, application.getServerName());
					}
					
					if (2 == type) {
						// Load-more appends to the adapter's own list; a refresh swaps in the new
						// list.
						adapter.getDatalist().addAll(datalist);
						adapter.notifyDataSetChanged();
						// The adapter can still be empty here when it had no rows and a later page
						// came back empty.
						if (adapter.getCount() == 0) {
							initLayout_filter_listHint.setVisibility(View.VISIBLE);
							baseListView.setVisibility(View.GONE);
						}
					} else {
						adapter.setDatalist(datalist);
						adapter.notifyDataSetChanged();
					}
					
					// The adapter and the item listener are set again on every successful reply.
					baseListView.setAdapter(adapter);
					baseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
							// One is subtracted from the clicked list position to get the adapter
							// index.
							carsInfo = (JSONObject) adapter.getItem(position - 1);
							String id = JsonUtil.getString(carsInfo, "id");
							String picurl = JsonUtil.getString(carsInfo, "picurl");
							Intent intent = new Intent();
							intent.putExtra("urltype", urltype);
							intent.putExtra("id", id);
							intent.putExtra("picurl_Th", picurl);
							intent.setClass(ListPingGuActivity.this,CarViewActivity2.class);
							startActivity(intent);
						}
					});
					// Scrolls so the last row from before this reply stays in view; see total
					// above.
					baseListView.setSelection(total - 1);
				} // else
			}// else
		}
	}

	/**
	 * 初始化品牌
	 */
	public void noFilter() {
		// Clears brand and series and refreshes. It runs from the no-filter row and when the
		// "所有品牌" entry is picked.
		carBrand = "";
		carchexi = "";
		onListRefresh();
		tv1.setText("品牌");
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		TV1_ONCLICK_STATE = STATE_NORMAL;
		tv1.setSelected(false);
	}

	@SuppressLint("HandlerLeak")
	class getCarBrandHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strs = msg.obj.toString();
			ListPingGuActivity.this.getMyBrand(strs);
		}
	}

	@SuppressLint("HandlerLeak")
	class getCarSeriesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strs = msg.obj.toString();
			ListPingGuActivity.this.getMyCheXi(strs);
		}
	}

	/**
	 * 品牌筛选器初始化。
	 */
	private void initViewsBrand() {
		// Runs on every tap of the brand tab, in all three states, so each tap builds the panel
		// from the latest brandarr.
		clppAlert = (TextView) findViewById(R.id.txt_clpp_alert);
		clppAlert.setVisibility(View.GONE);
		sideBar1 = (SideBar) findViewById(R.id.sidrbar);
		sideBar1.setVisibility(View.GONE);
		carBrandFilter_noFilter = (TextView) findViewById(R.id.txt_noFilter);
		sortListView1 = (ListView) findViewById(R.id.country_lvcountry);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// 无筛选
		carBrandFilter_noFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noFilter();
			}
		});

		// The names are sorted by pinyin before they reach the adapter, and filterData1 searches
		// this same list.
		sourceDataList1 = filledData(brandarr);
		Collections.sort(sourceDataList1, pinyinComparator);
		sortAdapter1 = new SortAdapter(this, sourceDataList1);
		sortListView1.setAdapter(sortAdapter1);
		sortListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is not reloaded here; the brand is sent by the next refresh, which is
				// normally started by a series choice.
				carBrand = ((SortModel) sortAdapter1.getItem(position)).getName();
				if (!carBrand.equals("所有品牌")) {
					clppAlert.setVisibility(View.VISIBLE);
					clppAlert.setText("当前品牌:" + carBrand);
					loadCheXi(carBrand);
				} else
					noFilter();
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the brand list on each keystroke.
				filterData1(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 获取车系。
	 */
	private void initViewsSeries(String[] data) {
		// 加载车系筛选器
		FrameLayout cxLayout = (FrameLayout) findViewById(R.id.fg_select_cx);
		// The series panel is shown as soon as series arrive, without a tap on any tab.
		cxLayout.setVisibility(View.VISIBLE);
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "所有车系" clears the series but keeps the brand, and the list refreshes in both
				// cases. The tab then shows the brand name and becomes SELECT.
				carchexi = ((SortModel) sortAdapter2.getItem(position)).getName();
				if (!carchexi.equals("所有车系")) {
					onListRefresh();
				} else {
					carchexi = "";
					onListRefresh();
				}
				tv1.setText(carBrand);
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				TV1_ONCLICK_STATE = STATE_SELECT;
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 * @return
	 */
	private List<SortModel> filledData(String[] data) {
		// Builds one SortModel per name, in input order; sorting is left to the callers.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data[i]);
			// The section letter is the first pinyin letter, uppercased. Names whose pinyin does
			// not start with A–Z, and empty names, go under "#".
			String pinyin = characterParser.getSpelling(data[i]);
			String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
			// The "#" from an empty spelling also fails this check, so it lands in the "#"
			// section.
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
	 * Empty text uses the full source list itself and sorts it in place. Otherwise a brand matches
	 * when its name contains the text anywhere or its spelling starts with the text.
	 */
	private void filterData1(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = sourceDataList1;
		} else {
			filterDataList.clear();
			for (SortModel sortModel : sourceDataList1) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1 || characterParser.getSpelling(name).startsWith(filterStr)) {
					filterDataList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDataList, pinyinComparator);
		sortAdapter1.updateListView(filterDataList);
	}
	

	/**
	 * 点击监听。
	 */
	@Override
	public void onClick(View v) {
		// The brand, price, age and mileage tabs share one pattern. A tap in NORMAL opens the
		// panel and moves to CLICK. A tap in CLICK closes it, clears that tab's filter, refreshes
		// and returns to NORMAL. A tap in SELECT reopens the panel in CLICK. Afterwards every
		// other panel is hidden, and any other tab left in CLICK returns to NORMAL, while SELECT
		// tabs keep their highlight and value.
		switch (v.getId()) {
		case R.id.btnright:
			// Opens the count screen with the user, the server path and "0" as targetId.
			Intent it = new Intent(ListPingGuActivity.this, MainCountActivity.class);
			it.putExtra("username", username);
			it.putExtra("rootPath", rootPath);
			it.putExtra("targetId", "0");
			startActivity(it);
			break;

		case R.id.btn_filter:
			// loadList re-reads the keyword box, so this applies the typed keyword together with
			// all the other filters.
			onListRefresh();
			break;
		case R.id.txtPinpai:
			if (TV1_ONCLICK_STATE == STATE_NORMAL) {
				// 加载品牌筛选器
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = STATE_CLICK;
			} else if (TV1_ONCLICK_STATE == STATE_CLICK) {
				// Closing from CLICK clears brand and series even when a brand had been chosen
				// before the panel was reopened.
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
			
		case R.id.txtMore:
			// Tab 5 has no SELECT state. Hiding the keyword panel keeps the typed text, and the
			// next load still sends it.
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
			// This removes the highlight from tabs 1–4, and a tab whose panel was open goes back to
			// NORMAL, so its next tap opens the panel again.
			tv1.setSelected(false);
			tv2.setSelected(false);
			tv3.setSelected(false);
			tv4.setSelected(false);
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
		}
	}

	public void initBars() {
		// Binds the five tabs and the keyword box and button. It must run before loadList, which
		// reads edtKeyBoard.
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
		// 初始化查询结果提示
		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);
		// 初始化键盘输入筛选
		initLayout_filter_keyBoard = (LinearLayout) findViewById(R.id.initLayout_filter_keyBoard);
		initLayout_filter_keyBoard.setVisibility(View.GONE);
		edtKeyBoard = (EditText) findViewById(R.id.edt_list_filter_keyBoard);
		btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(this);
	}
}
