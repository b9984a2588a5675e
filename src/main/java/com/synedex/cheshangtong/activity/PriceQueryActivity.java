/*
 * Shows a paged list of price records and lets the user narrow it by brand and series, price band,
 * vehicle age, mileage and a keyword. Each filter tab opens its own panel. Choosing a row stores a
 * string in a filter field and calls onListRefresh, which resets the page and calls loadList.
 * loadList packs every filter field into one parameter map and sends a price request with a
 * DataListHandler and a brand request with getCarBrandHandler. DataListHandler replaces or appends
 * the adapter's rows, depending on whether the request was a refresh or a load-more, and decides
 * whether more pages may be requested. The brand panel is rebuilt from the last brand reply each
 * time it opens, and choosing a brand sends a separate series request whose reply builds the
 * series list.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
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
import com.synedex.cheshangtong.adapter.PriceQueryAdapter;
import com.synedex.cheshangtong.constant.Constant;
import com.synedex.cheshangtong.filter.CharacterParser;
import com.synedex.cheshangtong.filter.ClearEditText;
import com.synedex.cheshangtong.filter.PinyinComparator;
import com.synedex.cheshangtong.filter.SideBar;
import com.synedex.cheshangtong.filter.SortAdapter;
import com.synedex.cheshangtong.filter.SortModel;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.IPriceInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.invoke.impl.PriceInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All filter state lives in instance fields shared by the click handler, the panel item listeners
 * and loadList. Each TVn_ONCLICK_STATE tracks one tab: 0 means panel closed with no value chosen,
 * 1 means panel open, and 2 means a value was chosen and the panel closed.
 */
@SuppressLint("DefaultLocale")
public class PriceQueryActivity extends BaseActivity implements View.OnClickListener {

	public static JSONObject carsInfo;
	/**
	 * Static, so the value read from the application in init is shared by every instance and
	 * outlives this one; it is sent with every list request.
	 */
	private static String username = "";
	private static String rootPath="";
	/**
	 * Computed once when the class loads. Only the price-list request uses it; brand and series
	 * requests go to rootPath.
	 */
	private static String rootPath2=Constant.host("http://pricing.example");

	private List<SortModel> sourceDataList1;
	private CharacterParser characterParser;
	private ClearEditText mClearEditText;
	private SideBar sideBar1;
	private ListView sortListView1;
	private PinyinComparator pinyinComparator;
	private SortAdapter sortAdapter1;
	private SortAdapter sortAdapter2;

	private List<SortModel> sourceDataList2;
	private ListView sortListView2;
	private SideBar sideBar2;

	protected SingleLayoutListView baseListView;
	
	private DataListHandler handler = null;
	private getCarBrandHandler handler_getBrand=null;
	private getCarSeriesHandler handler_getSeries=null;

	private PriceQueryAdapter adapter = null;
	private ICarsInvoke carsInvoke = new CarsInvokeImpl();
	private IPriceInvoke priceInvoke = new PriceInvokeImpl();
	
	/**
	 * Current page number: reset to 1 on refresh, incremented before a load-more request, and
	 * decremented again by DataListHandler if that request fails.
	 */
	int page = 1;
	private int TV1_ONCLICK_STATE=0;
	private int TV2_ONCLICK_STATE=0;
	private int TV3_ONCLICK_STATE=0;
	private int TV4_ONCLICK_STATE=0;
	private int TV5_ONCLICK_STATE=0;

	EditText edtKeyBoard;
	/**
	 * Starts as a single empty string and is replaced by the comma-split brand reply. The brand
	 * panel reads it only when rebuilt, so a reply that arrives later shows on the next opening.
	 */
	String[] brandarr = new String[] { "" };
	String[] cheXiarr = new String[] { "" };
	String[] pricearr=new String[]{""};
	
	String urltype="pinggu";
	
	private ListView lstvPrice,lstvCarAge,lstvMile;
	Button		btn_filter;
	TextView	tv1,tv2,tv3,tv4,tv5;
	LinearLayout	initLayout_filter_CarBrands,initLayout_filter_CarPrice,initLayout_filter_carAge,
			initLayout_filter_mileAge,initLayout_filter_more,initLayout_filter_listHint;
	
