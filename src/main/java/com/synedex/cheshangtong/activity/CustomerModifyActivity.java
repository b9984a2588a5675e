/*
 * Loads one customer record chosen by the "unionId" extra, shows it in an editable form and sends
 * the edited values back to the server. onCreate reads the user name and server path from the
 * application object, wires the views, and then asks CustomerInvokeImpl for the record.
 * LoadDadaHandler receives the reply and JsonToPage copies it into the views. Most fields are
 * edited through a pick list, a date or time picker, or a child activity whose answer comes back
 * in onActivityResult by request code. commitData copies the views into string fields, turns range
 * texts into lower and upper bounds, sends the map, and ModifyCustomerHandler reacts to the
 * result.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.constant.ConstantForEdit;
import com.synedex.cheshangtong.dialog.EditNumericDialog;
import com.synedex.cheshangtong.dialog.EditTextDialog;
import com.synedex.cheshangtong.dialog.EditTextDialogbig;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.DialogUtils;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for one existing customer, and the only listener for its field views. The views hold
 * what the user sees, and the string fields below are copies that commitData refreshes from them
 * just before sending.
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class CustomerModifyActivity extends Activity implements
		View.OnClickListener {
	// Set in onCreate and read only by initBaseData, which takes the user name and server path
	// from it.
	private MyApplication application = null;
	// Filled once by initBaseData and put into both the load request and the submit request;
	// unionId selects which customer record is loaded.
	String username = "", rootPath = "";
	String unionId = "";

	// Performs the network calls. Replies come back through the Handler passed in, and each
	// handler is created on the main thread in loadData or commitData, so handleMessage can touch
	// views.
	ICustomerInvoke custInvoke = new CustomerInvokeImpl();
	// A new instance is made for each submit in commitData.
	ModifyCustomerHandler modifyHandler = null;
	// A new instance is made for each load in loadData.
	LoadDadaHandler loadHandler = null;

	int width, height;
	LinearLayout ll_customer_add_anjieshuoming;
	LinearLayout ll_cust_Modify_genjin;
	LinearLayout ll_laiDianLaiFang;
	LinearLayout ll_customer_add_tiXingXiangQing;

	LinearLayout test_pop_layout;
	boolean isCheckedAnJie = false;
	boolean isCheckedTiXing = true;

	TextView txt_custinsert_keHuLeiBie,txt_custinsert_keHuBianHao, txt_custinsert_keHuMingcheng,
			txt_custinsert_keHuTelphone, txt_custinsert_kehudizhi,
			txt_custinsert_xinxilaiyuan, txt_custinsert_wangLuolaiyuan,
			txt_custinsert_laiDianDate, txt_custinsert_laiDianTime,
			txt_custinsert_jieTingLaiDianTuJing,txt_custinsert_kehuZhuangTai,txt_custinsert_shangJiJieDuan,txt_custinsert_clpp,
			txt_custinsert_clcx, txt_custinsert_clxh,
			txt_custinsert_QiTaXuQiuPinPai, txt_custinsert_paiLiangYaoQiu,
			txt_custinsert_liChengYaoQiu, txt_custinsert_cheLingYaoQiu,
			txt_custinsert_xinLiJiaWei, txt_custinsert_tixingDate,
			txt_custinsert_tixingTime, txt_custinsert_tiXingNeiRong,
			txt_custinsert_genJinNeiRong,txt_custinsert_kehuMS;

	Button btnSubmit, btnSave;

	// Sent as clpp and clcx instead of the brand and series texts. They are set from the loaded
	// record and from the brand and series pickers, where "不限" is stored as an empty string.
	String carPinPai = "", carCheXi = "";
	// String copies of the form's views. commitData overwrites them from the views on every
	// submit, so they are only current during a submit.
	String keHuLeiBie = "", keHuBianHao = "", keHuMingcheng = "",keHuTelphone = "", kehudizhi = "",
			xinxilaiyuan = "", wangLuolaiyuan = "", laiDianDate = "",
			laiDianTime = "", laidianshijian = "",
			jieTingLaiDianTuJing = "", kehuZhuangTai = "",shangJiJieDuan="",clxh = "",
			QiTaXuQiuPinPai = "", paiLiangYaoQiu = "",
			liChengYaoQiu = "", cheLingYaoQiu = "", xinLiJiaWei = "";
	String tixingDate = "", tixingTime = "", tiXingNeiRong = "",
			genJinNeiRong = "",kehuMS="";

	// Order matters here. initBaseData must run before loadData, which needs unionId, username and
	// rootPath, and initBars must run before the reply arrives, because JsonToPage writes into the
	// views it looks up.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 自定义title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_insert);

		// 组件注册
		application = (MyApplication) getApplication();

		initBaseData();
		initTopBar();
		initBars();
		loadData();
	}

	/**
	 * 基础数据初始化
	 */
	public void initBaseData() {
		Intent intent = this.getIntent();
		this.username = application.getUsername();
		this.rootPath = application.getServerPath();
		// The record id comes from the launching intent. returnLastView later reuses the same
		// intent, so this extra is carried back to the view screen.
		this.unionId = intent.getStringExtra("unionId");
	}

	/**
	 * 顶部初始化
	 */
	public void initTopBar() {
		ImageView btnLeft = (ImageView) findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		TextView title = (TextView) findViewById(R.id.txttitle);
		title.setText("编辑客户信息");
		TextView btnright = (TextView) findViewById(R.id.btnright);
		btnright.setText("提交");
		btnright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commitData();
			}
		});
		// The title-bar submit button is hidden, so submitting goes through btnSubmit, which also
		// calls commitData.
		btnright.setVisibility(View.GONE);
	}

	/**
	 * 加载
	 */
	public void loadData() {
		// The request sends "ID" and "username", and the reply is delivered to LoadDadaHandler.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ID", this.unionId);
		map.put("username", this.username);
		loadHandler = new LoadDadaHandler();
		custInvoke.GetCustomerInfoToModify(rootPath, loadHandler, map);
	}

	/**
	 * 底部菜单初始化
	 */
	public void initBars() {
		/** 按揭说明默认不显示 */
		ll_customer_add_anjieshuoming = (LinearLayout) findViewById(R.id.ll_customer_add_anjieshuoming);
		ll_customer_add_anjieshuoming.setVisibility(View.GONE);

		/** 跟进内容默认不显示 */
		ll_cust_Modify_genjin = (LinearLayout) findViewById(R.id.ll_cust_Modify_genjin);
		ll_cust_Modify_genjin.setVisibility(View.GONE);
		/**进店信息默认不显示*/
		ll_laiDianLaiFang = (LinearLayout) findViewById(R.id.ll_laiDianLaiFang);
		// The call and visit block starts hidden. JsonToPage and commitData show it only when the
		// source text is "来电来访".
		ll_laiDianLaiFang.setVisibility(View.GONE);

		/** 提醒内容 */
		ll_customer_add_tiXingXiangQing = (LinearLayout) findViewById(R.id.ll_customer_add_tiXingXiangQing);

		test_pop_layout = (LinearLayout) findViewById(R.id.test_pop_layout);

		// 客户类别
		txt_custinsert_keHuLeiBie = (TextView) findViewById(R.id.txt_custinsert_keHuLeiBie);
		txt_custinsert_keHuLeiBie.setOnClickListener(this);
		// 流水号
		txt_custinsert_keHuBianHao = (TextView) findViewById(R.id.txt_custinsert_keHuBianHao);
		// A placeholder number built from the system time. It is replaced by the loaded
		// CustomSerils once the record arrives, and this view has no click listener, so the user
		// cannot edit it.
		txt_custinsert_keHuBianHao.setText(DateUtil.GetSysTime());
		// 客户名称
		txt_custinsert_keHuMingcheng = (TextView) findViewById(R.id.txt_custinsert_keHuMingcheng);
		txt_custinsert_keHuMingcheng.setOnClickListener(this);
		// 联系电话
		txt_custinsert_keHuTelphone = (TextView) findViewById(R.id.txt_custinsert_keHuTelphone);
		txt_custinsert_keHuTelphone.setOnClickListener(this);
		// 客户地址
		txt_custinsert_kehudizhi = (TextView) findViewById(R.id.txt_custinsert_kehudizhi);
		txt_custinsert_kehudizhi.setOnClickListener(this);
		// 信息来源
		txt_custinsert_xinxilaiyuan = (TextView) findViewById(R.id.txt_custinsert_xinxilaiyuan);
		txt_custinsert_xinxilaiyuan.setOnClickListener(this);
		// 网络来源
		txt_custinsert_wangLuolaiyuan = (TextView) findViewById(R.id.txt_custinsert_wangLuolaiyuan);
		txt_custinsert_wangLuolaiyuan.setOnClickListener(this);
		// 来电时间--日期
		txt_custinsert_laiDianDate = (TextView) findViewById(R.id.txt_custinsert_laiDianDate);
		txt_custinsert_laiDianDate.setOnClickListener(this);
		// 来电时间--时间
		txt_custinsert_laiDianTime = (TextView) findViewById(R.id.txt_custinsert_laiDianTime);
		txt_custinsert_laiDianTime.setOnClickListener(this);
		// 接听途径
		txt_custinsert_jieTingLaiDianTuJing = (TextView) findViewById(R.id.txt_custinsert_jieTingLaiDianTuJing);
		txt_custinsert_jieTingLaiDianTuJing.setOnClickListener(this);
		// 客户状态
		txt_custinsert_kehuZhuangTai = (TextView) findViewById(R.id.txt_custinsert_kehuZhuangTai);
		txt_custinsert_kehuZhuangTai.setOnClickListener(this);
		// 商机阶段
		txt_custinsert_shangJiJieDuan = (TextView) findViewById(R.id.txt_custinsert_shangJiJieDuan);
		txt_custinsert_shangJiJieDuan.setOnClickListener(this);
		// 品牌
		txt_custinsert_clpp = (TextView) findViewById(R.id.txt_custinsert_clpp);
		txt_custinsert_clpp.setOnClickListener(this);
		// 车系
		txt_custinsert_clcx = (TextView) findViewById(R.id.txt_custinsert_clcx);
		txt_custinsert_clcx.setOnClickListener(this);
		// 车型号
		txt_custinsert_clxh = (TextView) findViewById(R.id.txt_custinsert_clxh);
		txt_custinsert_clxh.setOnClickListener(this);
		// 其他需求
		txt_custinsert_QiTaXuQiuPinPai = (TextView) findViewById(R.id.txt_custinsert_QiTaXuQiuPinPai);
		txt_custinsert_QiTaXuQiuPinPai.setOnClickListener(this);
		// 排量要求
		txt_custinsert_paiLiangYaoQiu = (TextView) findViewById(R.id.txt_custinsert_paiLiangYaoQiu);
		txt_custinsert_paiLiangYaoQiu.setOnClickListener(this);
		// 行驶里程要求
		txt_custinsert_liChengYaoQiu = (TextView) findViewById(R.id.txt_custinsert_liChengYaoQiu);
		txt_custinsert_liChengYaoQiu.setOnClickListener(this);
		// 车龄要求
		txt_custinsert_cheLingYaoQiu = (TextView) findViewById(R.id.txt_custinsert_cheLingYaoQiu);
		txt_custinsert_cheLingYaoQiu.setOnClickListener(this);
		// 心理价位
		txt_custinsert_xinLiJiaWei = (TextView) findViewById(R.id.txt_custinsert_xinLiJiaWei);
		txt_custinsert_xinLiJiaWei.setOnClickListener(this);
		// 提醒时间--日期
		txt_custinsert_tixingDate = (TextView) findViewById(R.id.txt_custinsert_tixingDate);
		txt_custinsert_tixingDate.setOnClickListener(this);
		// 提醒时间--时间
		txt_custinsert_tixingTime = (TextView) findViewById(R.id.txt_custinsert_tixingTime);
		txt_custinsert_tixingTime.setOnClickListener(this);
		// 提醒内容
		txt_custinsert_tiXingNeiRong = (TextView) findViewById(R.id.txt_custinsert_tiXingNeiRong);
		txt_custinsert_tiXingNeiRong.setOnClickListener(this);
		// 跟进内容
		txt_custinsert_genJinNeiRong = (TextView) findViewById(R.id.txt_custinsert_genJinNeiRong);
		txt_custinsert_genJinNeiRong.setOnClickListener(this);
		//客户描述
		txt_custinsert_kehuMS =  (TextView) findViewById(R.id.txt_custinsert_kehuMS);
		txt_custinsert_kehuMS.setOnClickListener(this);
		// 提交按钮
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// 保存按钮
		btnSave = (Button) findViewById(R.id.btnSave);
		// The save button is hidden and has no case in onClick, so only btnSubmit submits.
		btnSave.setVisibility(View.GONE);
		btnSave.setOnClickListener(this);
	}

	// Reads every view, builds the request map and sends it through InsertCustomerInfo with
	// "zhiling" set to "update". Empty range views send "0" and "0", and the answer goes to a
	// fresh ModifyCustomerHandler.
	public void commitData() {
		keHuLeiBie = txt_custinsert_keHuLeiBie.getText() + "";
		keHuBianHao = txt_custinsert_keHuBianHao.getText() + "";
		keHuMingcheng = txt_custinsert_keHuMingcheng.getText() + "";
		keHuTelphone = txt_custinsert_keHuTelphone.getText() + "";
		kehudizhi = txt_custinsert_kehudizhi.getText() + "";
		xinxilaiyuan = txt_custinsert_xinxilaiyuan.getText() + "";
		// The network-source and call date, time and route are kept only when the source is
		// "来电来访". Any other source blanks them before sending, so values left in the hidden block
		// are not submitted.
		if(txt_custinsert_xinxilaiyuan.getText().toString().equals("来电来访")){
			ll_laiDianLaiFang.setVisibility(View.VISIBLE);
			wangLuolaiyuan = txt_custinsert_wangLuolaiyuan.getText() + "";
			laiDianDate = txt_custinsert_laiDianDate.getText() + "";
			laiDianTime = txt_custinsert_laiDianTime.getText() + "";
			jieTingLaiDianTuJing = txt_custinsert_jieTingLaiDianTuJing.getText() + "";
		}else{
			ll_laiDianLaiFang.setVisibility(View.GONE);
			wangLuolaiyuan = "";
			laiDianDate = "";
			laiDianTime = "";
			jieTingLaiDianTuJing = "";
		}
		kehuZhuangTai = txt_custinsert_kehuZhuangTai.getText() + "";
		shangJiJieDuan = txt_custinsert_shangJiJieDuan.getText() + "";
		clxh = txt_custinsert_clxh.getText() + "";
		QiTaXuQiuPinPai = txt_custinsert_QiTaXuQiuPinPai.getText() + "";
		paiLiangYaoQiu = txt_custinsert_paiLiangYaoQiu.getText() + "";
		liChengYaoQiu = txt_custinsert_liChengYaoQiu.getText() + "";
		cheLingYaoQiu = txt_custinsert_cheLingYaoQiu.getText() + "";
		xinLiJiaWei = txt_custinsert_xinLiJiaWei.getText() + "";
		
		QiTaXuQiuPinPai = txt_custinsert_QiTaXuQiuPinPai.getText() + "";
		tixingDate = txt_custinsert_tixingDate.getText() + "";
		tixingTime = txt_custinsert_tixingTime.getText() + "";
		tiXingNeiRong = txt_custinsert_tiXingNeiRong.getText() + "";
		genJinNeiRong = txt_custinsert_genJinNeiRong.getText() + "";
		kehuMS = txt_custinsert_kehuMS.getText()+"";

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);// 用户名
		params.put("LeiBie", keHuLeiBie);// 客户类别
		params.put("CustomSerils",keHuBianHao);// 客户编号
		params.put("CustomName", keHuMingcheng);// 客户名称
		params.put("TelStr", keHuTelphone);// 客户电话
		params.put("Address", kehudizhi);//客户地址
		params.put("LaiYuan",xinxilaiyuan);//信息来源
		// Date and time are joined by one space, which is the form JsonToPage splits again on
		// load. With both empty, the value sent is a single space.
		params.put("shangjishijian", laiDianDate+" "+laiDianTime);//商机时间
		params.put("laidiantujing", jieTingLaiDianTuJing);//来电途径
		params.put("wangluolaiyuantujing",wangLuolaiyuan);//网络来源途径
		params.put("ZhuangTai", kehuZhuangTai);//客户状态
		params.put("shangjijieduan", shangJiJieDuan);//商机阶段
		
		// Sends the stored brand and series rather than the view texts, so a "不限" choice goes out
		// as an empty string.
		params.put("clpp", this.carPinPai);// 意向车型品牌
		params.put("clcx", this.carCheXi);// 意向车型车系
		params.put("clxh", clxh);// 意向车型车型号
		
		params.put("MuQianWenTi", QiTaXuQiuPinPai);// 其他需求
		// Splits a range text into two bounds. The part before the first space is split on "-":
		// for example "1.6-2.0 L" gives pql1 "1.6" and pql2 "2.0". A single value such as "3.0 L"
		// gives "3.0" and "99", and "不限" gives "0" and "9999".
		String pql1 = "0", pql2 = "0";
		if (!paiLiangYaoQiu.equals("")) {
			String[] strPL = paiLiangYaoQiu.trim().split(" ");
			if (paiLiangYaoQiu.equals("不限")) {
				pql1 = "0";
				pql2 = "9999";
			} else if (strPL[0].indexOf("-") != -1) {
				String[] str = strPL[0].trim().split("-");
				pql1 = str[0];
				pql2 = str[1];
			} else {
				pql1 = strPL[0];
				pql2 = "99";
			}
		}
		params.put("pql1", pql1); // 排量要求1
		params.put("pql2", pql2); // 排量要求2

		// Mileage uses the same scheme, but a single value gets the upper bound "9999" instead of
		// "99". For example "3-5 万KM" gives "3" and "5".
		String xslc1 = "0", xslc2 = "0";
		if (!liChengYaoQiu.equals("")) {
			String[] strXSLC = liChengYaoQiu.trim().split(" ");
			if (liChengYaoQiu.equals("不限")) {
				xslc1 = "0";
				xslc2 = "9999";
			} else if (strXSLC[0].indexOf("-") != -1) {
				String[] str = strXSLC[0].trim().split("-");
				xslc1 = str[0];
				xslc2 = str[1];
			} else {
				xslc1 = strXSLC[0];
				xslc2 = "9999";
			}
		}
		params.put("xslc1", xslc1); // 行驶里程要求1
		params.put("xslc2", xslc2); // 行驶里程要求2

		// Vehicle age uses the same scheme, with "99" as the upper bound both for "不限" and for a
		// single value.
		String cl1 = "0", cl2 = "0";
		if (!cheLingYaoQiu.equals("")) {
			String[] strCL = cheLingYaoQiu.trim().split(" ");
			if (cheLingYaoQiu.equals("不限")) {
				cl1 = "0";
				cl2 = "99";
			} else if (strCL[0].indexOf("-") != -1) {
				String[] str = strCL[0].trim().split("-");
				cl1 = str[0];
				cl2 = str[1];
			} else {
				cl1 = strCL[0];
				cl2 = "99";
			}
		}
		params.put("cheling1", cl1); // 车龄要求1
		params.put("cheling2", cl2); // 车龄要求2
		// Price uses the same scheme, with "9999" as the upper bound for "不限" and for a single
		// value.
		String xljw1 = "0", xljw2 = "0";
		if (!xinLiJiaWei.equals("")) {
			String[] strXljw = xinLiJiaWei.trim().split(" ");
			if (xinLiJiaWei.equals("不限")) {
				xljw1 = "0";
				xljw2 = "9999";
			} else if (strXljw[0].indexOf("-") != -1) {
				String[] str = strXljw[0].trim().split("-");
				xljw1 = str[0];
				xljw2 = str[1];
			} else {
				xljw1 = strXljw[0];
				xljw2 = "9999";
			}
		}
		params.put("jiage1", xljw1); // 心理价位1
		params.put("jiage2", xljw2); // 心理价位2

		// BackInfoA carries the same text that is also sent as MuQianWenTi, and BackInfoD carries
		// the description view.
		params.put("BackInfoA",QiTaXuQiuPinPai);
		params.put("BackInfoD",kehuMS);
		
		// Fixed values that are not derived from the form. They go out unchanged on every submit.
		params.put("uniontable","ERPCustomInfo");
		params.put("unionid","12");
		params.put("zhiling","update");
		params.put("LinkType","");		
		
		modifyHandler = new ModifyCustomerHandler();
		custInvoke.InsertCustomerInfo(rootPath, modifyHandler, params);
	}
	
	/**
	 * json與PAGE數據輸出綁定
	 * 
	 */
	public void JsonToPage(JSONObject json) {
		//客户类别
		txt_custinsert_keHuLeiBie.setText(JsonUtil.getString(json, "LeiBie"));
		//客户编号
		txt_custinsert_keHuBianHao.setText(JsonUtil.getString(json, "CustomSerils"));
		//客户名称
		txt_custinsert_keHuMingcheng.setText(JsonUtil.getString(json, "CustomName"));
		//客户电话
		txt_custinsert_keHuTelphone.setText(JsonUtil.getString(json, "TelStr"));
		//客户地址
		txt_custinsert_kehudizhi.setText(JsonUtil.getString(json, "Address"));
		//信息来源
		txt_custinsert_xinxilaiyuan.setText(JsonUtil.getString(json, "LaiYuan"));
		// The record stores the business time as date and time separated by spaces. The first
		// token fills the date view and the second, if there is one, fills the time view, so a
		// value with no space gives a date and an empty time.
		String ldDate = JsonUtil.getString(json, "shangjishijian");
		String[] ldDateStr = ldDate.trim().split(" ");
		String strDate="",strTime="";
		if (ldDate==null||ldDate.equals("")||ldDate.length()==0) {
			strDate="";
			strTime="";
		}else{
			strDate = ldDateStr[0];
			strTime = ldDateStr.length > 1 ? ldDateStr[1] : "";
		}
		//来电来访
		String laiYuan = ""+ txt_custinsert_xinxilaiyuan.getText();
		// Checks the source text that was just set from "LaiYuan". Only "来电来访" shows the call
		// block and fills its network source and route.
		if(laiYuan.equals("来电来访")){
			ll_laiDianLaiFang.setVisibility(View.VISIBLE);
			//网络来源别
			txt_custinsert_wangLuolaiyuan.setText(JsonUtil.getString(json,"wangluolaiyuantujing"));
			//商机时间（日期）
			txt_custinsert_laiDianDate.setText(strDate);
			//商机时间（时间）
			txt_custinsert_laiDianTime.setText(strTime);
			//来电途径
			txt_custinsert_jieTingLaiDianTuJing.setText(JsonUtil.getString(json,"laidiantujing"));
		}else{
			// For other sources the block is hidden and the network source and route are blanked,
			// but the date and time views are still filled.
			ll_laiDianLaiFang.setVisibility(View.GONE);
			//网络来源别
			txt_custinsert_wangLuolaiyuan.setText("");
			//商机时间（日期）
			txt_custinsert_laiDianDate.setText(strDate);
			//商机时间（时间）
			txt_custinsert_laiDianTime.setText(strTime);
			//来电途径
			txt_custinsert_jieTingLaiDianTuJing.setText("");
		}
		//客户状态
		txt_custinsert_kehuZhuangTai.setText(JsonUtil.getString(json,"ZhuangTai"));
		//商机阶段
		txt_custinsert_shangJiJieDuan.setText(JsonUtil.getString(json,"shangjijieduan"));
		//意向品牌
		txt_custinsert_clpp.setText(JsonUtil.getString(json,"clpp"));
		//意向车系
		txt_custinsert_clcx.setText(JsonUtil.getString(json,"clcx"));
		// The fields are kept in step with the brand and series views, because commitData sends
		// these fields and not the view texts.
		this.carPinPai = JsonUtil.getString(json, "clpp");
		this.carCheXi = JsonUtil.getString(json, "clcx");
		//意向车型
		txt_custinsert_clxh.setText(JsonUtil.getString(json,"clxh"));
		//问题及QiTaXuQiuPinPai
		txt_custinsert_QiTaXuQiuPinPai.setText(JsonUtil.getString(json,"MuQianWenTi"));
		//排气量
		txt_custinsert_paiLiangYaoQiu.setText(JsonUtil.getString(json,"pql1")+"-"+JsonUtil.getString(json,"pql2")+" "+JsonUtil.getString(json,"pqldw"));
		//行驶里程
		txt_custinsert_liChengYaoQiu.setText(JsonUtil.getString(json,"xslc1")+"-"+JsonUtil.getString(json,"xslc2")+" 万KM");
		//车龄要求
		txt_custinsert_cheLingYaoQiu.setText(JsonUtil.getString(json,"cheling1")+"-"+JsonUtil.getString(json,"cheling2")+" 年");
		//心理价位
		txt_custinsert_xinLiJiaWei.setText(JsonUtil.getString(json,"jiage1")+"-"+JsonUtil.getString(json,"jiage2")+" 万元");
		
		// The range views above were rebuilt as "low-high unit", so commitData can split them
		// again. For example, cheling1 "3" and cheling2 "5" show as "3-5 年" and are sent back as
		// "3" and "5".
		txt_custinsert_kehuMS.setText(JsonUtil.getString(json,"BackInfoD"));
	}

	// A first press of the back key asks whether to leave edit mode, and repeated key events from
	// holding the key are ignored.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 完成监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showDialog();
		}
		return false;
	}

	// Confirms leaving edit mode. "退出编辑" goes back through returnLastView, and "继续编辑" has an empty
	// handler, so it only closes the dialog.
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您正处于编辑模式中，要退出吗?");
		builder.setTitle("系统提示");
		builder.setNegativeButton("退出编辑",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						returnLastView();
					}
				});
		builder.setPositiveButton("继续编辑",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id. List fields open a DialogUtils pick list that
		// writes into the given view, and date and time fields open DateUtil pickers.
		switch (view.getId()) {
		case R.id.btnSubmit: {
			/** 信息提交 */
			this.commitData();
			break;
		}
		case R.id.txt_custinsert_tixingDate: {
			DateUtil.setDate(this, txt_custinsert_tixingDate);
			break;
		}
		case R.id.txt_custinsert_tixingTime: {
			DateUtil.setTime(this, txt_custinsert_tixingTime);
			break;
		}
		case R.id.txt_custinsert_tiXingNeiRong: {
			/** 提醒内容 */
			String data3011 =""+txt_custinsert_tiXingNeiRong.getText();
			// Opens a larger text editor with the current text. The request code must match a
			// branch in onActivityResult for the answer to reach the view.
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialogbig.class); 
			intent.putExtra("title", "提醒内容");
			intent.putExtra("msg", data3011);		
			startActivityForResult(intent,12305);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		case R.id.txt_custinsert_keHuLeiBie: {
			/** 客户类别 */
			DialogUtils.showDialogList(this, "选择客户类别",
					ConstantForEdit.CUST_TYPE,
					txt_custinsert_keHuLeiBie);
			break;
		}
		case R.id.txt_custinsert_keHuMingcheng: {
			String data1001 =""+txt_custinsert_keHuMingcheng.getText();
			// Text fields open a child editor with a title and the current text. onActivityResult
			// accepts the answer only for this request code with result code 514, reading the
			// "msg202" extra.
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialog.class); 
			intent.putExtra("title", "客户名称");
			intent.putExtra("msg", data1001);		
			startActivityForResult(intent,4097);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		case R.id.txt_custinsert_keHuTelphone: {
			String data1003 =""+txt_custinsert_keHuTelphone.getText();
			Intent intent = new Intent(CustomerModifyActivity.this, EditNumericDialog.class); 
			intent.putExtra("title", "联系电话");
			intent.putExtra("msg", data1003);		
			startActivityForResult(intent,4099);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		case R.id.txt_custinsert_kehudizhi:{
			String data1004 =""+txt_custinsert_kehudizhi.getText();
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialog.class); 
			intent.putExtra("title", "客户地址");
			intent.putExtra("msg", data1004);		
			startActivityForResult(intent,4100);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		// The source list is also given the call and visit layout, unlike the other lists here.
		case R.id.txt_custinsert_xinxilaiyuan: {
			/** 信息来源 */
			DialogUtils.showDialogList(this, "请选择信息来源",
					ConstantForEdit.INFOFROM,
					txt_custinsert_xinxilaiyuan,ll_laiDianLaiFang);
			break;
		}
		case R.id.txt_custinsert_wangLuolaiyuan: {
			/** 网络来源 */
			DialogUtils.showDialogList(this, "请选择网络来源",
					ConstantForEdit.NETINFOFROM,
					txt_custinsert_wangLuolaiyuan);
			break;
		}
		case R.id.txt_custinsert_laiDianDate: {
			/** 来电日期 */
			DateUtil.setDate(this, txt_custinsert_laiDianDate);
			break;
		}
		case R.id.txt_custinsert_laiDianTime: {
			DateUtil.setTime(this, txt_custinsert_laiDianTime);
			break;
		}
		case R.id.txt_custinsert_jieTingLaiDianTuJing: {
			DialogUtils.showDialogList(this, "请选择接听途径",
					ConstantForEdit.LAIDIANRECEIVE,
					txt_custinsert_jieTingLaiDianTuJing);
			break;
		}
		case R.id.txt_custinsert_kehuZhuangTai: {
			DialogUtils.showDialogList(this, "选择客户性别",
					ConstantForEdit.CUST_STATUS,
					txt_custinsert_kehuZhuangTai);
			break;
		}
		case R.id.txt_custinsert_shangJiJieDuan: {
			DialogUtils.showDialogList(this, "商机阶段",
					ConstantForEdit.SJJD,
					txt_custinsert_shangJiJieDuan);
			break;
		}
		case R.id.txt_custinsert_clpp: {
			Intent intentClpp = new Intent(this,
					FilterCarBrandsActivity.class);
			intentClpp.putExtra("rootPath", rootPath);
			// The brand picker returns result code 513 with "rClpp", which onActivityResult stores
			// and uses to reset the series.
			startActivityForResult(intentClpp, 257);
			break;
		}
		case R.id.txt_custinsert_clcx: {
			String clpp = txt_custinsert_clpp.getText() + "";
			Intent intentCx = new Intent(this,
					FilterCarSeriesActivity.class);
			// A series can be picked only after a real brand is chosen; "不限" or the prompt text
			// shows a toast instead. The chosen brand is passed as "rqclpp".
			if(clpp.equals("不限")||clpp.equals("请选择品牌")){
				Toast.makeText(CustomerModifyActivity.this, "请先选择品牌", Toast.LENGTH_SHORT).show();
			}else{
				intentCx.putExtra("rqclpp", clpp);
				intentCx.putExtra("rootPath", rootPath);
				startActivityForResult(intentCx, 258);
			}
			break;
		}
		case R.id.txt_custinsert_clxh: {
			String data1011 =""+txt_custinsert_clxh.getText();
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialog.class); 
			intent.putExtra("title", "车辆型号");
			intent.putExtra("msg", data1011);		
			startActivityForResult(intent,4113);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		case R.id.txt_custinsert_QiTaXuQiuPinPai: {
			String data1012 =""+txt_custinsert_QiTaXuQiuPinPai.getText();
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialog.class); 
			intent.putExtra("title", "其他需求");
			intent.putExtra("msg", data1012);		
			startActivityForResult(intent,4114);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		case R.id.txt_custinsert_paiLiangYaoQiu: {
			DialogUtils.showDialogList(this, "排气量",
					ConstantForEdit.CAR_PQL,
					txt_custinsert_paiLiangYaoQiu);
			break;
		}
		case R.id.txt_custinsert_liChengYaoQiu: {
			DialogUtils.showDialogList(this, "行驶里程要求",
					ConstantForEdit.CAR_MILE,
					txt_custinsert_liChengYaoQiu);
			break;
		}
		case R.id.txt_custinsert_cheLingYaoQiu: {
			DialogUtils.showDialogList(this, "车龄要求",
					ConstantForEdit.CAR_AGE,
					txt_custinsert_cheLingYaoQiu);
			break;
		}
		case R.id.txt_custinsert_xinLiJiaWei: {
			DialogUtils.showDialogList(this, "客户心理价位",
					ConstantForEdit.CAR_PRICE,
					txt_custinsert_xinLiJiaWei);
			break;
		}
		case R.id.txt_custinsert_genJinNeiRong: {
			/** 跟进内容 */
			String data3012 =""+txt_custinsert_genJinNeiRong.getText();
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialogbig.class); 
			intent.putExtra("title", "跟进内容");
			intent.putExtra("msg", data3012);		
			startActivityForResult(intent,12306);//第二个参数为请求码，可以根据业务需求自己编号
			
			break;
		}
		case R.id.txt_custinsert_kehuMS:{
			String data3013 =""+txt_custinsert_kehuMS.getText();
			Intent intent = new Intent(CustomerModifyActivity.this, EditTextDialogbig.class); 
			intent.putExtra("title", "客户描述");
			intent.putExtra("msg", data3013);		
			startActivityForResult(intent,12307);//第二个参数为请求码，可以根据业务需求自己编号
			break;
		}
		default:

			break;
		}
	}

	// Reopens the customer view screen with the launching intent, which still carries "unionId",
	// sets "targetId" to 0, and finishes this activity so it is not left under the view screen.
	public void returnLastView() {
		Intent intent = this.getIntent();
		intent.putExtra("targetId", 0);
		intent.setClass(CustomerModifyActivity.this,
				CustomerViewActivity.class);
		startActivity(intent);
		CustomerModifyActivity.this.finish();
	}

	// Handles the submit reply. what 1 carries a result string: "1" and "2" are the success codes,
	// "0" is failure, and any other text is shown as the message. what 2 means the request did not
	// get through.
	class ModifyCustomerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the server answer, and msg.obj is compared as text.
			if (msg.what == 1) {
				if (msg.obj.toString().equals("1")) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(CustomerModifyActivity.this); 
			         builder.setMessage("恭喜你，客户信息新增成功..");
			         builder.setTitle("系统提示");
			         builder.setNegativeButton("确定", new DialogInterface.OnClickListener() { 
			             public void onClick(DialogInterface arg0, int arg1) {
			            	 Intent intent = new Intent();
								intent.putExtra("username", username);
								intent.putExtra("rootPath", rootPath);
			            	 intent.setClass(CustomerModifyActivity.this, ListCustomerActivity.class);
								startActivity(intent);
			             } 
			           });   
			           builder.create().show();
				} else if (msg.obj.toString().equals("2")) {
					 // "2" shows the modify-success message, and its button goes back to the view
					 // screen through returnLastView.
					 AlertDialog.Builder builder = new AlertDialog.Builder(CustomerModifyActivity.this); 
			         builder.setMessage("恭喜你，客户信息修改成功..");
			         builder.setTitle("系统提示");
			         builder.setNegativeButton("确定", new DialogInterface.OnClickListener() { 
			             public void onClick(DialogInterface arg0, int arg1) {
			            	 returnLastView();
			             } 
			           });   
			           builder.create().show();
				}else if(msg.obj.toString().equals("0")){
					// "0" shows a failure dialog and also a toast with the raw return value.
					new AlertDialog.Builder(CustomerModifyActivity.this)
							.setTitle("系统提示")
							.setMessage("很遗憾，失败了")
							.setPositiveButton("我知道了", null).show();
					Toast.makeText(CustomerModifyActivity.this,
							"return:" + msg.obj.toString(), Toast.LENGTH_LONG)
							.show();
				} else {
					// Any other text is shown as the dialog message and repeated in a toast.
					new AlertDialog.Builder(CustomerModifyActivity.this)
							.setTitle("系统提示")
							.setMessage(msg.obj.toString())
							.setPositiveButton("我知道了", null).show();
					Toast.makeText(CustomerModifyActivity.this,
							"return:" + msg.obj.toString(), Toast.LENGTH_LONG)
							.show();
				}
			}
			// what 2 is checked separately from what 1 and shows only a network error dialog.
			if (msg.what == 2) {
				new AlertDialog.Builder(CustomerModifyActivity.this)
						.setTitle("系统提示").setMessage("网络异常")
						.setPositiveButton("我知道了", null).show();
			}
		}
	}

	// Handles the load reply. It does not check msg.what, and it treats msg.obj as JSON text with
	// a "TableInfo" array whose first element is the customer record.
	class LoadDadaHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A reply that is not valid JSON, or that has no "TableInfo" array, throws
				// JSONException. That is only printed, which leaves the form as initBars set it.
				JSONObject jsonObjs = new JSONObject(msg.obj.toString());
				JSONArray arr = jsonObjs.getJSONArray("TableInfo");
				// An empty array is reported as a network error, and the form stays unfilled.
				if (arr.length() == 0) {
					Toast.makeText(CustomerModifyActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the first row is used, and any further rows are ignored.
					CustomerModifyActivity.this.JsonToPage((JSONObject) arr
							.get(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Routes child results by request code and result code; any pair not matched below is ignored.
	// Each branch reads its extra from data and writes the answer into the matching view.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 品牌选择返回
		if (requestCode == 257 && resultCode == 513) {
			String clpp = data.getStringExtra("rClpp");
			txt_custinsert_clpp.setText(clpp);
			// A new brand resets the series to "不限" and clears carCheXi, so a series picked under
			// the old brand is not kept. carPinPai ends up as the chosen brand, or as an empty
			// string for "不限".
			txt_custinsert_clcx.setText("不限");
			this.carPinPai = txt_custinsert_clpp.getText() + "";
			if (clpp.equals("不限")) {
				this.carPinPai = "";
				this.carCheXi = "";
			} else {
				this.carPinPai = clpp;
				this.carCheXi = "";
			}
		}

		// 车系选择返回
		if (requestCode == 258 && resultCode == 514) {
			// The series picker returns result code 514 with "rClcx". "不限" is stored as an empty
			// series, and anything else is stored as is.
			String clcx = data.getStringExtra("rClcx");
			txt_custinsert_clcx.setText(clcx);
			this.carCheXi = txt_custinsert_clcx.getText() + "";
			if (clcx.equals("不限")) {
				this.carCheXi = "";
			} else {
				this.carCheXi = clcx;
			}
		}
		// 姓名 1001
		if(requestCode==4097&&resultCode==514 ){
			// Each text editor answer arrives in the "msg202" extra and replaces the view's text.
			// commitData reads it from the view on the next submit.
			String msg = data.getStringExtra("msg202");
			txt_custinsert_keHuMingcheng.setText(msg);
		}
		// 电话 1003
		if(requestCode==4099&&resultCode==514 ){
			String msg = data.getStringExtra("msg202");
			txt_custinsert_keHuTelphone.setText(msg);
		}
		// 地址 1004
		if(requestCode==4100&&resultCode==514 ){
			String msg = data.getStringExtra("msg202");
			txt_custinsert_kehudizhi.setText(msg);
		}
		// 车辆型号 1011
		if(requestCode==4113&&resultCode==514 ){
			String msg = data.getStringExtra("msg202");
			txt_custinsert_clxh.setText(msg);
		}
		// 其他需求 1012
		if(requestCode==4114&&resultCode==514 ){
			String msg = data.getStringExtra("msg202");
			txt_custinsert_QiTaXuQiuPinPai.setText(msg);
		}
		// 客户描述
		if(requestCode==12307&&resultCode==514 ){
			String msg = data.getStringExtra("msg202");
			txt_custinsert_kehuMS.setText(msg);
		}
	}
}
