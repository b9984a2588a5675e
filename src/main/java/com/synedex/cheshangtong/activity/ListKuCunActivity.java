/*
 * Shows the store's car inventory as a paged, pull-to-refresh list that can be narrowed by brand
 * and series, price, car age, mileage, a keyword, and the state passed in the Intent. init reads
 * the user and server path from the application and wires the tab bar. loadList then sends one
 * list request and one brand request through ICarsInvoke, and the replies arrive on Handler
 * subclasses that fill or extend the list adapter and store the brand names. Each filter tab moves
 * between NORMAL, CLICK and SELECT: a tap opens its panel, a second tap while it is open clears
 * that filter and refreshes, and picking an entry stores the filter fields and refreshes from page
 * 1. The filter values and the page counter are fields shared by all these paths, so every request
 * is built from whatever they hold when it is sent.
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

/**
 * 库存管理列表Activity，可按车品牌、车系、价格、车龄、里程及关键字筛选
 */
public class ListKuCunActivity extends BaseActivity implements
		View.OnClickListener {
	//停留
	public static final int 	STATE_NORMAL = 0;
	//点击
	public static final int 	STATE_CLICK = 1;
	//选中
	public static final int 	STATE_SELECT = 2;

	/**
	 * Holds the JSON row last tapped in the list. It is public and static, so it outlives this
	 * activity and is overwritten on every tap.
	 */
	public static JSONObject carsInfo;
	/**
	 * username and rootPath are static and are set in initData from the application. loadList and
	 * the item-click intent both read them, so initData must run before either.
	 */
	private static String username = "";
	private static String rootPath = "";
	/**
	 * sourceDataList1 is the sorted brand list that filterData1 searches; sourceDataList2 holds
	 * the series list built for the chosen brand.
	 */
	private List<SortModel> sourceDataList1;
	private List<SortModel> sourceDataList2;
	protected SingleLayoutListView baseListView;
	Button btn_filter;
	private TextView carBrandFilter_noFilter;
	private CharacterParser characterParser;
	private TextView clppAlert;
	EditText edtKeyBoard;
	LinearLayout initLayout_filter_CarBrands, initLayout_filter_CarPrice,
			initLayout_filter_carAge, initLayout_filter_mileAge, initLayout_filter_keyBoard,initLayout_filter_listHint;
	private ListView lstvCarAge;
	private ListView lstvMile;
	private ListView lstvPrice;
	private ClearEditText mClearEditText;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar1;
	private SideBar sideBar2;
	private SortAdapter sortAdapter1;
	private SortAdapter sortAdapter2;
	private ListView sortListView1;
	private ListView sortListView2;
	TextView tv1, tv2, tv3, tv4, tv5;

	//分页查询第一页
	int page = 1;
	/**
	 * Copied from edtKeyBoard on every loadList, so text typed in the keyword box takes effect
	 * only at the next refresh or load-more, not while typing.
	 */
	private String keyBoard = "";
	//-----------------------------------
	private MyApplication application = null;
	
	// 判断车品牌按钮点击事件
	public int TV1_ONCLICK_STATE = STATE_NORMAL;
	// 判断车价格按钮点击事件
	public int TV2_ONCLICK_STATE = STATE_NORMAL;
	// 判断车龄按钮点击事件
	public int TV3_ONCLICK_STATE = STATE_NORMAL;
	// 判断里程按钮点击事件
	public int TV4_ONCLICK_STATE = STATE_NORMAL;
	// 判断更多按钮点击事件
	public int TV5_ONCLICK_STATE = STATE_NORMAL;
	
	
	
	/**
	 * A new DataListHandler is made for each request and carries that request's type, so each
	 * reply is handled as a refresh or a load-more according to how it was sent.
	 */
	private DataListHandler handler = null;
	private ICarsInvoke carsInvoke = new CarsInvokeImpl();
	/**
	 * Stays null until the first successful list reply; the adapter set in init is a separate
	 * instance that this field never refers to.
	 */
	private carListAdapter adapter = null;
	/**
	 * Passed both to carListAdapter and to the detail screen as the "urltype" extra.
	 */
	String  urltype ="kucun";
	



	// 车品牌数组
	String[] ARR = { "标致", "奥迪", "起亚", "本田" };
	
	/**
	 * Set as soon as a brand row is tapped, even before a series is picked; noFilter or closing
	 * the open brand tab clears it together with carchexi.
	 */
	private String carBrand = "";
	// 车系
	private String carchexi = "";
	// 排气量，
	private String carPQL = "";
	// 车龄（区间）
	private String carAge = "";
	// 车行公里数（区间）
	private String carMileAge = "";
	// 车价格（区间）
	private String carPrice1 = "";
	/**
	 * carPrice1 and carPrice2 are the lower and upper price bounds parsed from carPriceArr; the
	 * "不限" entry leaves both empty.
	 */
	private String carPrice2 = "";
	// 车辆状态
	private String carState="";
	// 声明获取品牌和车系信息的handler
	private getCarBrandHandler handler_getBrand = null;
	private getCarSeriesHandler handler_getSeries = null;
	// 保存车品牌和车系的数组
	String[] brandarr = { "" };
	/**
	 * Replaced by getMyBrand on each brand reply. initViewsBrand reads it when the brand tab is
	 * tapped, so the panel shows the names from the most recent reply to arrive; before any reply
	 * it holds one empty name.
	 */
	String[] cheXiarr = { "" };
	String[] pricearr = { "" };
	// 初始化价格-车龄-里程数列表数值
	private String[] carPriceArr = { "不限", "5 万元以下", "5-10 万", "10-20 万",
			"20-30 万", "30-40 万", "40-50 万", "50 万以上" };
	/**
	 * Entries between the first and last are parsed by splitting on the space, so "1-3 年" becomes
	 * "1-3"; editing this text changes the values sent to the server.
	 */
	private String[] carAgeArr = { "不限", "1 年以内", "1-3 年", "3-5 年", "5-8 年",
			"8 年以上" };
	private String[] carMileAgeArr = { "不限", "1 万公里以内", "1-3 万公里",
			"3-5 万公里", "5-8 万公里", "8-10 万公里", "10-20 万公里", "20 万公里以上" };

	// --------------------------------------------------------------------------------
	/**
	 * 获取数据,返回jsonObject对象列表,用于列表项填充
	 * 
	 * @return
	 */
	public List<JSONObject> getDataList() {
		// Returns a new empty list on every call, so the placeholder adapter in init and the one
		// created lazily in DataListHandler each start with their own list.
		return new ArrayList<JSONObject>();
	}

	/**
	 * 是否支持加载更多
	 * 
	 * @return
	 */
	public boolean getCanLoadMore() {
		return true;

	}

	/**
	 * 是否支持刷新
	 * 
	 * @return
	 */
	public boolean getCanRefresh() {
		return true;

	}

	/**
	 * 刷新列表
	 */
	public void onListRefresh() {
		// Resetting page to 1 makes a refresh always fetch the first page, and DataListHandler's
		// empty-result check compares against this value.
		page=1;
		loadList(1,page);
	}

	/**
	 * 加载更多
	 */
	public void onListLoadMore() {
		// The field is incremented before the call, so loadList requests the next page and page
		// keeps that value for the following load-more; DataListHandler takes it back if that
		// load-more fails.
		loadList(2,++page);
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		baseListView.onRefreshComplete();
	}

	/**
	 * 加载完成
	 */
	public void onLoadMoreComplete() {
		baseListView.onLoadMoreComplete();
	}



	/**
	 * 初始化开场参数
	 */
	public void initData() {
		Intent intent = getIntent();
		// Relies on application having been assigned in init before this call; if it is still null
		// this line throws NullPointerException.
		username=application.getUsername();
		rootPath = application.getServerPath();
		// Sent as "zhuangtai" with every request. If the extra is missing, getStringExtra returns
		// null and that null goes into the params.
		carState =  intent.getStringExtra("state");
	}
	
	/**
	 * Binds the five filter tabs and the keyword box. It must run before loadList, which reads
	 * edtKeyBoard.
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
		
		// 初始不显示列表等待异步回调调用
		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);

		// 初始不显示键盘输入布局
		initLayout_filter_keyBoard = (LinearLayout) findViewById(R.id.initLayout_filter_keyBoard);
		initLayout_filter_keyBoard.setVisibility(View.GONE);
		edtKeyBoard = (EditText) findViewById(R.id.edt_list_filter_keyBoard);
		btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(this);
	}
	
	/**
	 * 加载列表和品牌
	 * @param type 1 为刷新，2 为加载更多
	 * @param page
	 */
	public void loadList(int type,int page) {
		// Concatenating with "" turns the Editable into a plain String.
		keyBoard = edtKeyBoard.getText()+"";
		// Every filter field goes in as it currently stands; the "不限" choices leave their fields
		// as empty strings.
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
		
		// Bound to the main Looper so the reply is handled on the UI thread, where the list views
		// are updated.
		handler = new DataListHandler(Looper.getMainLooper(),type);
		carsInvoke.getCarList_Store(rootPath, handler, params);
		
		// The brand list is requested again on every refresh and load-more with the same filter
		// params. Its reply only replaces brandarr and never touches the car list.
		handler_getBrand = new getCarBrandHandler();
		carsInvoke.getCarPinpai(rootPath, handler_getBrand, params);
		
		
	}
	
	/**
	 * 实现点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens MainCountActivity with the user, the server path and targetId "1".
		case R.id.btnright:
			// 跳转到车库统计
			Intent intent1=new Intent(this, MainCountActivity.class);
			intent1.putExtra("username", username);
			intent1.putExtra("rootPath", rootPath);
			intent1.putExtra("targetId", "1");
			startActivity(intent1);
			
			break;
			
		case R.id.btn_filter:
			// Refreshes using whatever is in the keyword box; the keyword panel stays as it is.
			onListRefresh();
			break;
		case R.id.txtPinpai:
			// From NORMAL, a tap opens the panel; from CLICK (panel open), a tap closes it and
			// clears brand and series before refreshing; from SELECT (a series was picked), a tap
			// reopens the panel without clearing. Every branch rebuilds the brand list from
			// brandarr.
			if (TV1_ONCLICK_STATE == STATE_NORMAL) {
				//重新點擊品牌查詢
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = STATE_CLICK;
				
			} else if (TV1_ONCLICK_STATE == STATE_CLICK) {
				//停留选择品牌
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				tv1.setSelected(false);
				TV1_ONCLICK_STATE = STATE_NORMAL;
				tv1.setText("品牌");
				carBrand="";
				carchexi="";
				onListRefresh();
			} else if (TV1_ONCLICK_STATE == STATE_SELECT) {
				//曾經選擇以後點擊品牌查詢
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE = STATE_CLICK;
			}
			// 设置其他车查询条件不可见
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_keyBoard.setVisibility(View.GONE);
			// 点击车品牌后将其他按钮点击事件状态置为停留
			if (TV5_ONCLICK_STATE==STATE_CLICK) {
				tv5.setSelected(false);
				TV5_ONCLICK_STATE=STATE_NORMAL;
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
			// Same three-state cycle as the brand tab, but the price list is built only on the
			// NORMAL branch; the SELECT branch reuses the list built earlier.
			if (TV2_ONCLICK_STATE == STATE_NORMAL) {
				initViewForCarPrice();
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE = STATE_CLICK;
			} else if (TV2_ONCLICK_STATE == STATE_CLICK) {
				initLayout_filter_CarPrice.setVisibility(View.GONE);
				tv2.setSelected(false);
				TV2_ONCLICK_STATE= STATE_NORMAL;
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
			// Same cycle for car age; closing the open panel clears carAge and refreshes.
			if (TV3_ONCLICK_STATE == STATE_NORMAL) {
				initViewForCarAge();
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE = STATE_CLICK;
			} else if (TV3_ONCLICK_STATE == STATE_CLICK) {
				initLayout_filter_carAge.setVisibility(View.GONE);
				tv3.setSelected(false);
				TV3_ONCLICK_STATE= STATE_NORMAL;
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
			// Same cycle for mileage; closing the open panel clears carMileAge and refreshes.
			if (TV4_ONCLICK_STATE == STATE_NORMAL) {
				initViewForCarMileAge(); // 初始化里程数列表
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
			// The keyword tab only toggles between NORMAL and CLICK. Closing it neither clears the
			// keyword nor refreshes, so the text in edtKeyBoard still applies to later loads.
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
			// The other tabs lose their highlight, and a tab whose panel was open goes back to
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
		return getResources().getString(R.string.string_main_KucunGuanLi);
	}

	@Override
	protected void initRight() {
		ImageView btnRight = (ImageView) findViewById(R.id.btnright);
		btnRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		//获取全局变量
		application = (MyApplication) getApplication();
		// application is assigned just above because initData, called below, reads it. The later
		// order initData, initBars, loadList matters because loadList reads username, rootPath,
		// carState and edtKeyBoard.
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_car_fragment);
		
		// A placeholder adapter over an empty list, shown until the first successful reply, when
		// DataListHandler sets its own adapter.
		baseListView.setAdapter(new carListAdapter(ListKuCunActivity.this, ListKuCunActivity.this
				.getDataList()));
		// 初始化fragment里面的车品牌组件
		initLayout_filter_CarBrands = (LinearLayout) findViewById(R.id.initLayout_filter_CarBrands);
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		// 初始化fragment里面的价格组件
		initLayout_filter_CarPrice = (LinearLayout) findViewById(R.id.initLayout_filter_CarPrice);
		initLayout_filter_CarPrice.setVisibility(View.GONE);
		// 初始化fragment里面的车龄组件
		initLayout_filter_carAge = (LinearLayout) findViewById(R.id.initLayout_filter_carAge);
		initLayout_filter_carAge.setVisibility(View.GONE);
		// 初始化fragment里面的里程组件
		initLayout_filter_mileAge = (LinearLayout) findViewById(R.id.initLayout_filter_mileAge);
		initLayout_filter_mileAge.setVisibility(View.GONE);
		// The keyword and hint layouts are hidden here and again in initBars.
		initLayout_filter_keyBoard = (LinearLayout) findViewById(R.id.initLayout_filter_keyBoard);
		initLayout_filter_keyBoard.setVisibility(View.GONE);
		initLayout_filter_listHint = (LinearLayout) findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);
		
		//初始化開場傳入的參數
		initData();
		//初始化車主工具欄
		initBars();
		//初始化列表和品牌
		loadList(1, page);
		// 下拉刷新监听器
		baseListView
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						ListKuCunActivity.this.onListRefresh();
					}
				});

		// 上拉加载监听器
		baseListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				ListKuCunActivity.this.onListLoadMore();
			}
		});
		
		
		// Load-more starts enabled; DataListHandler turns it off after a short page, and a refresh
		// turns it back on.
		baseListView.setCanLoadMore(this.getCanLoadMore());
		
		baseListView.setCanRefresh(this.getCanRefresh());
		//自动添加更多数据
		baseListView.setAutoLoadMore(true);
		//设置刷新完成后是否移动到第一行
		baseListView.setMoveToFirstItemAfterRefresh(false);
		baseListView.setDoRefreshOnUIChanged(false);

	}

	/**
	 * 加载车品牌回调函数
	 * 
	 * @param strs
	 */

	public void getMyBrand(String strs) {
		// The reply is a comma-separated name list, trimmed at both ends before splitting; for
		// example " A,B " becomes ["A", "B"].
		brandarr = strs.trim().split(",");
	}

	/**
	 * 加载车系回调函数
	 * 
	 * @param strs
	 */

	public void getMyCheXi(String strs) {
		// Unlike brands, series are shown as soon as they arrive, by opening the series frame.
		cheXiarr = strs.trim().split(",");
		// 初始化fragment里面的车系组件
		initViewsSeries(cheXiarr);
		
	}

	/**
	 * 根据所选车品牌加载车系
	 * 
	 * @param clpp
	 */
	public void loadCheXi(String clpp) {
		// Only the brand is sent, so the other filters do not narrow the series list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("clpp", clpp);
		handler_getSeries = new getCarSeriesHandler();
		carsInvoke.getCarCheXi(rootPath, handler_getSeries, map);

	}

	// =========================================================
	// 加载车系回调
	@SuppressLint("HandlerLeak")
	class getCarSeriesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A no-argument Handler binds to the Looper of the thread that created it, here the
			// thread that called loadCheXi. msg.what is not checked, so any message is treated as
			// a name list.
			super.handleMessage(msg);
			// 返回数据
			String strs = msg.obj.toString();
			getMyCheXi(strs);
		}

	}

	// 加载车品牌回调
	@SuppressLint("HandlerLeak")
	class getCarBrandHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Created in loadList and bound to that thread's Looper. Any message's obj text is
			// taken as the brand list.
			super.handleMessage(msg);
			// 返回数据
			String strs = msg.obj.toString();
			getMyBrand(strs);
		}

	}

	// =========================================================
	// 加载数据回调
	class DataListHandler extends Handler {
		/**
		 * 1 for a refresh, 2 for a load-more; it is fixed when the handler is constructed.
		 */
		private int type = 0;

		public DataListHandler(Looper looper, int type) {
			super(looper);
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The matching pull indicator is closed first, whatever the outcome.
			if (2 == type) {
				onLoadMoreComplete();
			}
			if (1 == type) {
				onRefreshComplete();
			}
			// A what value of 1 marks success; any other value is a failure whose obj text is
			// shown in a toast.
			if (1 != msg.what) {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (2 == type) {
					page--;
				}
				Toast.makeText(ListKuCunActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj == null) {
					Toast.makeText(ListKuCunActivity.this, "异常数据包",
							Toast.LENGTH_SHORT).show();
				} else {
					List<JSONObject> datalist = new ArrayList<JSONObject>();

					// The row count before this reply, read from the current adapter; it stays 0
					// when there is no adapter yet, and a refresh forces it to 0.
					int total = 0;

					if (adapter != null) {

						if (adapter.getDatalist() != null) {

							total = adapter.getDatalist().size();

						}

					}

					if (1 == type) {
						total = 0;

						// A refresh re-enables load-more before the page-size check below can turn
						// it off again.
						baseListView.setCanLoadMore(true);

					}

					JSONArray arr = null;
					try {
						arr = new JSONObject(msg.obj.toString())
								.getJSONArray("TableInfo");
						// A page shorter than Constant.PAGE_SIZE is treated as the last one and
						// stops further load-more; only a refresh turns it back on.
						if (arr.length() != Constant.PAGE_SIZE) {
							baseListView.setCanLoadMore(false);

						}
						
						// 判断是否有记录，如果没有记录显示查询结果提醒
						if (arr.length()==0&&page==1) {
							
							// Returning here leaves the adapter's earlier rows in place, only
							// hidden behind the hint.
							initLayout_filter_listHint.setVisibility(View.VISIBLE);
							baseListView.setVisibility(View.GONE);
							return;
						} else {
							// 如果有记录则显示listLayout控件
							baseListView.setVisibility(View.VISIBLE);
							initLayout_filter_listHint.setVisibility(View.GONE);
							
						}
						for (int i = 0; i < arr.length(); i++) {

							datalist.add((JSONObject) arr.get(i));

						}

					} catch (JSONException e) {

						e.printStackTrace();
						if (2 == type) {
							page--;
						}
						Toast.makeText(ListKuCunActivity.this, "异常数据包",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Created once with its own empty list and reused afterwards; a refresh
					// replaces its list and a load-more appends to it.
					if (adapter == null) {

						adapter = new carListAdapter(
								ListKuCunActivity.this, getDataList(),urltype,application.getServerName());

					}

					if (2 == type) {
						adapter.getDatalist().addAll(datalist);

						adapter.notifyDataSetChanged();

						// An append can leave the count at 0 only if the list was already empty,
						// which shows the no-result hint instead of an empty list.
						if (adapter.getCount() == 0) {
							initLayout_filter_listHint.setVisibility(View.VISIBLE);
							baseListView.setVisibility(View.GONE);
						}

					} else {
						adapter.setDatalist(datalist);
						adapter.notifyDataSetChanged();

					}

					// The same adapter and a new click listener are set again on each reply; the
					// listener reads the adapter at tap time.
					baseListView.setAdapter(adapter);
					baseListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long _id) {
									// 列表有下拉刷新头部，位置需减一
									carsInfo = (JSONObject) adapter.getItem(position-1);
									// The row's id and picurl go to CarViewActivity2 as the "id"
									// and "picurl_Th" extras, along with the static username and
									// rootPath.
									final String id = JsonUtil.getString(carsInfo, "id");
									final String picurl = JsonUtil.getString(carsInfo, "picurl");

									Intent intent = new Intent();

									intent.putExtra("username", ListKuCunActivity.username);

									intent.putExtra("rootPath", ListKuCunActivity.rootPath); 
									intent.putExtra("urltype", ListKuCunActivity.this.urltype);
									intent.putExtra("picurl_Th", picurl);
									intent.putExtra("id", id);
									intent.setClass(ListKuCunActivity.this,
											CarViewActivity2.class);

									startActivity(intent);
								
								}
							});
					// For load-more, total is the row count before this page was appended, so the
					// list stays at the last row the user already saw; a refresh sets total to 0.
					baseListView.setSelection(total - 1);
				}

			}

		}
	}


	/**
	 * 页面显示车品牌列表
	 */
	private void initViewsBrand() {
		// Rebuilds the brand panel from brandarr each time the brand tab is tapped; the
		// current-brand label is hidden again each time.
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
			public void onClick(View view) {

				noFilter();

			}
		});

		// Brand names get their sort letters from filledData, are sorted with PinyinComparator,
		// and are shown through sortAdapter1.
		sourceDataList1 = filledData(brandarr);

		Collections.sort(sourceDataList1, pinyinComparator);

		sortAdapter1 = new SortAdapter(this, sourceDataList1);

		sortListView1.setAdapter(sortAdapter1);

		sortListView1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						carBrand = ((SortModel) sortAdapter1
								.getItem(position)).getName();

						// The "所有品牌" row clears brand and series through noFilter. Any other row
						// keeps the brand and requests its series, but the car list is not
						// refreshed until a series is picked.
						if (!carBrand.equals("所有品牌")) {
							clppAlert.setVisibility(View.VISIBLE);
							clppAlert.setText("当前品牌:"+carBrand);
							loadCheXi(carBrand);

						} else {

							noFilter();

						}
					}
				});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				// Filters the brand list on every keystroke in the search box.
				filterData1(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 页面显示车系列表
	 * 
	 * @param data
	 */
	private void initViewsSeries(String[] data) {

		((FrameLayout) findViewById(R.id.fg_select_cx))
				.setVisibility(View.VISIBLE);

		// Built from the series names in the reply; every call replaces sourceDataList2 and
		// sortAdapter2.
		sortListView2 = (ListView) findViewById(R.id.country_lvcountry2);

		sideBar2 = (SideBar) findViewById(R.id.sidrbar2);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar2.setVisibility(View.GONE);

		sourceDataList2 = filledData(data);

		Collections.sort(sourceDataList2, pinyinComparator);

		sortAdapter2 = new SortAdapter(this, sourceDataList2);

		sortListView2.setAdapter(sortAdapter2);

		sortListView2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The "所有车系" row is stored as an empty series, so the request carries the
						// brand only. Either way the tab shows the brand and moves to SELECT, so
						// the next tap reopens the panel.
						carchexi = ((SortModel) sortAdapter2
								.getItem(position)).getName();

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
	 * 将名称数组填充为带首字母的排序数据
	 * 
	 * @param data
	 */

	private List<SortModel> filledData(String[] data) {

		// For example, a name whose spelling starts with "b" gets "B", while a spelling that
		// starts with a digit gets "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {

			SortModel sortModel = new SortModel();

			sortModel.setName(data[i]);

			// 汉字转换成拼音

			String pinyin = characterParser.getSpelling(data[i]);

			// The first pinyin letter groups the entry; anything outside A-Z, or an empty name, is
			// grouped under "#".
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
	 * 输入框的内容变化的监听
	 * 
	 * @param filterStr
	 */

	private void filterData1(String filterStr) {

		List<SortModel> filterDataList = new ArrayList<SortModel>();

		// An empty query shows the whole source list again, not a copy. Otherwise a brand is kept
		// if its name contains the query or its spelling starts with it; for example, "b" matches
		// any name whose spelling begins with "b".
		if (TextUtils.isEmpty(filterStr)) {

			filterDataList = sourceDataList1;

		} else {

			filterDataList.clear();

			// 任意键盘输入前字符串自动匹配
			for (SortModel sortModel : sourceDataList1) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr)) {

					filterDataList.add(sortModel);
				}
			}

		}

		// 根据a-z进行排序

		Collections.sort(filterDataList, pinyinComparator);

		// The filtered result is sorted again before the adapter is updated.
		sortAdapter1.updateListView(filterDataList);

	}

	/**
	 * 初始化价格列表
	 * */
	private void initViewForCarPrice() {
		lstvPrice = (ListView) findViewById(R.id.lst_price);
		lstvPrice.setAdapter(new ArrayAdapter<String>(ListKuCunActivity.this,
				R.layout.layout_filter_list_item, R.id.tv_item, carPriceArr));
		lstvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {
				// Position 0 ("不限") clears both bounds, resets the tab text and returns it to
				// NORMAL; every other position stores bounds and moves the tab to SELECT.
				if (position == 0) {
					tv2.setText("价格");
					carPrice1 = "";
					carPrice2 = "";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_NORMAL;
					tv2.setSelected(false);
				}
				// Position 1 ("5 万元以下") is fixed to bounds 0 and 5.
				if (position == 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "0";
					carPrice2 = "5";

					onListRefresh();
					// 当通過點擊事件選定后，將狀態變為STATE_SELECT
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);

				}
				// Positions 2 to 6 are parsed from the label: for position 2, "5-10 万" split on
				// the space gives "5-10", and split on "-" gives carPrice1 "5" and carPrice2 "10".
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
				// The last entry, "50 万以上", is fixed to bounds 50 and 9999.
				if (position == carPriceArr.length - 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "50";
					carPrice2 = "9999";
					onListRefresh();
					TV2_ONCLICK_STATE = STATE_SELECT;
					tv2.setSelected(true);

				}
				// The panel closes after any pick. Because the tab is left in SELECT (or NORMAL
				// for position 0), its next tap reopens the panel rather than clearing the filter.
				initLayout_filter_CarPrice.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * 初始化车龄列表
	 * */

	private void initViewForCarAge() {
		lstvCarAge = (ListView) findViewById(R.id.lst_carAge);
		lstvCarAge.setAdapter(new ArrayAdapter<String>(ListKuCunActivity.this,
				R.layout.layout_filter_list_item, R.id.tv_item, carAgeArr));
		lstvCarAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {
				// Position 0 clears the filter; position 1 sends "0-1"; positions 2 to 4 send the
				// label's first token, so position 3's "3-5 年" sends "3-5"; the last entry "8 年以上"
				// sends "8-2222".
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
	 * 初始化里程数列表
	 * */
	private void initViewForCarMileAge() {
		lstvMile = (ListView) findViewById(R.id.lst_mileAge);
		lstvMile.setAdapter(new ArrayAdapter<String>(ListKuCunActivity.this,
				R.layout.layout_filter_list_item, R.id.tv_item, carMileAgeArr));
		lstvMile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {
				// Position 0 clears the filter; position 1 sends "0-1"; positions 2 to 6 send the
				// first token, so "3-5 万公里" sends "3-5"; the last entry "20 万公里以上" sends
				// "20-9999".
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
	 * 不限制车品牌
	 */
	public void noFilter() {

		// Clears brand and series together, refreshes, and returns the brand tab to its default
		// text and the NORMAL state.
		carBrand = "";
		carchexi = "";
		onListRefresh();
		tv1.setText("品牌");
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		TV1_ONCLICK_STATE = STATE_NORMAL;
		tv1.setSelected(false);
	}

}
