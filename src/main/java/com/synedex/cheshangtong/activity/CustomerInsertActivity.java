/*
 * Screen for entering a new customer record, where each field is a TextView that opens a picker
 * list, a date or time picker, an address popup or an edit-dialog activity, and the chosen value
 * is written back into that view. On submit or local save, getDataComplete first copies the views'
 * text into the String fields, which commitData and saveDataInLocal then read, so it must run
 * before either of them. commitData turns those fields into a parameter map, splitting range texts
 * into lower and upper bounds, and passes it with an InsertCustomerHandler to the customer invoke
 * object. The handler reports the outcome in dialogs and, when the insert or the network call
 * fails, stores the record locally instead. The back key and the top-left button both ask before
 * leaving.
 */
package com.synedex.cheshangtong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.constant.ConstantForEdit;
import com.synedex.cheshangtong.dao.LocalData_custome;
import com.synedex.cheshangtong.dialog.EditNumericDialog;
import com.synedex.cheshangtong.dialog.EditTextDialog;
import com.synedex.cheshangtong.dialog.EditTextDialogbig;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.AddressPopupWindows;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomerInsertActivity extends Activity implements View.OnClickListener {

	/**
	 * Supplies the username and server path; it is assigned in onCreate, so nothing that reads it
	 * may run earlier.
	 */
	private MyApplication application = null;
	ICustomerInvoke custInvoke = new CustomerInvokeImpl();
	/**
	 * Replaced by a new handler on every commitData call.
	 */
	InsertCustomerHandler insertHandler = null;
	LinearLayout ll_customer_add_anjieshuoming, ll_customer_add_tiXingXiangQing, ll_layout_custCode, ll_laiDianLaiFang;
	Button btnSubmit, btnSave;
	boolean isCheckedAnJie = false;
	boolean isCheckedTiXing = true;
	TextView txt_custinsert_keHuLeiBie, txt_custinsert_keHuBianHao, txt_custinsert_keHuMingcheng,
			txt_custinsert_keHuTelphone, txt_custinsert_kehudizhi, txt_custinsert_xinxilaiyuan,
			txt_custinsert_wangLuolaiyuan, txt_custinsert_laiDianDate, txt_custinsert_laiDianTime,
			txt_custinsert_jieTingLaiDianTuJing, txt_custinsert_kehuZhuangTai, txt_custinsert_shangJiJieDuan,
			txt_custinsert_clpp, txt_custinsert_clcx, txt_custinsert_clxh, txt_custinsert_QiTaXuQiuPinPai,
			txt_custinsert_paiLiangYaoQiu, txt_custinsert_liChengYaoQiu, txt_custinsert_cheLingYaoQiu,
			txt_custinsert_xinLiJiaWei, txt_custinsert_tixingDate, txt_custinsert_tixingTime,
			txt_custinsert_tiXingNeiRong, txt_custinsert_genJinNeiRong, txt_custinsert_kehuMS;
	/**
	 * Screen size read once in onCreate, passed to the address popup and used as that popup's
	 * vertical offset.
	 */
	int width, height;

	/**
	 * Snapshot of the form, filled by getDataComplete from the views, except carPinPai and
	 * carCheXi, which only onActivityResult sets. Picker-backed values start at index 0 of their
	 * ConstantForEdit arrays, matching the text initBars shows. uploadState is the state stored
	 * with a local save.
	 */
	String carPinPai = "", carCheXi = "", keHuLeiBie = "", keHuBianHao = "", keHuMingcheng = "", keHuTelphone = "",
			kehudizhi = "", xinxilaiyuan = ConstantForEdit.INFOFROM[0], wangLuolaiyuan = ConstantForEdit.NETINFOFROM[0],
			laiDianDate = "", laiDianTime = "", laidianshijian = "",
			jieTingLaiDianTuJing = ConstantForEdit.LAIDIANRECEIVE[0], kehuZhuangTai = ConstantForEdit.CUST_STATUS[0],
			shangJiJieDuan = ConstantForEdit.SJJD[0], clxh = "", QiTaXuQiuPinPai = "", paiLiangYaoQiu = "", liChengYaoQiu = "",
			cheLingYaoQiu = "", xinLiJiaWei = "", tixingDate = "", tixingTime = "", tiXingNeiRong = "",
			genJinNeiRong = "", kehuMS = "", saveDate = "", uploadState = "待上传";
	/**
	 * Anchor view for the address popup.
	 */
	LinearLayout test_pop_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_customer_insert);
		application = (MyApplication) getApplication();
		Display d = getWindowManager().getDefaultDisplay();
		width = d.getWidth();
		height = d.getHeight();
		// saveDate records when the screen was opened, not when the record is saved, and is stored
		// with every local save.
		saveDate = DateUtil.getTodayTime();

		initTopBar();
		initBars();
	}

	public void initTopBar() {
		ImageView btnLeft = (ImageView) findViewById(R.id.btnleft);
		// The back arrow goes through the same confirmation as the hardware back key.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.txttitle);
		txtTitle.setText("新增客户");

		TextView btnright = (TextView) findViewById(R.id.btnright);
		btnright.setText("提交");
		// The right-hand title text acts as a second submit button and shares the btnSubmit branch
		// of onClick.
		btnright.setOnClickListener(this);
	}

	public void initBars() {
		// 客户属性
		ll_customer_add_anjieshuoming = (LinearLayout) findViewById(R.id.ll_customer_add_anjieshuoming);
		// The customer-number row stays hidden because getDataComplete generates the number
		// instead of reading it from the form.
		ll_customer_add_anjieshuoming.setVisibility(View.GONE);
		ll_layout_custCode = (LinearLayout) findViewById(R.id.ll_layout_custCode);
		ll_layout_custCode.setVisibility(View.GONE);
		ll_laiDianLaiFang = (LinearLayout) findViewById(R.id.ll_laiDianLaiFang);
		// The phone/visit section starts visible; the info-source picker, which receives this
		// layout, and getDataComplete can change that.
		ll_laiDianLaiFang.setVisibility(View.VISIBLE);
		ll_customer_add_tiXingXiangQing = (LinearLayout) findViewById(R.id.ll_customer_add_tiXingXiangQing);

		test_pop_layout = (LinearLayout) findViewById(R.id.test_pop_layout);

		txt_custinsert_keHuLeiBie = (TextView) findViewById(R.id.txt_custinsert_keHuLeiBie);
		txt_custinsert_keHuLeiBie.setText(ConstantForEdit.CUST_TYPE[0]);
		txt_custinsert_keHuLeiBie.setOnClickListener(this);

		txt_custinsert_keHuBianHao = (TextView) findViewById(R.id.txt_custinsert_keHuBianHao);

		txt_custinsert_keHuMingcheng = (TextView) findViewById(R.id.txt_custinsert_keHuMingcheng);
		txt_custinsert_keHuMingcheng.setOnClickListener(this);

		txt_custinsert_keHuTelphone = (TextView) findViewById(R.id.txt_custinsert_keHuTelphone);
		txt_custinsert_keHuTelphone.setOnClickListener(this);

		txt_custinsert_kehudizhi = (TextView) findViewById(R.id.txt_custinsert_kehudizhi);
		txt_custinsert_kehudizhi.setOnClickListener(this);

		txt_custinsert_xinxilaiyuan = (TextView) findViewById(R.id.txt_custinsert_xinxilaiyuan);
		txt_custinsert_xinxilaiyuan.setText(xinxilaiyuan);
		txt_custinsert_xinxilaiyuan.setOnClickListener(this);

		txt_custinsert_wangLuolaiyuan = (TextView) findViewById(R.id.txt_custinsert_wangLuolaiyuan);
		txt_custinsert_wangLuolaiyuan.setText(wangLuolaiyuan);
		txt_custinsert_wangLuolaiyuan.setOnClickListener(this);

		txt_custinsert_laiDianDate = (TextView) findViewById(R.id.txt_custinsert_laiDianDate);
		// Call date and time default to today and the current time.
		txt_custinsert_laiDianDate.setText(DateUtil.getTodayDate());
		txt_custinsert_laiDianDate.setOnClickListener(this);

		txt_custinsert_laiDianTime = (TextView) findViewById(R.id.txt_custinsert_laiDianTime);
		txt_custinsert_laiDianTime.setText(DateUtil.getNowTime());
		txt_custinsert_laiDianTime.setOnClickListener(this);

		txt_custinsert_jieTingLaiDianTuJing = (TextView) findViewById(R.id.txt_custinsert_jieTingLaiDianTuJing);
		txt_custinsert_jieTingLaiDianTuJing.setText(jieTingLaiDianTuJing);
		txt_custinsert_jieTingLaiDianTuJing.setOnClickListener(this);

		txt_custinsert_kehuZhuangTai = (TextView) findViewById(R.id.txt_custinsert_kehuZhuangTai);
		txt_custinsert_kehuZhuangTai.setText(kehuZhuangTai);
		txt_custinsert_kehuZhuangTai.setOnClickListener(this);

		txt_custinsert_shangJiJieDuan = (TextView) findViewById(R.id.txt_custinsert_shangJiJieDuan);
		txt_custinsert_shangJiJieDuan.setText(shangJiJieDuan);
		txt_custinsert_shangJiJieDuan.setOnClickListener(this);

		// 客户意向
		txt_custinsert_clpp = (TextView) findViewById(R.id.txt_custinsert_clpp);
		txt_custinsert_clpp.setOnClickListener(this);

		txt_custinsert_clcx = (TextView) findViewById(R.id.txt_custinsert_clcx);
		txt_custinsert_clcx.setOnClickListener(this);

		txt_custinsert_clxh = (TextView) findViewById(R.id.txt_custinsert_clxh);
		txt_custinsert_clxh.setOnClickListener(this);

		txt_custinsert_QiTaXuQiuPinPai = (TextView) findViewById(R.id.txt_custinsert_QiTaXuQiuPinPai);
		txt_custinsert_QiTaXuQiuPinPai.setOnClickListener(this);

		txt_custinsert_paiLiangYaoQiu = (TextView) findViewById(R.id.txt_custinsert_paiLiangYaoQiu);
		txt_custinsert_paiLiangYaoQiu.setOnClickListener(this);

		txt_custinsert_liChengYaoQiu = (TextView) findViewById(R.id.txt_custinsert_liChengYaoQiu);
		txt_custinsert_liChengYaoQiu.setOnClickListener(this);

		txt_custinsert_cheLingYaoQiu = (TextView) findViewById(R.id.txt_custinsert_cheLingYaoQiu);
		txt_custinsert_cheLingYaoQiu.setOnClickListener(this);

		txt_custinsert_xinLiJiaWei = (TextView) findViewById(R.id.txt_custinsert_xinLiJiaWei);
		txt_custinsert_xinLiJiaWei.setOnClickListener(this);

		txt_custinsert_tixingDate = (TextView) findViewById(R.id.txt_custinsert_tixingDate);
		// The reminder defaults to the next day at the current time.
		txt_custinsert_tixingDate.setText(DateUtil.getNextDayDate());
		txt_custinsert_tixingDate.setOnClickListener(this);

		txt_custinsert_tixingTime = (TextView) findViewById(R.id.txt_custinsert_tixingTime);
		txt_custinsert_tixingTime.setText(DateUtil.getNowTime());
		txt_custinsert_tixingTime.setOnClickListener(this);

		txt_custinsert_tiXingNeiRong = (TextView) findViewById(R.id.txt_custinsert_tiXingNeiRong);
		txt_custinsert_tiXingNeiRong.setOnClickListener(this);

		txt_custinsert_genJinNeiRong = (TextView) findViewById(R.id.txt_custinsert_genJinNeiRong);
		txt_custinsert_genJinNeiRong.setOnClickListener(this);

		txt_custinsert_kehuMS = (TextView) findViewById(R.id.txt_custinsert_kehuMS);
		txt_custinsert_kehuMS.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
	}

	/**
	 * Must run before commitData or saveDataInLocal, because both read only the fields set here.
	 * It also switches the phone/visit section's visibility as a side effect.
	 */
	public void getDataComplete() {
		keHuLeiBie = txt_custinsert_keHuLeiBie.getText() + "";
		// Taken from the system time on every call, so each submit or save attempt gets a new
		// number.
		keHuBianHao = DateUtil.GetSysTime();  //客户编号
		keHuMingcheng = txt_custinsert_keHuMingcheng.getText() + "";
		keHuTelphone = txt_custinsert_keHuTelphone.getText() + "";
		kehudizhi = txt_custinsert_kehudizhi.getText() + "";
		xinxilaiyuan = txt_custinsert_xinxilaiyuan.getText() + "";
		//"来电来访" 相关属性判断
		if (txt_custinsert_xinxilaiyuan.getText().toString().equals("来电来访")) {
			ll_laiDianLaiFang.setVisibility(View.VISIBLE);

			wangLuolaiyuan = txt_custinsert_wangLuolaiyuan.getText() + "";
			laiDianDate = txt_custinsert_laiDianDate.getText() + "";
			laiDianTime = txt_custinsert_laiDianTime.getText() + "";
			jieTingLaiDianTuJing = txt_custinsert_jieTingLaiDianTuJing.getText() + "";
		} else {
			ll_laiDianLaiFang.setVisibility(View.GONE);
			wangLuolaiyuan = "";
			laiDianDate = "";
			laiDianTime = "";
			jieTingLaiDianTuJing = "";
		}
		// With the section blanked this yields a single space, for example " ", rather than an
		// empty string.
		laidianshijian = laiDianDate + " " + laiDianTime;
		kehuZhuangTai = txt_custinsert_kehuZhuangTai.getText() + "";
		shangJiJieDuan = txt_custinsert_shangJiJieDuan.getText() + ""; //商机阶段
		clxh = txt_custinsert_clxh.getText() + ""; //车辆型号
		paiLiangYaoQiu = txt_custinsert_paiLiangYaoQiu.getText() + "";
		liChengYaoQiu = txt_custinsert_liChengYaoQiu.getText() + "";
		cheLingYaoQiu = txt_custinsert_cheLingYaoQiu.getText() + "";
		xinLiJiaWei = txt_custinsert_xinLiJiaWei.getText() + "";
		QiTaXuQiuPinPai = txt_custinsert_QiTaXuQiuPinPai.getText() + ""; // 其他需求
		tixingDate = txt_custinsert_tixingDate.getText() + ""; //提醒日期
		tixingTime = txt_custinsert_tixingTime.getText() + "";
		tiXingNeiRong = txt_custinsert_tiXingNeiRong.getText() + "";
		genJinNeiRong = txt_custinsert_genJinNeiRong.getText() + "";
		kehuMS = txt_custinsert_kehuMS.getText() + "";
	}

	/**
	 * Builds the request from the fields set by getDataComplete and sends it; the result arrives
	 * in InsertCustomerHandler.
	 */
	public void commitData() {
		String xslc1;
		String xslc2;
		String cheling1;
		String cheling2;
		String jiage1;
		String jiage2;
		String TixingTime;

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", application.getUsername());
		params.put("LeiBie", keHuLeiBie);
		params.put("CustomSerils", keHuBianHao);
		params.put("CustomName", keHuMingcheng);
		params.put("TelStr", keHuTelphone);
		params.put("Address", kehudizhi);
		params.put("LaiYuan", xinxilaiyuan);
		params.put("shangjishijian", laidianshijian);
		params.put("laidiantujing", jieTingLaiDianTuJing);
		params.put("wangluolaiyuantujing", wangLuolaiyuan);
		params.put("ZhuangTai", kehuZhuangTai);
		params.put("shangjijieduan", shangJiJieDuan);

		// Brand and series come from the fields set in onActivityResult, not from the view text,
		// so "不限" is sent as an empty string.
		params.put("clpp", carPinPai);
		params.put("clcx", carCheXi);
		params.put("clxh", clxh);
		params.put("MuQianWenTi", QiTaXuQiuPinPai);

		// 排量
		String pl1 = "";
		String pl2 = "";
		// Only the text before the first space is parsed. For a value such as "1.6-2.0 L", pl1 is
		// "1.6" and pl2 is "2.0". "不限" gives 0 and 99, a single value such as "3" gives "3" and
		// "99", and an empty field gives 0 and 0.
		if (!paiLiangYaoQiu.equals("")) {
			String strPL[] = paiLiangYaoQiu.trim().split(" ");
			String strpl[] = new String[1];
			strpl[0] = "";
			if (strPL[0].indexOf("-") != -1) {
				strpl = strPL[0].trim().split("-");
				pl1 = strpl[0];
				pl2 = strpl[1];
			} else if (strPL[0].equals("不限")) {
				pl1 = "0";
				pl2 = "99";
			} else {
				pl1 = strPL[0];
				pl2 = "99";
			}
		} else {
			pl1 = "0";
			pl2 = "0";
		}
		params.put("pql1", pl1);
		params.put("pql2", pl2);

		// 行驶里程
		if (!liChengYaoQiu.equals("")) {
			String strPL[] = liChengYaoQiu.trim().split(" ");
			String strpl[] = new String[1];
			strpl[0] = "";
			if (strPL[0].indexOf("-") != -1) {
				strpl = strPL[0].trim().split("-");
				xslc1 = strpl[0];
				xslc2 = strpl[1];

			} else if (strPL[0].equals("不限")) {
				xslc1 = "0";
				xslc2 = "9999";
			} else {
				xslc1 = strPL[0];
				xslc2 = "9999";
			}
		} else {
			xslc1 = "0";
			xslc2 = "0";
		}
		params.put("xslc1", xslc1);
		params.put("xslc2", xslc2);

		// 车龄
		if (!cheLingYaoQiu.equals("")) {
			String strPL[] = cheLingYaoQiu.trim().split(" ");
			String strpl[] = new String[1];
			strpl[0] = "";
			if (strPL[0].indexOf("-") != -1) {
				strpl = strPL[0].trim().split("-");
				cheling1 = strpl[0];
				cheling2 = strpl[1];
			} else if (strPL[0].equals("不限")) {
				cheling1 = "0";
				cheling2 = "99";
			} else {
				cheling1 = strPL[0];
				cheling2 = "99";
			}
		} else {
			cheling1 = "0";
			cheling2 = "0";
		}
		params.put("cheling1", cheling1);
		params.put("cheling2", cheling2);

		// 心理价位
		if (!xinLiJiaWei.equals("")) {
			String strPL[] = xinLiJiaWei.trim().split(" ");
			String strpl[] = new String[1];
			strpl[0] = "";
			if (strPL[0].indexOf("-") != -1) {
				strpl = strPL[0].trim().split("-");
				jiage1 = strpl[0];
				jiage2 = strpl[1];
			} else if (strPL[0].equals("不限")) {
				jiage1 = "0";
				jiage2 = "9999";
			} else {
				jiage1 = strPL[0];
				jiage2 = "9999";
			}
		} else {
			jiage1 = "0";
			jiage2 = "0";
		}

		// The reminder date and time are joined with a space, for example "D" and "T" give "D T".
		TixingTime = tixingDate + " " + tixingTime;
		// The other-requirements text is sent under both MuQianWenTi and BackInfoA.
		params.put("BackInfoA", QiTaXuQiuPinPai);
		params.put("TixingTime", TixingTime);
		params.put("TixingContent", tiXingNeiRong);
		params.put("LinkResult", genJinNeiRong);
		params.put("BackInfoD", kehuMS);
		params.put("jiage1", jiage1);
		params.put("jiage2", jiage2);
		params.put("IsChuli", "未处理");
		params.put("uniontable", "ERPCustomInfo");
		params.put("unionid", "12");
		params.put("zhiling", "");
		params.put("LinkType", "");
		// 以上仅供插入使用
		insertHandler = new InsertCustomerHandler();
		custInvoke.InsertCustomerInfo(application.getServerPath(), insertHandler, params);
	}

	/***
	 * 按下back对话框退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event counts, so holding back does not stack several confirmation
		// dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog();

		}
		// The key event is always reported as not handled, and the super implementation is not
		// called.
		return false;
	}

	/***
	 * 退出提示
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您正处于编辑模式中，要退出吗?");
		builder.setTitle("系统提示");
		// "退出编辑" closes the screen; "继续编辑" has an empty listener, so that button only dismisses
		// the dialog.
		builder.setNegativeButton("退出编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});

		builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();

	}

	@Override
	public void onClick(View view) {
		// A new popup helper is made on every click, although only the address branch uses it.
		AddressPopupWindows pwh = new AddressPopupWindows();
		switch (view.getId()) {
		case R.id.btnSubmit:
		case R.id.btnright:
		    //新增客户 姓名和电话不能为空
			if (txt_custinsert_keHuMingcheng.getText().toString().equals("")
					|| txt_custinsert_keHuTelphone.getText().toString().equals("")) {
				Toast.makeText(CustomerInsertActivity.this, "客户姓名或电话未填写...", Toast.LENGTH_LONG).show();
			} else {
				// Fields must be snapshotted before commitData reads them.
				getDataComplete();
				commitData();
			}
			break;

		case R.id.btnSave:///保存到本地
			// Saving locally skips the name and phone check that submit applies.
			getDataComplete();
			saveDataInLocal();
			break;

		case R.id.txt_custinsert_keHuLeiBie: { //客户类别
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "选择客户类别", ConstantForEdit.CUST_TYPE, textView);
			break;
		}

		case R.id.txt_custinsert_keHuMingcheng: {

			String data1001 = txt_custinsert_keHuMingcheng.getText() + "";
			// Each edit dialog gets the current text as "msg" so editing starts from it. Its
			// request code, here 0x1001, is how onActivityResult knows which view to fill.
			Intent it1001 = new Intent(CustomerInsertActivity.this, EditTextDialog.class);
			it1001.putExtra("title", "客户名称");
			it1001.putExtra("msg", data1001);
			startActivityForResult(it1001, 0x1001);
			break;
		}

		case R.id.txt_custinsert_keHuTelphone: {
			String data1003 = txt_custinsert_keHuTelphone.getText() + "";
			// The phone number uses the numeric edit dialog.
			Intent it1003 = new Intent(CustomerInsertActivity.this, EditNumericDialog.class);
			it1003.putExtra("title", "联系电话");
			it1003.putExtra("msg", data1003);
			startActivityForResult(it1003, 0x1003);
			break;
		}

		case R.id.txt_custinsert_kehudizhi: {

			PopupWindow popupWindow = pwh.makePopupWindow(CustomerInsertActivity.this, txt_custinsert_kehudizhi, width,
					height);
			int[] location = new int[2];
			test_pop_layout.getLocationOnScreen(location);
			// The popup is placed bottom-center of the anchor's window with a y offset of minus
			// the screen height.
			popupWindow.showAtLocation(test_pop_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			break;
		}
		// 信息来源
		case R.id.txt_custinsert_xinxilaiyuan: {
			final TextView textView = (TextView) view;
			// The info-source picker also receives the phone/visit section layout.
			DialogUtils.showDialogList(CustomerInsertActivity.this, "请选择信息来源", ConstantForEdit.INFOFROM, textView,
					ll_laiDianLaiFang);
			break;
		}
		// 网络来源
		case R.id.txt_custinsert_wangLuolaiyuan: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "请选择网络来源", ConstantForEdit.NETINFOFROM, textView);
			break;
		}
		case R.id.txt_custinsert_laiDianDate:
			DateUtil.setDate(CustomerInsertActivity.this, txt_custinsert_laiDianDate);
			break;
		case R.id.txt_custinsert_laiDianTime:
			DateUtil.setTime(CustomerInsertActivity.this, txt_custinsert_laiDianTime);
			break;
		case R.id.txt_custinsert_jieTingLaiDianTuJing: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "请选择接听途径", ConstantForEdit.LAIDIANRECEIVE, textView);
			break;
		}
		case R.id.txt_custinsert_kehuZhuangTai: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "选择客户状态", ConstantForEdit.CUST_STATUS, textView);
			break;
		}

		// 商机阶段
		case R.id.txt_custinsert_shangJiJieDuan: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "商机阶段", ConstantForEdit.SJJD, textView);
			break;
		}

		case R.id.txt_custinsert_clpp:
			Intent intent1002 = new Intent(CustomerInsertActivity.this, FilterCarBrandsActivity.class);
			// The request code is 1<<8|1 = 257; onActivityResult accepts a result only when its
			// code is 2<<8|1 = 513.
			startActivityForResult(intent1002, 1 << 8 | 1);
			break;

		case R.id.txt_custinsert_clcx: {
			String clpp = txt_custinsert_clpp.getText() + "";

			Intent intent1005 = new Intent(CustomerInsertActivity.this, FilterCarSeriesActivity.class);
			// A series can only be chosen after a real brand is picked; "不限" and the "请选择品牌"
			// prompt text both block it.
			if (clpp.equals("不限") || clpp.equals("请选择品牌")) {
				Toast.makeText(this, "请先选择品牌", Toast.LENGTH_SHORT).show();
			} else {
				intent1005.putExtra("rqclpp", clpp);
				// The request code is 258, and the matching result code is 2<<8|2 = 514.
				startActivityForResult(intent1005, 1 << 8 | 2);
			}
			break;
		}
		// 车辆型号
		case R.id.txt_custinsert_clxh: {
			String data1011 = txt_custinsert_clxh.getText() + "";
			Intent it1011 = new Intent(CustomerInsertActivity.this, EditTextDialog.class);
			it1011.putExtra("title", "车辆型号");
			it1011.putExtra("msg", data1011);
			startActivityForResult(it1011, 0x1011);
			break;
		}

		case R.id.txt_custinsert_QiTaXuQiuPinPai: {
			String data1012 = txt_custinsert_QiTaXuQiuPinPai.getText() + "";
			Intent it1012 = new Intent(CustomerInsertActivity.this, EditTextDialog.class);
			it1012.putExtra("title", "其他需求");
			it1012.putExtra("msg", data1012);
			startActivityForResult(it1012, 0x1012);
			break;
		}

		case R.id.txt_custinsert_paiLiangYaoQiu: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "排气量", ConstantForEdit.CAR_PQL, textView);
			break;
		}

		case R.id.txt_custinsert_liChengYaoQiu: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "行驶里程要求", ConstantForEdit.CAR_MILE, textView);
			break;
		}

		case R.id.txt_custinsert_cheLingYaoQiu: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "车龄要求", ConstantForEdit.CAR_AGE, textView);
			break;
		}

		case R.id.txt_custinsert_xinLiJiaWei: {
			final TextView textView = (TextView) view;
			DialogUtils.showDialogList(CustomerInsertActivity.this, "客户心理价位", ConstantForEdit.CAR_PRICE, textView);
			break;
		}

		case R.id.txt_custinsert_tixingDate:
			DateUtil.setDate(CustomerInsertActivity.this, txt_custinsert_tixingDate);
			break;
		case R.id.txt_custinsert_tixingTime:
			DateUtil.setTime(CustomerInsertActivity.this, txt_custinsert_tixingTime);
			break;
		// 提醒内容
		case R.id.txt_custinsert_tiXingNeiRong: {
			String data3011 = txt_custinsert_tiXingNeiRong.getText() + "";
			Intent it3011 = new Intent(CustomerInsertActivity.this, EditTextDialogbig.class);
			it3011.putExtra("title", "提醒内容");
			it3011.putExtra("msg", data3011);
			startActivityForResult(it3011, 0x3011);
			break;
		}

		// 跟进内容
		case R.id.txt_custinsert_genJinNeiRong: {
			String data3012 = txt_custinsert_genJinNeiRong.getText() + "";
			Intent it3012 = new Intent(CustomerInsertActivity.this, EditTextDialogbig.class);
			it3012.putExtra("title", "跟进内容");
			it3012.putExtra("msg", data3012);
			startActivityForResult(it3012, 0x3012);
			break;
		}

		case R.id.txt_custinsert_kehuMS: {
			String data3013 = txt_custinsert_kehuMS.getText() + "";
			Intent it3013 = new Intent(CustomerInsertActivity.this, EditTextDialogbig.class);
			it3013.putExtra("title", "客户描述");
			it3013.putExtra("msg", data3013);
			startActivityForResult(it3013, 0x3013);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * dialog返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checking the result code together with the request code also skips cancelled returns,
		// where data may carry no extras.
		if (requestCode == (1 << 8 | 1) && resultCode == (2 << 8 | 1)) {
			String clpp = data.getStringExtra("rClpp");
			txt_custinsert_clpp.setText(clpp);
			// Choosing a brand resets the series to "不限" and clears carCheXi, so a series from the
			// previous brand is not kept.
			txt_custinsert_clcx.setText("不限");
			carPinPai = txt_custinsert_clpp.getText() + "";
			if (clpp.equals("不限")) {
				carPinPai = "";
				carCheXi = "";
			} else {
				carPinPai = clpp;
				carCheXi = "";
			}
		}

		if (requestCode == (1 << 8 | 2) && resultCode == (2 << 8 | 2)) {
			String clcx = data.getStringExtra("rClcx");
			txt_custinsert_clcx.setText(clcx);
			carCheXi = txt_custinsert_clcx.getText() + "";
			// "不限" is stored as an empty series so that no series filter is sent.
			if (clcx.equals("不限")) {
				carCheXi = "";
			} else {
				carCheXi = clcx;
			}
		}

		// All edit dialogs reply with result code 514 and their text under "msg202"; only the
		// request code tells which view receives it.
		if (requestCode == 0x1001 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_keHuMingcheng.setText(msg);
		}

		if (requestCode == 0x1003 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_keHuTelphone.setText(msg);
		}

		if (requestCode == 0x1011 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_clxh.setText(msg);
		}

		if (requestCode == 0x1012 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_QiTaXuQiuPinPai.setText(msg);
		}

		if (requestCode == 0x3011 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_tiXingNeiRong.setText(msg);
		}

		if (requestCode == 0x3012 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_genJinNeiRong.setText(msg);
		}

		if (requestCode == 0x3013 && resultCode == (2 << 8 | 2)) {
			String msg = data.getStringExtra("msg202");
			txt_custinsert_kehuMS.setText(msg);
		}
	}

	/**
	 * Stores the snapshot taken by getDataComplete, so it must be called after it; callers in this
	 * class always do that. The record is stored with the upload state and the screen-open time.
	 */
	public void saveDataInLocal() {
		LocalData_custome ld = new LocalData_custome(CustomerInsertActivity.this);
		ld.insert_CustInfo(application.getUsername(), keHuLeiBie, keHuMingcheng, keHuTelphone, kehudizhi, xinxilaiyuan,
				wangLuolaiyuan, laiDianDate, laiDianTime, jieTingLaiDianTuJing, kehuZhuangTai, shangJiJieDuan, carPinPai,
				carCheXi, clxh, QiTaXuQiuPinPai, paiLiangYaoQiu, liChengYaoQiu, cheLingYaoQiu, xinLiJiaWei,
				tixingDate, tixingTime, tiXingNeiRong, genJinNeiRong, kehuMS, saveDate, null, uploadState);
		AlertDialog.Builder builder = new AlertDialog.Builder(CustomerInsertActivity.this);
		builder.setMessage("本地信息保存成功..");
		builder.setTitle("系统提示");
		// The dialog's only button opens the local customer list and closes this screen.
		builder.setNegativeButton("查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CustomerInsertActivity.this, LocalCustomlistActivity.class);
				CustomerInsertActivity.this.startActivity(intent);
				CustomerInsertActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Handles the result of InsertCustomerInfo. With what 1, obj "1" means inserted, "2" means
	 * modified and "0" means failed, and any other text is shown as-is. With what 2 the network
	 * call failed.
	 */
	class InsertCustomerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// On a successful insert the customer list is opened with an empty "status" extra,
				// and this screen closes.
				if (msg.obj.toString().equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CustomerInsertActivity.this);
					builder.setMessage("恭喜你，客户信息新增成功..");
					builder.setTitle("系统提示");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent();
							intent.putExtra("status", "");
							intent.setClass(CustomerInsertActivity.this, ListCustomerActivity.class);
							startActivity(intent);
							CustomerInsertActivity.this.finish();
						}
					});
					builder.create().show();
				} else if (msg.obj.toString().equals("2")) {
					// On "2" the screen only closes, without opening the list.
					AlertDialog.Builder builder = new AlertDialog.Builder(CustomerInsertActivity.this);
					builder.setMessage("恭喜你，客户信息修改成功..");
					builder.setTitle("系统提示");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							CustomerInsertActivity.this.finish();
						}
					});
					builder.create().show();
				} else if (msg.obj.toString().equals("0")) {
					// On an insert failure the record is re-read and saved locally, so the entry
					// is kept. The save-success dialog opens on top of the failure dialog.
					new AlertDialog.Builder(CustomerInsertActivity.this).setTitle("系统提示").setMessage("很遗憾，失败了")
							.setPositiveButton("我知道了", null).show();
					// Re-reading also generates a new customer number for the local copy.
					getDataComplete();
					saveDataInLocal();
				} else {
					new AlertDialog.Builder(CustomerInsertActivity.this).setTitle("系统提示")
							.setMessage(msg.obj.toString()).setPositiveButton("我知道了", null).show();
				}
			}
			// A network failure is handled the same way: a notice, then a fresh snapshot saved
			// locally.
			if (msg.what == 2) {
				new AlertDialog.Builder(CustomerInsertActivity.this).setTitle("系统提示").setMessage("网络异常")
						.setPositiveButton("我知道了", null).show();
				getDataComplete();

				saveDataInLocal();
			}
		}
	}
}
