/*
 * Shows one car's detail: a header with brand line, state and four prices, above a ViewPager of
 * four tab fragments. onCreate runs init, which reads the Intent and finds the views including
 * mPager; then initViewPager; then loadData, whose GetCarDetailHandler fills the header fields on
 * the main thread. Those fields are shared with the modify, 审核定价 and share actions, which pass
 * them on. onActivityResult overwrites them from the returned Intent and redraws with showHeader
 * instead of reloading.
 */
package com.synedex.cheshangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.fragment.CarViewBaseinoFragment;
import com.synedex.cheshangtong.activity.fragment.CarViewImgListFragment;
import com.synedex.cheshangtong.activity.fragment.CarViewMiaoshuFragment;
import com.synedex.cheshangtong.activity.fragment.CarViewProcFragment;
import com.synedex.cheshangtong.activity.webview.ShenHeDingJiaActivity;
import com.synedex.cheshangtong.adapter.MyFragmentPagerAdapter;
import com.synedex.cheshangtong.dialog.SelectSharedWindowDialog;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆详情：顶部显示车辆概要和价格，下面四个标签页（基本信息、图片、配置、描述）。
 * 启动时必须带 "id" 和 "urltype"，四个 fragment 也从本界面的 Intent 读取这两个值。
 */
public class CarViewActivity2 extends FragmentActivity implements View.OnClickListener {

	/**
	 * Request codes tell onActivityResult which child screen answered; each is accepted only
	 * together with its matching result code.
	 */
	private static final int REQUEST_SHENHE = 0x2001;
	private static final int REQUEST_MODIFY = 0x2002;
	// 与 ShenHeDingJiaActivity / CarInfoModifyActivity 的返回码一致
	private static final int RESULT_SHENHE = 513;
	private static final int RESULT_MODIFY = 514;

	/**
	 * Tab label i and the fragment at pager index i in initViewPager are the same page, so this
	 * order must match the fragment order.
	 */
	private static final int[] TAB_ITEM_ARRAY = { R.id.tab_carview_baseinfo,
			R.id.tab_carview_image, R.id.tab_carview_proc, R.id.tab_carview_other };

	private ViewPager mPager;
	TextView txt_carCode, txt_car_ppxh, state_carInfo, txt_car_kehubaojia,
			txt_car_shougoujia, txt_car_zhengbeiys, txt_car_xiaoshouyikoujia;
	SelectSharedWindowDialog sharedWindow;

	private MyApplication application = null;
	ICarsInvoke carsInvoke = new CarsInvokeImpl();
	GetCarDetailHandler handler = null;
	String username = "";
	String rootPath = "";
	String id = "";
	String urltype = "";
	String picurl_Th = "";

