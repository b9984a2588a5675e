/*
 * Shows one customer's details: a header plus a two-page pager holding an info fragment and a
 * follow-up fragment. The starting page comes from the "targetId" extra and the customer from the
 * "unionId" extra. onCreate must run init before initViewPager and loadDataDetail, because both
 * use the views, user name and server path that init sets. The detail request replies through
 * GetDetailHandler. jsonToPage writes the first TableInfo row into the header and stores the phone
 * number, vehicle value and edit permission, which the click handlers read later.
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
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.fragment.CustomerInfoFragment;
import com.synedex.cheshangtong.activity.fragment.CustomerRecordFragment;
import com.synedex.cheshangtong.adapter.MyFragmentPagerAdapter;
import com.synedex.cheshangtong.dialog.EditCallPhoneDialog;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;
import com.synedex.cheshangtong.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户界面
 */
public class CustomerViewActivity extends FragmentActivity implements View.OnClickListener {
	// 页卡内容
	private ViewPager mPager;// 页卡内容
	/**
	 * There is one indicator view per page, and its index matches the pager position. The selected
	 * one gets dot_focused2 and the others get dot_normal.
	 */
	private List<View> dots;// 圆点图片
	
	/**
	 * Indexes match the order in which initViewPager adds the fragments: 0 is the info page, 1 is
	 * the follow-up page.
	 */
	private final static String[] titleArr = { "客户基本信息", "客户跟进记录"};
	