	/**
	 * Row text is parsed by the item listeners. The middle rows must keep the form "low-high unit"
	 * with one space, because the code splits on the space and then on the hyphen.
	 */
	private String[] carPriceArr = new String[]{"不限","5 万元以下","5-10 万","10-20 万","20-30 万","30-40 万","40-50 万","50 万以上"};
	private String[] carAgeArr = new String[]{"不限","1 年以内","1-3 年","3-5 年","5-8 年","8 年以上"};
	private String[] carMileAgeArr = new String[]{"不限","1 万公里以内","1-3 万公里","3-5 万公里","5-8 万公里","8-10 万公里","10-20 万公里","20 万公里以上"};
	
	/**
	 * Filter values sent by loadList: carBrand as clpp, carchexi as clcx, carAge as spnf, carPQL
	 * as pql, carMileAge as xslc, and the two price bounds as price1 and price2. An empty string
	 * means no filter on that field.
	 */
	private String carBrand="";
	private String carchexi="";
	private String carPQL="";
	private String carAge="";
	private String carMileAge="";
	private String carPrice1="";
	private String carPrice2="";
	private String keyBoard="";
	
	private MyApplication application = null;
	private TextView clppAlert;
	private TextView carBrandFilter_noFilter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_price_query;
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
		return "ERP 价格风向标";
	}

	@Override
	protected void initRight() {
		ImageView btnRight = (ImageView) findViewById(R.id.btnright);
		btnRight.setOnClickListener(this);
	}

	@Override
	protected void init() {

		// User and server path are read first because every later request sends them.
		application = (MyApplication) getApplication();
		username = application.getUsername();
		rootPath=application.getServerPath();
		
		baseListView = (SingleLayoutListView) findViewById(R.id.lst_price_query);
		// Gives the list an empty adapter so it can render before data arrives; DataListHandler
		// later installs its own adapter instance.
		baseListView.setAdapter(new PriceQueryAdapter(this, getDataList()));
		
		initLayout_filter_CarBrands=(LinearLayout)findViewById(R.id.initLayout_filter_CarBrands);
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		
		initLayout_filter_CarPrice=(LinearLayout)findViewById(R.id.initLayout_filter_CarPrice);
		initLayout_filter_CarPrice.setVisibility(View.GONE);
		
		initLayout_filter_carAge=(LinearLayout)findViewById(R.id.initLayout_filter_carAge);
		initLayout_filter_carAge.setVisibility(View.GONE);
		
		initLayout_filter_mileAge=(LinearLayout)findViewById(R.id.initLayout_filter_mileAge);
		initLayout_filter_mileAge.setVisibility(View.GONE);
		
		initLayout_filter_more=(LinearLayout)findViewById(R.id.initLayout_filter_more);
		initLayout_filter_more.setVisibility(View.GONE);
		
		initLayout_filter_listHint=(LinearLayout)findViewById(R.id.initLayout_filter_listHint);
		initLayout_filter_listHint.setVisibility(View.GONE);
		
			// Only the username admin continues. Any other user gets a toast, and the method
			// returns before the tabs, the first load and the refresh and load-more listeners are
			// set up.
			if(!username.equals("admin")){
				Toast.makeText(this, "对不起，你没有权限，请联系管理员", Toast.LENGTH_LONG).show();
				return;
			}
			initBars();
			// The first load is a refresh, type 1, of page 1.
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
			
			//启用加载更多
			baseListView.setCanLoadMore(getCanLoadMore());
			//启用下拉刷新
			baseListView.setCanRefresh(getCanRefresh());
			//设置自动加载更多
			baseListView.setAutoLoadMore(true);
			//设置刷新完成后不滚动到头部
			baseListView.setMoveToFirstItemAfterRefresh(false);
			baseListView.setDoRefreshOnUIChanged(false);
			
	}
	/**
	 * 获取初始数据
	 * @return 集合 数据填充至view
	 */
	public List<JSONObject> getDataList(){
		return new ArrayList<JSONObject>();
	}
	
	/**
	 * 启用加载更多
	 * @return true:启用；false:禁用
	 */
	public boolean getCanLoadMore(){
		return true;
	}
	/**
	 * 启用刷新更多
	 * @return true:启用；false:禁用
	 */
	public boolean getCanRefresh(){
		return true;
	}
	
	/**
	 * 刷新响应控制
	 */
	public void onListRefresh(){
		// Resetting to page 1 makes the handler replace rather than append; type 1 also re-enables
		// load-more in the handler.
		page=1;
			loadList(1, page);
	}
	
	/**
	 * 加载更多响应控制
	 */
	public void onListLoadMore(){
		// The page advances before the request is sent. If the reply reports failure,
		// DataListHandler steps it back, so the next load-more asks for the same page again.
		page=page+1;
			loadList(2, page);
	}
	public void onRefreshComplete(){
		baseListView.onRefreshComplete();
	}
	public void onLoadMoreComplete(){
		baseListView.onLoadMoreComplete();
	}
	/**
	 * 网络请求成功后获取品牌、车系数据
	 */
	public void getMyBrand(String strs){
		
		// Only the ends are trimmed before splitting, so spaces around commas stay part of each
		// name.
		brandarr=strs.trim().split(",");
	}
	public void getMyCheXi(String strs){
		// Unlike brands, the series reply is shown at once: the list is rebuilt and its container
		// made visible.
		cheXiarr = strs.trim().split(",");
		initViewsSeries(cheXiarr);
	}
	/**
	 * 初始化筛选栏及关键字输入框
	 */
	public void initBars() {
		// Must run before loadList, which reads edtKeyBoard, and before onClick, which touches tv1
		// to tv5.
		tv1=(TextView)findViewById(R.id.txtPinpai);
		tv2=(TextView)findViewById(R.id.txtPrice);
		tv3=(TextView)findViewById(R.id.txtCarAge);
		tv4=(TextView)findViewById(R.id.txtMileAge);
		tv5=(TextView)findViewById(R.id.txtMore);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		
		edtKeyBoard=(EditText)findViewById(R.id.edt_list_filter_keyBoard);
		
		btn_filter=(Button)findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(this);
		
	}
	
	/**
	 * 组合参数，网络请求：获取价格列表及品牌数据
	 * @param type
	 * @param page
	 */
	public void loadList(int type, int page) {
		// The keyword is read from the box at send time, so it applies on every refresh and
		// load-more, not only when the filter button is pressed.
		keyBoard=edtKeyBoard.getText()+"";
		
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
		params.put("pageSize", String.valueOf(Constant.PAGE_SIZE));
		params.put("page", String.valueOf(page));

		// Each request gets a new handler that carries its type (1 refresh, 2 load-more), so each
		// reply is handled in the mode it was sent in.
		handler = new DataListHandler(Looper.getMainLooper(), type);
		handler_getBrand=new getCarBrandHandler();

		// Both requests share the same map, so the brand request also receives every filter field.
		// The price list uses rootPath2 and brands use rootPath.
		priceInvoke.getPrice_List(rootPath2, handler, params);
		carsInvoke.getCarPinpai(rootPath, handler_getBrand, params);
	}
	/**
	 * 获取车系数据，网络请求成功后由getMyCheXi()处理并加载View
	 * @param clpp
	 */
	public void loadCheXi(String clpp){
		// Sends only the brand. The reply reaches getMyCheXi through getCarSeriesHandler, which
		// builds and shows the series list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("clpp", clpp);
		handler_getSeries=new getCarSeriesHandler();
		carsInvoke.getCarCheXi(rootPath, handler_getSeries, map);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The filter button starts a fresh page-1 query with the current fields and keyword, then
		// closes the more panel.
		case R.id.btn_filter:
			onListRefresh();
			initLayout_filter_more.setVisibility(View.GONE);
			tv5.setSelected(false);
			TV5_ONCLICK_STATE=0;
			break;
		case R.id.txtPinpai:
			// Each tab cycles through three states. From 0 it opens its panel and moves to 1.
			// Tapping again while open closes the panel, clears that tab's filter, reloads and
			// returns to 0. From 2, a chosen value, it reopens the panel without clearing. The
			// brand panel is rebuilt from brandarr in every branch.
			if(0==TV1_ONCLICK_STATE){
				
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE=1;
				
			}else if(1==TV1_ONCLICK_STATE){
				
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				tv1.setSelected(false);
				TV1_ONCLICK_STATE=0;
				tv1.setText("品牌");
				carBrand="";
				carchexi="";
				
				onListRefresh();
			}else if(2==TV1_ONCLICK_STATE){
				initViewsBrand();
				initLayout_filter_CarBrands.setVisibility(View.VISIBLE);
				tv1.setSelected(true);
				TV1_ONCLICK_STATE=1;
			}
			// Opening one tab hides all other panels. Other tabs left open (state 1) are
			// unhighlighted and reset to 0, while tabs at 2 keep their chosen value.
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			
			if(TV5_ONCLICK_STATE==1){
				tv5.setSelected(false);
				TV5_ONCLICK_STATE=0;
			}
			if(TV2_ONCLICK_STATE==1){
				tv2.setSelected(false);
				TV2_ONCLICK_STATE=0;
			}
			if(TV3_ONCLICK_STATE==1){
				tv3.setSelected(false);
				TV3_ONCLICK_STATE=0;
			}
			if(TV4_ONCLICK_STATE==1){
				tv4.setSelected(false);
				TV4_ONCLICK_STATE=0;
			}
			
			break;
		case R.id.txtPrice:
			// Same three-state cycle as the brand tab. The price list and its listener are built
			// only when opening from state 0.
			if(0==TV2_ONCLICK_STATE){
				initViewForCarPrice();
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE=1;
				
			}else if(1==TV2_ONCLICK_STATE){
				initLayout_filter_CarPrice.setVisibility(View.GONE);
				tv2.setSelected(false);
				TV2_ONCLICK_STATE=0;
				tv2.setText("价格");
				carPrice1="";
				carPrice2="";
				onListRefresh();
			}else if(2==TV2_ONCLICK_STATE){
				
				initLayout_filter_CarPrice.setVisibility(View.VISIBLE);
				tv2.setSelected(true);
				TV2_ONCLICK_STATE=1;
			}
			
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			
			if(TV1_ONCLICK_STATE==1){
				tv1.setSelected(false);
				TV1_ONCLICK_STATE=0;
			}
			if(TV5_ONCLICK_STATE==1){
				tv5.setSelected(false);
				TV5_ONCLICK_STATE=0;
			}
			if(TV3_ONCLICK_STATE==1){
				tv3.setSelected(false);
				TV3_ONCLICK_STATE=0;
			}
			if(TV4_ONCLICK_STATE==1){
				tv4.setSelected(false);
				TV4_ONCLICK_STATE=0;
			}
			break;
		case R.id.txtCarAge:
			// Same cycle for vehicle age; clearing resets only carAge.
			if(0==TV3_ONCLICK_STATE){
				
				initViewForCarAge();
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE=1;
				
			}else if(1==TV3_ONCLICK_STATE){
				initLayout_filter_carAge.setVisibility(View.GONE);
				tv3.setSelected(false);
				TV3_ONCLICK_STATE=0;
				tv3.setText("车龄");
				carAge="";
				onListRefresh();
			}else if(2==TV3_ONCLICK_STATE){
				initLayout_filter_carAge.setVisibility(View.VISIBLE);
				tv3.setSelected(true);
				TV3_ONCLICK_STATE=1;
			}
			
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			
			if(TV1_ONCLICK_STATE==1){
				tv1.setSelected(false);
				TV1_ONCLICK_STATE=0;
			}
			if(TV2_ONCLICK_STATE==1){
				tv2.setSelected(false);
				TV2_ONCLICK_STATE=0;
			}
			if(TV4_ONCLICK_STATE==1){
				tv4.setSelected(false);
				TV4_ONCLICK_STATE=0;
			}
			if(TV5_ONCLICK_STATE==1){
				tv5.setSelected(false);
				TV5_ONCLICK_STATE=0;
			}
			break;
		case R.id.txtMileAge:
			// Same cycle for mileage; clearing resets only carMileAge.
			if(0==TV4_ONCLICK_STATE){
				initViewForCarMileAge();
				initLayout_filter_mileAge.setVisibility(View.VISIBLE);
				tv4.setSelected(true);
				TV4_ONCLICK_STATE=1;
				
			}else if(1==TV4_ONCLICK_STATE){
				initLayout_filter_mileAge.setVisibility(View.GONE);
				TV4_ONCLICK_STATE=0;
				tv4.setSelected(false);
				tv4.setText("里程");
				carMileAge="";
				onListRefresh();
			} else if(2==TV4_ONCLICK_STATE){
				
				initLayout_filter_mileAge.setVisibility(View.VISIBLE);
				tv4.setSelected(true);
				TV4_ONCLICK_STATE=1;
			}
			
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_more.setVisibility(View.GONE);
			
			if(TV1_ONCLICK_STATE==1){
				tv1.setSelected(false);
				TV1_ONCLICK_STATE=0;
			}
			if(TV2_ONCLICK_STATE==1){
				tv2.setSelected(false);
				TV2_ONCLICK_STATE=0;
			}
			if(TV3_ONCLICK_STATE==1){
				tv3.setSelected(false);
				TV3_ONCLICK_STATE=0;
			}
			if(TV5_ONCLICK_STATE==1){
				tv5.setSelected(false);
				TV5_ONCLICK_STATE=0;
			}
			break;
		case R.id.txtMore:
			
			// The more tab only toggles between 0 and 1 and sets no filter field itself.
			if(0==TV5_ONCLICK_STATE){
				initLayout_filter_more.setVisibility(View.VISIBLE);
				TV5_ONCLICK_STATE=1;
				tv5.setSelected(true);
				
			}else if(1==TV5_ONCLICK_STATE){
				initLayout_filter_more.setVisibility(View.GONE);
				TV5_ONCLICK_STATE=0;
				tv5.setSelected(false);
			}
			initLayout_filter_CarBrands.setVisibility(View.GONE);
			initLayout_filter_CarPrice.setVisibility(View.GONE);
			initLayout_filter_carAge.setVisibility(View.GONE);
			initLayout_filter_mileAge.setVisibility(View.GONE);
			
			// Tabs 1 to 4 are unhighlighted, but their state values are left unchanged, so a tab
			// still at 1 will close and clear its filter on its next tap.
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
	 * 初始化价格列表
	 */
	private void initViewForCarPrice(){
		// Builds the price panel from carPriceArr and maps each row to the carPrice1 and carPrice2
		// pair.
		lstvPrice=(ListView)findViewById(R.id.lst_price);
		lstvPrice.setAdapter(new ArrayAdapter<String>(
				PriceQueryActivity.this, R.layout.layout_filter_list_item, R.id.tv_item, carPriceArr));
		lstvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Row 0 clears both bounds and returns the tab to state 0; every other row moves
				// it to state 2.
				if (position == 0) {
					tv2.setText("价格");
					carPrice1 = "";
					carPrice2 = "";
					onListRefresh();
					TV2_ONCLICK_STATE=0;
					tv2.setSelected(false);
				}
				// Row 1 has no hyphen in its text, so its bounds are fixed at 0 and 5.
				if (position == 1) {
					tv2.setText(carPriceArr[position]);
					carPrice1 = "0";
					carPrice2 = "5";
					onListRefresh();
					TV2_ONCLICK_STATE=2;
					tv2.setSelected(true);
				}
				if (1 < position && position < carPriceArr.length - 1) {
					tv2.setText(carPriceArr[position]);

					// Worked example: "5-10 万" splits on the space into "5-10" and "万", then on
					// the hyphen into "5" and "10", which become carPrice1 and carPrice2.
					String[] starr1 = carPriceArr[position].split(" ");
					String[] starr2 = starr1[0].split("-");

					carPrice1 = starr2[0];
					carPrice2 = starr2[1];
					onListRefresh();
					TV2_ONCLICK_STATE=2;
					tv2.setSelected(true);
				}
				// The last row has no hyphen either, so its pair is set directly to 50 and 9999.
				if (position == carPriceArr.length - 1) {
					tv2.setText(carPriceArr[position]);

					carPrice1 = "50";
					carPrice2 = "9999";
					onListRefresh();
					TV2_ONCLICK_STATE=2;
					tv2.setSelected(true);
				}
				// The panel closes for any row, after the reload has been requested.
				initLayout_filter_CarPrice.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 初始化车龄列表
	 */
	private void initViewForCarAge() {
		// Age is sent as one hyphenated string rather than as two fields.
		lstvCarAge=(ListView)findViewById(R.id.lst_carAge);
		lstvCarAge.setAdapter(new ArrayAdapter<String>(
				PriceQueryActivity.this, R.layout.layout_filter_list_item, R.id.tv_item, carAgeArr));
		lstvCarAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The branches cover row 0, row 1, the middle rows and the last row; only the last
				// row may hold a single number.
				if (position == 0) {
					tv3.setText("车龄");
					tv3.setSelected(false);
					carAge = "";
					onListRefresh();
					TV3_ONCLICK_STATE=0;
				} else if (position == 1) {
					tv3.setText(carAgeArr[position]);
					carAge = "0-1";
					onListRefresh();
					TV3_ONCLICK_STATE=2;
					tv3.setSelected(true);
				} else if (1 < position && position < carAgeArr.length - 1) {
					tv3.setText(carAgeArr[position]);
					// Example: "3-5 年" split on the space gives "3-5", which is sent unchanged.
					String[] starr2 = carAgeArr[position].split(" ");
					carAge = starr2[0];
					onListRefresh();
					TV3_ONCLICK_STATE=2;
					tv3.setSelected(true);
				}else{
					tv3.setText(carAgeArr[position]);
					String[] starr2 = carAgeArr[position].split(" ");
					// Example: "8 年以上" gives "8", and "-2222" is appended to form "8-2222", the
					// same hyphenated shape as the middle rows.
					carAge = starr2[0]+"-2222";
					onListRefresh();
					TV3_ONCLICK_STATE=2;
					tv3.setSelected(true);
				} 
				
				initLayout_filter_carAge.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 初始化公里数列表
	 */
	private void initViewForCarMileAge() {
		lstvMile=(ListView)findViewById(R.id.lst_mileAge);
		lstvMile.setAdapter(new ArrayAdapter<String>(
				PriceQueryActivity.this, R.layout.layout_filter_list_item, R.id.tv_item, carMileAgeArr));
		lstvMile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Same branching as the age list, applied to carMileAgeArr.
				if (position == 0) {
					tv4.setText("里程");
					tv4.setSelected(false);
					carMileAge = "";
					onListRefresh();
					TV4_ONCLICK_STATE=0;
					tv4.setSelected(false);
				} else if (position == 1) {
					tv4.setText(carMileAgeArr[position]);
					carMileAge = "0-1";
					onListRefresh();
					TV4_ONCLICK_STATE=2;
					tv4.setSelected(true);
				} else if (1 < position && position < carMileAgeArr.length - 1) {
					tv4.setText(carMileAgeArr[position]);
					// Example: "10-20 万公里" gives "10-20".
					String[] starr3 = carMileAgeArr[position].split(" ");
					carMileAge = starr3[0];
					onListRefresh();
					TV4_ONCLICK_STATE=2;
					tv4.setSelected(true);
				}else{
					tv4.setText(carMileAgeArr[position]);
					String[] starr3 = carMileAgeArr[position].split(" ");
					// Example: "20 万公里以上" becomes "20-9999".
					carMileAge = starr3[0]+"-9999";
					onListRefresh();
					TV4_ONCLICK_STATE=2;
					tv4.setSelected(true);
				} 
				
				initLayout_filter_mileAge.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Clears brand and series together, since a series is chosen under a brand. It then reloads
	 * page 1, closes the brand panel and leaves the tab at 0. Called from the clear-filter label
	 * and from the "所有品牌" row.
	 */
	public void noFilter(){
		carBrand="";
		carchexi="";
		onListRefresh();
		tv1.setText("品牌");
		initLayout_filter_CarBrands.setVisibility(View.GONE);
		TV1_ONCLICK_STATE=0;
		tv1.setSelected(false);
	}

	/**
	 * Rebuilds the brand panel from brandarr each time the brand tab is tapped, replacing the
	 * adapter and all listeners, and hides the side bar and the current-brand label.
	 */
	private void initViewsBrand() {
		clppAlert=(TextView)findViewById(R.id.txt_clpp_alert);
		clppAlert.setVisibility(View.GONE);
		
		sideBar1 = (SideBar) findViewById(R.id.sidrbar);
		sideBar1.setVisibility(View.GONE);
		carBrandFilter_noFilter=(TextView)findViewById(R.id.txt_noFilter);
		sortListView1 = (ListView) findViewById(R.id.country_lvcountry);
		characterParser = CharacterParser.getInstance();
		pinyinComparator =new PinyinComparator();
		carBrandFilter_noFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				noFilter();
			}
		});
		// Sorted by pinyinComparator using the letters that filledData assigns.
		sourceDataList1 = filledData(brandarr);
		Collections.sort(sourceDataList1, pinyinComparator);
		sortAdapter1 = new SortAdapter(this, sourceDataList1);
		sortListView1.setAdapter(sortAdapter1);
		sortListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen name is stored in carBrand at once, but the list is not reloaded
				// here; the reload happens when a series is picked.
				carBrand = ((SortModel) sortAdapter1.getItem(position))
						.getName();

				// The all-brands row clears brand and series instead of requesting a series list.
				if(!carBrand.equals("所有品牌")){
					clppAlert.setVisibility(View.VISIBLE);
					clppAlert.setText("当前品牌:"+carBrand);
					loadCheXi(carBrand);
				}else{
					
					noFilter();
				}
				
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Re-filters the brand list on every keystroke through filterData1.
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
	 * Builds the series list from the split reply, sorted the same way as brands, and makes its
	 * container visible; it is rebuilt on every series reply.
	 */
	private void initViewsSeries(String[] data) {
		findViewById(R.id.fg_select_cx).setVisibility(View.VISIBLE);
		sortListView2 = (ListView) findViewById(R.id.country_lvcountry2);
		sideBar2 = (SideBar) findViewById(R.id.sidrbar2);
		characterParser = CharacterParser.getInstance();
		pinyinComparator =new PinyinComparator();
		sideBar2.setVisibility(View.GONE);
		sourceDataList2 = filledData(data);
		Collections.sort(sourceDataList2, pinyinComparator);
		sortAdapter2 = new SortAdapter(this, sourceDataList2);
		sortListView2.setAdapter(sortAdapter2);
		sortListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				carchexi = ((SortModel) sortAdapter2.getItem(position))
						.getName();
				// The tab shows the brand, not the series. Moving to state 2 makes the next tap
				// reopen the panel instead of clearing the filter.
				tv1.setText(carBrand);
				
				onListRefresh();
				
				initLayout_filter_CarBrands.setVisibility(View.GONE);
				TV1_ONCLICK_STATE=2;
				
			}
		});
		
	}

	/**
	 * 为列表数据填充拼音首字母，非字母开头的归入"#"
	 * @param date
	 * @return
	 */
	@SuppressLint("DefaultLocale") 
	private List<SortModel> filledData(String[] data) {
		// Produces one SortModel per input string, in input order; sorting is left to the caller.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data[i]);
			String pinyin = characterParser.getSpelling(data[i]);
			// Worked example: a name whose spelling starts with "b" gets "B". An empty spelling,
			// or one starting with a digit or symbol, fails the A–Z check and falls to "#".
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
	 * 按名称或拼音前缀过滤品牌列表
	 * @param filterStr
	 */
	private void filterData1(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		// An empty query restores the full brand list, which initViewsBrand has already sorted.
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = sourceDataList1;
		} else {
			filterDataList.clear();
			for (SortModel sortModel : sourceDataList1) {
				String name = sortModel.getName();
				// A row matches if its name contains the query anywhere or its spelling starts
				// with it; both comparisons are case-sensitive.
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
	 * Handles one price-list reply on the main thread. A msg.what of 1 marks success, with JSON
	 * text in msg.obj; any other value marks failure, and msg.obj holds a message to show.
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
			// The refresh or load-more indicator is stopped first, whatever the outcome.
			if (2 == type){
				onLoadMoreComplete();
			}
			if (1 == type) 
				onRefreshComplete();
			if (1 != msg.what) {
				if (2 == type){
					// A failed load-more undoes the page increment made in onListLoadMore.
					page--;
				}
				Toast.makeText(PriceQueryActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (null == msg.obj) {
					Toast.makeText(PriceQueryActivity.this, "异常数据包", Toast.LENGTH_SHORT)
							.show();
				} else {

					List<JSONObject> datalist = new ArrayList<JSONObject>();
					
					int total = 0;

					// total is the row count before this reply and is used for scrolling after an
					// append. A refresh sets it to 0 and re-enables load-more.
					if (adapter != null && adapter.getDatalist() != null)
						total = adapter.getDatalist().size();
					if (1 == type){
						total = 0;
						baseListView.setCanLoadMore(true);
					}
					
					try {
					
					JSONArray arr = new JSONObject(
							msg.obj.toString()).getJSONArray("TableInfo");
					// A page shorter or longer than Constant.PAGE_SIZE is taken as the last page,
					// so load-more is switched off. For example, with a page size of 10, a reply
					// of 7 rows disables it.
					if(arr.length() != Constant.PAGE_SIZE){
						baseListView.setCanLoadMore(false);
					}
					
					// An empty first page swaps the list for the no-results hint and returns
					// before the adapter is touched. An empty load-more page falls through and
					// appends nothing.
					if(arr.length()==0 && 2 != type){
						initLayout_filter_listHint.setVisibility(View.VISIBLE);
						baseListView.setVisibility(View.GONE);
						return;
					}else{
						baseListView.setVisibility(View.VISIBLE);
						initLayout_filter_listHint.setVisibility(View.GONE);
					}
					for (int i = 0; i < arr.length(); i++) {
						datalist.add((JSONObject) arr.get(i));
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PriceQueryActivity.this, "异常数据包", Toast.LENGTH_SHORT).show();
						return;
					}
					
				
					// The adapter field is created on the first successful reply and reused after
					// that.
					if (adapter == null) {
						adapter = new PriceQueryAdapter(PriceQueryActivity.this, getDataList());
					}
					// Load-more appends to the adapter's existing list; a refresh replaces the
					// list.
					if (2 == type){
						//往list最后追加数据
						adapter.getDatalist().addAll(datalist);
						adapter.notifyDataSetChanged();
					}else{
						//刷新list
						adapter.setDatalist(datalist);
						adapter.notifyDataSetChanged();
					}
					baseListView.setAdapter(adapter);
					// The adapter is set again on every reply. After an append, scrolling to total
					// - 1 keeps the last previously loaded row in view.
					baseListView.setSelection(total - 1);
				}
			}
		}
	}

	/**
	 * Receives the brand reply and stores it through getMyBrand. Its no-argument Handler binds to
	 * the looper of the creating thread, which here is the thread running loadList. Every message
	 * is treated as a brand string, whatever its what value.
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
	 * Works like getCarBrandHandler, but passes the reply to getMyCheXi, which rebuilds and shows
	 * the series list.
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