	// 头部数据，审核定价和分享会用到
	String wtbh = "", clpp = "", clcx = "", clxh = "", spnf = "", spyf = "", xslc = "";
	String kehubaojia = "", shougoujia = "", zhengbeiyusuan = "", xiaoshouxianjia = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_view_activity2);
		application = (MyApplication) getApplication();
		init();
		initViewPager();
		loadData();
	}

	public void init() {
		Intent intent = getIntent();
		username = application.getUsername();
		rootPath = application.getServerPath();
		id = intent.getStringExtra("id").trim();
		urltype = intent.getStringExtra("urltype").trim();
		// picurl_Th may be absent; here it is only forwarded to the modify screen.
		picurl_Th = intent.getStringExtra("picurl_Th");

		((TextView) findViewById(R.id.txttitle)).setText("车辆详情");
		findViewById(R.id.btnleft).setOnClickListener(this);
		findViewById(R.id.btnright).setOnClickListener(this);
		findViewById(R.id.txt_car_shenHeDingJia).setOnClickListener(this);
		findViewById(R.id.txt_carShare).setOnClickListener(this);

		txt_carCode = (TextView) findViewById(R.id.txt_carCode);
		txt_car_ppxh = (TextView) findViewById(R.id.txt_car_ppxh);
		state_carInfo = (TextView) findViewById(R.id.state_carInfo);
		txt_car_kehubaojia = (TextView) findViewById(R.id.txt_car_kehubaojia);
		txt_car_shougoujia = (TextView) findViewById(R.id.txt_car_shougoujia);
		txt_car_zhengbeiys = (TextView) findViewById(R.id.txt_car_zhengbeiys);
		txt_car_xiaoshouyikoujia = (TextView) findViewById(R.id.txt_car_xiaoshouyikoujia);

		for (int i = 0; i < TAB_ITEM_ARRAY.length; i++) {
			// Each tab label gets its own listener holding its index, so a tap moves the pager to
			// that page.
			findViewById(TAB_ITEM_ARRAY[i]).setOnClickListener(new txListener(i));
		}
		mPager = (ViewPager) findViewById(R.id.viewpager);
	}

	public void initViewPager() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new CarViewBaseinoFragment());
		fragmentList.add(new CarViewImgListFragment());
		fragmentList.add(new CarViewProcFragment());
		fragmentList.add(new CarViewMiaoshuFragment());
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The page listener is attached only after this, so the first tab is highlighted directly.
		setCurrentTab(0);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Swipes and tab taps both end here, since txListener only moves the pager.
				setCurrentTab(index);
			}
		});
	}

	/**
	 * 当前标签用标题栏颜色显示，其余用普通文字颜色。
	 */
	private void setCurrentTab(int index) {
		for (int i = 0; i < TAB_ITEM_ARRAY.length; i++) {
			TextView tab = (TextView) findViewById(TAB_ITEM_ARRAY[i]);
			tab.setSelected(i == index);
			tab.setTextColor(getResources().getColor(
					i == index ? R.color.app_titlebg : R.color.TextColorBlack));
		}
	}

	/**
	 * 与标签页 fragment 相同的请求（car_view.ashx），只用来填充头部。
	 */
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("id", id);
		params.put("urltype", urltype);
		// Bound to the main looper, so jsonToPage touches the views on the UI thread.
		handler = new GetCarDetailHandler(Looper.getMainLooper());
		carsInvoke.getCarDetail(rootPath, handler, params);
	}

	public void jsonToPage(JSONObject json) {
		// Kept in fields because showHeader, the share text and the 审核定价 extras all read them
		// later.
		wtbh = JsonUtil.getString(json, "wtbh");
		clpp = JsonUtil.getString(json, "clpp");
		clcx = JsonUtil.getString(json, "clcx");
		clxh = JsonUtil.getString(json, "clxh");
		spnf = JsonUtil.getString(json, "spnf");
		spyf = JsonUtil.getString(json, "spyf");
		xslc = JsonUtil.getString(json, "xslc");
		kehubaojia = JsonUtil.getString(json, "kehubaojia");
		// 收购价与审核定价页的"收购价格"是同一个值
		shougoujia = JsonUtil.getString(json, "pinggujia");
		zhengbeiyusuan = JsonUtil.getString(json, "zhengbeiyusuan");
		xiaoshouxianjia = JsonUtil.getString(json, "xiaoshouxianjia");
		txt_carCode.setText("委托编号:" + wtbh);
		state_carInfo.setText(JsonUtil.getString(json, "cyzt"));
		showHeader();
	}

	public void showHeader() {
		txt_car_ppxh.setText(clpp + " " + clcx + " " + clxh);
		showPrice(txt_car_kehubaojia, kehubaojia);
		showPrice(txt_car_shougoujia, shougoujia);
		showPrice(txt_car_zhengbeiys, zhengbeiyusuan);
		showPrice(txt_car_xiaoshouyikoujia, xiaoshouxianjia);
	}

	private void showPrice(TextView txt, String price) {
		// An empty string shows "--"; otherwise the unit is appended, so "12.5" shows as "12.5万元".
		if (price.equals("")) {
			txt.setText("--");
		} else {
			txt.setText(price + "万元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnleft:
			finish();
			break;
		case R.id.btnright: // 修改
			Intent intentModify = new Intent(this, CarInfoModifyActivity.class);
			intentModify.putExtra("username", username);
			intentModify.putExtra("rootPath", rootPath);
			intentModify.putExtra("urltype", urltype);
			intentModify.putExtra("picurl_Th", picurl_Th);
			intentModify.putExtra("id", id);
			startActivityForResult(intentModify, REQUEST_MODIFY);
			break;
		case R.id.txt_car_shenHeDingJia: // 审核定价
			Intent intentShenHe = new Intent(this, ShenHeDingJiaActivity.class);
			intentShenHe.putExtra("username", username);
			intentShenHe.putExtra("rootPath", rootPath);
			// These are whatever the header last loaded or received back, so before the detail
			// request answers they are still empty strings.
			intentShenHe.putExtra("wtbh", wtbh);
			intentShenHe.putExtra("carId", id);
			// ShenHeDingJiaActivity 读取的键是 "urlType"（大写 T）
			intentShenHe.putExtra("urlType", urltype);
			intentShenHe.putExtra("shougoujia", shougoujia);
			intentShenHe.putExtra("xiaoshouxianjia", xiaoshouxianjia);
			startActivityForResult(intentShenHe, REQUEST_SHENHE);
			break;
		case R.id.txt_carShare: // 分享
			// A new dialog is made on each tap, and shareOnClick closes it through the
			// sharedWindow field, which points to the one just shown.
			sharedWindow = new SelectSharedWindowDialog(this, shareOnClick);
			sharedWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	/**
	 * 分享窗口的按钮：三个分享按钮都把车辆概要交给系统分享，取消只关闭窗口。
	 */
	private View.OnClickListener shareOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button closes the window first; the cancel button stops there.
			sharedWindow.dismiss();
			if (v.getId() == R.id.btn_cancel) {
				return;
			}
			// Built from the header fields at tap time, so it includes values received back from
			// the modify screen.
			String text = clpp + " " + clcx + " " + clxh + "，上牌时间：" + spnf + "-" + spyf
					+ "，行驶里程：" + xslc + "万公里，委托编号：" + wtbh;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(intent, "分享车辆"));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both accepted results only update fields and redraw the header; no new detail request is
		// sent, so wtbh and state_carInfo keep their loaded values.
		if (requestCode == REQUEST_SHENHE && resultCode == RESULT_SHENHE) {
			shougoujia = data.getStringExtra("msg2011");
			xiaoshouxianjia = data.getStringExtra("msg2012");
			zhengbeiyusuan = data.getStringExtra("msg2013");
			kehubaojia = data.getStringExtra("msg2014");
			showHeader();
		} else if (requestCode == REQUEST_MODIFY && resultCode == RESULT_MODIFY) {
			clpp = data.getStringExtra("clpp");
			clcx = data.getStringExtra("clcx");
			clxh = data.getStringExtra("clxh");
			kehubaojia = data.getStringExtra("kehubaojia");
			zhengbeiyusuan = data.getStringExtra("zhengbeiyusuan");
			xiaoshouxianjia = data.getStringExtra("xiaoshouxianjia");
			spnf = data.getStringExtra("spnf");
			spyf = data.getStringExtra("spyf");
			xslc = data.getStringExtra("xslc");
			showHeader();
		} else if (requestCode == REQUEST_MODIFY) {
			// 修改页只有"退出编辑"会不带 514 返回，它已经重新打开了一个详情页，这一份就关闭
			finish();
		}
	}

	public class txListener implements View.OnClickListener {
		/**
		 * Fixed at construction to the tab's position in TAB_ITEM_ARRAY.
		 */
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	class GetCarDetailHandler extends Handler {
		public GetCarDetailHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 失败和空结果由各标签页 fragment 提示，这里只在成功时填充头部。
		 */
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 marks success, and the car is the first row of the "TableInfo" array; a
			// parse error or an empty array leaves the header as it was.
			if (1 == msg.what) {
				try {
					JSONArray arr = new JSONObject(msg.obj.toString()).getJSONArray("TableInfo");
					jsonToPage((JSONObject) arr.get(0));
				} catch (Exception e) {
				}
			}
		}
	}
}