	// 界面控件
	TextView title,tab_item_khinfo,tab_item_genjinjilu;	// 标题
	TextView txt_customer_view_lastName,txt_customer_view_Tel,txt_Customer_view_stage,txt_Customer_View_status,txt_customer_view_name,txt_customer_view_call,txt_customer_view_pipeicheliang;
	ImageView btnLeft;	// 左图片
	TextView btnRight;	// 右文字 
	// 数据
	private MyApplication application = null;
	GetDetailHandler handler = null;
	ICustomerInvoke icstInvoke = new CustomerInvokeImpl();
	private ArrayList<Fragment> fragmentList; 
	String username = "";
	String rootPath = "";
	/**
	 * Holds the last selected page; onPageSelected updates it.
	 */
	private int currIndex;
	private int bmpW;
	private int offset;
	String intentType = "";
	String strTel = "";
	String unionId = "";
	String isCanEdit = "";
	String clpp = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_view);
		application = (MyApplication) getApplication();
		// Defaults to page 0 when the extra is absent. Any value other than 0 or 1 makes dots.get
		// throw in initViewPager.
		int id = getIntent().getIntExtra("targetId", 0); 
		unionId = getIntent().getStringExtra("unionId");
		init();
		initViewPager(id); // 初始化Viewpager
		loadDataDetail();		
	}
	
	public void loadDataDetail(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("ID", unionId);
		params.put("username", username);
		// Bound to the main looper, so handleMessage runs on the UI thread no matter which thread
		// delivers the message.
		handler = new GetDetailHandler(Looper.getMainLooper());
		icstInvoke.getCustomerDetail(rootPath, handler, params);
	}
	
	public void init() {
		username = application.getUsername();
		rootPath = application.getServerPath();
		unionId = getIntent().getStringExtra("unionId");
		title = (TextView) findViewById(R.id.txttitle);
		
		btnRight = (TextView) findViewById(R.id.btnright);
		btnRight.setText("修改");
		btnRight.setOnClickListener(this);
		
		btnLeft = (ImageView) findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(this);
		
		txt_customer_view_lastName = (TextView) findViewById(R.id.txt_customer_view_lastName);
		txt_customer_view_Tel = (TextView) findViewById(R.id.txt_customer_view_Tel);
		txt_Customer_view_stage = (TextView) findViewById(R.id.txt_Customer_view_stage);
		txt_Customer_View_status = (TextView) findViewById(R.id.txt_Customer_View_status);
		txt_customer_view_name = (TextView) findViewById(R.id.txt_customer_view_name);
		
		txt_customer_view_call = (TextView) findViewById(R.id.txt_customer_view_call);
		txt_customer_view_call.setOnClickListener(this);
		txt_customer_view_pipeicheliang = (TextView) findViewById(R.id.txt_customer_view_pipeicheliang);
		txt_customer_view_pipeicheliang.setOnClickListener(this);
		
		tab_item_khinfo = (TextView) findViewById(R.id.tab_item_khinfo);
		tab_item_genjinjilu = (TextView) findViewById(R.id.tab_item_genjinjilu);
		tab_item_khinfo.setOnClickListener(new txListener(0));
		tab_item_genjinjilu.setOnClickListener(new txListener(1));	
		
		mPager = (ViewPager) findViewById(R.id.viewpager);
	}

	/**
	 * 初始化ViewPager
	 */
	public void initViewPager(int id) {
		// 添加各个页面
		fragmentList = new ArrayList<Fragment>();
		Fragment customerBaseInfo = new CustomerInfoFragment();
		Fragment customerRecord = new CustomerRecordFragment();
		fragmentList.add(customerBaseInfo);
		fragmentList.add(customerRecord);
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0)); // 位置1
		dots.add(findViewById(R.id.v_dot1)); // 位置2
		// 设置适配器
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The listener is attached only after this call, so the initial selection never reaches
		// onPageSelected; the title and dot are therefore set by hand here. MyOnPageChangeListener
		// also reads the pager's current item when it is built, so it must be created after this
		// line.
		mPager.setCurrentItem(id);// 根据id设置默认选择界面
		setCurrentTitle(id);
		dots.get(id).setBackgroundResource(R.drawable.dot_focused2);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器设置
	}

	/**
	 * 设置当前title
	 */
	public void setCurrentTitle(int page) {
		// A page outside titleArr leaves the title unchanged.
		for (int i = 0; i < titleArr.length; i++) {
			if (i == page) {
				title.setText(titleArr[i]);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnleft:
			finish();
			break;
		case R.id.btnright: // 修改
			// Opens the edit screen for the same customer and finishes this activity, so going
			// back from the edit screen skips this page.
			Intent intent = new Intent();
			intent.putExtra("unionId", unionId);
			intent.setClass(CustomerViewActivity.this, CustomerModifyActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.txt_customer_view_call: // 拨打电话
			intent = new Intent(CustomerViewActivity.this, EditCallPhoneDialog.class);
			// Checks the number against the fixed-line, service and mobile formats, in that order.
			// Any match opens the confirm dialog activity with the number as "msg". One specific
			// no-permission value from the server gets its own toast, and null or anything else
			// gets the format-error toast. strTel stays empty until a detail reply has arrived.
			if(strTel!=null){
				if(StringUtil.isFixPhone(strTel)){
					intent.putExtra("title", "确定要拨号吗？");
					intent.putExtra("msg", strTel);
					startActivity(intent);			
				}else if(StringUtil.isServicePhone(strTel)){
					intent.putExtra("title", "确定要拨号吗？");
					intent.putExtra("msg", strTel);
					startActivity(intent);
				}else if(StringUtil.isMobile(strTel)){
					intent.putExtra("title", "确定要拨号吗？");
					intent.putExtra("msg", strTel);
					startActivity(intent);
				}else if(strTel.equals("无权限")){
					Toast toast = Toast.makeText(CustomerViewActivity.this, "您没有权限拨打电话", Toast.LENGTH_SHORT);
					toast.show();
				}else{		
					Toast toast = Toast.makeText(CustomerViewActivity.this, "电话号码格式不正确", Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				Toast toast = Toast.makeText(CustomerViewActivity.this, "电话号码格式不正确", Toast.LENGTH_SHORT);
				toast.show();
			}				
			break;
		case R.id.txt_customer_view_pipeicheliang: // 匹配车辆
			intent = new Intent();
			// clpp stays empty until jsonToPage has run. The status extra is always the fixed
			// value shown.
			intent.putExtra("reClpp", clpp);  //车辆
			intent.putExtra("zhuangtai", "zaishou");//客户在售
			intent.setClass(CustomerViewActivity.this, CustomerCarMatchingActivity.class);
			startActivity(intent);
			break;	
		default:
			break;
		}
	}

	/**
	 * Moves the pager to a fixed tab index. The pager's change listener then updates the title and
	 * the dots.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Read when the listener is built, which happens after initViewPager's setCurrentItem, so
		 * it starts at the initial page.
		 */
		private int oldPosition = mPager.getCurrentItem(); // 记录上一次选中圆点的位置
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(200);
			// 校正圆点
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(arg0).setBackgroundResource(R.drawable.dot_focused2);
			oldPosition = arg0;
			setCurrentTitle(arg0);
		}
	}
	
	public void jsonToPage(JSONObject json) throws Exception{
		// 返回修改权限
		isCanEdit = JsonUtil.getString(json, "xiugaiquanxian");
		// Only the exact string "true" shows the edit button; any other value hides it.
		if(isCanEdit.equals("true")){
			btnRight.setVisibility(View.VISIBLE);
		}else{
			btnRight.setVisibility(View.GONE);
		}
		
		// 客户基本信息
		strTel = JsonUtil.getString(json, "TelStr");
		txt_customer_view_Tel.setText("Tel:" + strTel);
		clpp = JsonUtil.getString(json, "clpp");
		// The short label gets StringUtil.getSubstring of the trimmed name with argument 2, while
		// the full name goes to txt_customer_view_name below.
		txt_customer_view_lastName.setText(StringUtil.getSubstring(JsonUtil.getString(json, "CustomName").trim(), 2));
		txt_Customer_view_stage.setText(JsonUtil.getString(json, "shangjijieduan"));
		txt_Customer_View_status.setText(JsonUtil.getString(json, "ZhuangTai"));
		txt_customer_view_name.setText(JsonUtil.getString(json, "CustomName"));		
	}
	
	class GetDetailHandler extends Handler {
		public GetDetailHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Uses the same convention as the statistics screen: a what of 1 is success, otherwise
			// the text of obj is shown as a toast.
			if (1 != msg.what) {
				Toast.makeText(CustomerViewActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				if (null == msg.obj) {
					Toast.makeText(CustomerViewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {
					// Any exception from parsing, from a missing TableInfo, or from jsonToPage is
					// caught and dropped without a message. Fields that jsonToPage had already set
					// before the failure keep their new values.
					try{
						JSONObject jobj = new JSONObject(msg.obj.toString());
						// Only the first row of TableInfo is shown. An empty array is reported as
						// a network problem.
						JSONArray jarr = jobj.getJSONArray("TableInfo");
						if (0 == jarr.length()) {
							Toast.makeText(CustomerViewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						} else {
							jsonToPage((JSONObject) jarr.get(0));							
						}						
					}catch(Exception e){
					}					
				}
			}
		}
	}
}
