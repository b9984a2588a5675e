/*
 * Loads a vehicle's price review data, lets the user edit ten price fields, and submits them. init
 * reads the Intent extras and binds the buttons, then loadPrice requests the current values.
 * DataPricehandler receives the reply on the main looper and passes the first row to JSONToPage.
 * JSONToPage looks up the EditTexts, fills them, and shows the approval state. The OK button calls
 * commit, which sends the edited values; DatalistHandler reports the outcome and, on success,
 * returns four of them to the caller and closes the screen.
 */
package com.synedex.cheshangtong.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.IPriceInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.invoke.impl.PriceInvokeImpl;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShenHeDingJiaActivity extends BaseActivity implements
		View.OnClickListener {

	Button btnOk;
	Button btnCancel;
	// 用于显示是否审核定价
	TextView shifouShenHe;

	/**
	 * Set from Intent extras in initBars and read by both loadPrice and commit to build their
	 * request parameters.
	 */
	String username = "";
	String rootPath = "";
	String wtbh = "";
	String carId = "";
	String urlType = "";

	// 收购价
	String shougoujia = "";
	// 销售限价
	String xiaoshouxianjia = "";

	/**
	 * Both are created anew on each commit call.
	 */
	ICustomerInvoke customerInvoke;
	/**
	 * Bound to the main looper so the submit result can touch views and finish the activity.
	 */
	DatalistHandler handler_check;

	// 客户报价
	EditText edt_SHDJ_keHuBaoJia;
	// 整备预算
	EditText edt_SHDJ_zhengBeiYuSuan;
	// 建议收购价
	EditText edt_SHDJ_jianYiShouGouJia;
	// 收购价格
	EditText edt_SHDJ_shouGouJiaGe;
	// RED价
	EditText edt_SHDJ_RED_price;
	// 系统参考价
	EditText edt_SHDJ_XiTongCanKaoJia;
	// 建议售价
	EditText edt_SHDJ_jianYiShouJia;
	// 销售议扣价
	EditText edt_SHDJ_xiaoShouYiKouJia;
	// 新车最低价
	EditText edt_SHDJ_XinCheZuiDiJia;
	// 新车宝牌价
	EditText edt_SHDJ_xinCheBaoPaiJia;

	// 客户报价
	String keHuBaoJia = "";
	// 整备预算
	String zhengBeiYuSuan = "";
	// 建议收购价
	String jianYiShouGouJia = "";
	// 收购价格
	String shouGouJiaGe = "";
	// RED价
	String RED_price = "";
	// 系统参考价
	String XiTongCanKaoJia = "";
	// 建议售价
	String jianYiShouJia = "";
	// 销售议扣价
	String xiaoShouYiKouJia = "";
	// 新车最低价
	String XinCheZuiDiJia = "";
	// 新车宝牌价
	String xinCheBaoPaiJia = "";
	/**
	 * Created in loadPrice; its reply goes to handler_getPrice.
	 */
	IPriceInvoke iprice;
	DataPricehandler handler_getPrice;

	/**
	 * Must run before loadPrice, since the request is built from these fields; extras are stored
	 * untrimmed, and an absent extra leaves its field null.
	 */
	public void initBars() {
		Intent _intent = super.getIntent();
		username = _intent.getStringExtra("username");
		rootPath = _intent.getStringExtra("rootPath");
		wtbh = _intent.getStringExtra("wtbh");
		carId = _intent.getStringExtra("carId");
		urlType = _intent.getStringExtra("urlType");

		shougoujia = _intent.getStringExtra("shougoujia");
		xiaoshouxianjia = _intent.getStringExtra("xiaoshouxianjia");

		shifouShenHe = (TextView) findViewById(R.id.shifouShenHe);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * The EditText fields are only looked up in JSONToPage, so this does nothing until a price load
	 * has succeeded.
	 */
	public void commit() {
		if (edt_SHDJ_keHuBaoJia == null) {
			return;
		}

		// 客户报价
		keHuBaoJia = edt_SHDJ_keHuBaoJia.getText() + "";
		// 整备预算
		zhengBeiYuSuan = edt_SHDJ_zhengBeiYuSuan.getText() + "";
		// 建议收购价
		jianYiShouGouJia = edt_SHDJ_jianYiShouGouJia.getText() + "";
		// 收购价格
		shouGouJiaGe = edt_SHDJ_shouGouJiaGe.getText() + "";
		// RED价
		RED_price = edt_SHDJ_RED_price.getText() + "";
		// 系统参考价
		XiTongCanKaoJia = edt_SHDJ_XiTongCanKaoJia.getText() + "";
		// 建议售价
		jianYiShouJia = edt_SHDJ_jianYiShouJia.getText() + "";
		// 销售议扣价
		xiaoShouYiKouJia = edt_SHDJ_xiaoShouYiKouJia.getText() + "";
		// 新车最低价
		XinCheZuiDiJia = edt_SHDJ_XinCheZuiDiJia.getText() + "";
		// 新车宝牌价
		xinCheBaoPaiJia = edt_SHDJ_xinCheBaoPaiJia.getText() + "";

		// The keys mirror those read in JSONToPage, so a value loaded from a key is sent back
		// under the same key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("wtbh", wtbh);
		params.put("urlType", urlType);

		// 客户报价
		params.put("kehubaojia", keHuBaoJia);
		// 整备预算
		params.put("zhengbeiyusuan", zhengBeiYuSuan);
		// 建议收购价
		params.put("jianyishougoujia", jianYiShouGouJia);
		// 收购价格
		params.put("pinggujia", shouGouJiaGe);

		// 收购价格
		params.put("shougoujia", shouGouJiaGe);
		// RED价
		params.put("redjia", RED_price);
		// 系统参考价
		params.put("xitongcankaojia", XiTongCanKaoJia);
		// 建议售价
		params.put("jianyishoujia", jianYiShouJia);
		// 销售议扣价
		params.put("xiaoshouxianjia", xiaoShouYiKouJia);
		// 新车最低价
		params.put("xinchezuidijia", XinCheZuiDiJia);
		// 新车宝牌价
		params.put("xinchebaopaijia", xinCheBaoPaiJia);

		customerInvoke = new CustomerInvokeImpl();
		handler_check = new DatalistHandler(Looper.getMainLooper());
		// The outcome arrives later in handler_check.handleMessage; nothing here waits for it.
		customerInvoke.shenHeDingJia(rootPath, handler_check, params);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view falls through with no action.
		switch (v.getId()) {
		case R.id.btnOk:
			commit();
			break;
		case R.id.btnCancel:
			this.finish();
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shen_he_ding_jia2;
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
		return this.getResources().getString(R.string.shenHeDingJia_title);
	}

	@Override
	protected void initRight() {
		TextView right = (TextView) findViewById(R.id.btnright);
		// This screen has no right-hand header action, so the button is hidden.
		right.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		// initBars has to come first because loadPrice reads the fields it sets; the price
		// EditTexts stay null until the reply has been shown.
		initBars();
		this.loadPrice();
	}

	public void loadPrice() {
		// Parameter keys for the price lookup; the reply is a JSON object with a "TableInfo"
		// array.
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("username", username);
		params2.put("wtbh", wtbh);
		params2.put("urltype", urlType);

		iprice = new PriceInvokeImpl();
		handler_getPrice = new DataPricehandler(Looper.getMainLooper());
		iprice.getPrice_View(rootPath, handler_getPrice, params2);
	}

	/**
	 * Called with the first "TableInfo" row. Each of the ten fields is handled the same way: look
	 * up the EditText, read its key, put "0" in place of an empty value, set the text and move the
	 * cursor to the end. Finally it shows the "shifoupizhun" approval state. Because the EditTexts
	 * are only assigned here, commit does nothing until this has run once.
	 */
	public void JSONToPage(JSONObject json) {
		//客户报价
		// 获得焦点,弹出软键盘
		edt_SHDJ_keHuBaoJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_keHuBaoJia);
		edt_SHDJ_keHuBaoJia.setFocusable(true);
		String strKHBJ = JsonUtil.getString(json, "kehubaojia");
		// If "kehubaojia" comes back empty, the box shows "0", and a later commit will send "0"
		// rather than an empty string.
		if (strKHBJ.equals("") || strKHBJ.length() < 1 ) {
			strKHBJ = "0";
		}
		edt_SHDJ_keHuBaoJia.setText(strKHBJ);
		edt_SHDJ_keHuBaoJia.setSelection(strKHBJ.length());
		// Requests that the soft keyboard be shown when the window takes focus, so typing can
		// start in the first field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		//整备预算
		edt_SHDJ_zhengBeiYuSuan = (EditText) this
				.findViewById(R.id.edt_SHDJ_zhengBeiYuSuan);
		String strZBYS = JsonUtil.getString(json, "zhengbeiyusuan");
		if (strZBYS.equals("") || strZBYS.length() < 1 ) {
			strZBYS = "0";
		}
		edt_SHDJ_zhengBeiYuSuan.setText(strZBYS);
		edt_SHDJ_zhengBeiYuSuan.setSelection(strZBYS.length());

		//建议收购价
		edt_SHDJ_jianYiShouGouJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_jianYiShouGouJia);
		String strJYSGJ = JsonUtil.getString(json, "jianyishougoujia");
		if (strJYSGJ.equals("") || strJYSGJ.length() < 1 ) {
			strJYSGJ = "0";
		}
		edt_SHDJ_jianYiShouGouJia.setText(strJYSGJ);
		edt_SHDJ_jianYiShouGouJia.setSelection(strJYSGJ.length());

		//收购价格
		edt_SHDJ_shouGouJiaGe = (EditText) this
				.findViewById(R.id.edt_SHDJ_shouGouJiaGe);
		String strSGJG = JsonUtil.getString(json, "pinggujia");
		if (strSGJG.equals("") || strSGJG.length() < 1 ) {
			strSGJG = "0";
		}
		edt_SHDJ_shouGouJiaGe.setText(strSGJG);
		edt_SHDJ_shouGouJiaGe.setSelection(strSGJG.length());

//RED_price
		edt_SHDJ_RED_price = (EditText) this
				.findViewById(R.id.edt_SHDJ_RED_price);
		String strRED = JsonUtil.getString(json, "redjia");
		if (strRED.equals("") || strRED.length() < 1 ) {
			strRED = "0";
		}
		edt_SHDJ_RED_price.setText(strRED);
		edt_SHDJ_RED_price.setSelection(strRED.length());

//系统参考价
		edt_SHDJ_XiTongCanKaoJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_XiTongCanKaoJia);
		String strXTCKJ = JsonUtil.getString(json, "xitongcankaojia");
		if (strXTCKJ.equals("") || strXTCKJ.length() < 1 ) {
			strXTCKJ = "0";
		}
		edt_SHDJ_XiTongCanKaoJia.setText(strXTCKJ);
		edt_SHDJ_XiTongCanKaoJia.setSelection(strXTCKJ.length());

//建议售价
		edt_SHDJ_jianYiShouJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_jianYiShouJia);
		String strJYSJ = JsonUtil.getString(json, "jianyishoujia");
		if (strJYSJ.equals("") || strJYSJ.length() < 1 ) {
			strJYSJ = "0";
		}
		edt_SHDJ_jianYiShouJia.setText(strJYSJ);
		edt_SHDJ_jianYiShouJia.setSelection(strJYSJ.length());

//销售议扣价
		edt_SHDJ_xiaoShouYiKouJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_xiaoShouYiKouJia);
		String strXSYKJ = JsonUtil.getString(json, "xiaoshouxianjia");
		if (strXSYKJ.equals("") || strXSYKJ.length() < 1 ) {
			strXSYKJ = "0";
		}
		edt_SHDJ_xiaoShouYiKouJia.setText(strXSYKJ);
		edt_SHDJ_xiaoShouYiKouJia.setSelection(strXSYKJ.length());

//新车最低价
		edt_SHDJ_XinCheZuiDiJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_XinCheZuiDiJia);
		String strXCZDJ = JsonUtil.getString(json, "xinchezuidijia");
		if (strXCZDJ.equals("") || strXCZDJ.length() < 1 ) {
			strXCZDJ = "0";
		}
		edt_SHDJ_XinCheZuiDiJia.setText(strXCZDJ);
		edt_SHDJ_XinCheZuiDiJia.setSelection(strXCZDJ.length());

//新车宝牌价
		edt_SHDJ_xinCheBaoPaiJia = (EditText) this
				.findViewById(R.id.edt_SHDJ_xinCheBaoPaiJia);
		String strXCBPJ = JsonUtil.getString(json, "xinchebaopaijia");
		if (strXCBPJ.equals("") || strXCBPJ.length() < 1 ) {
			strXCBPJ = "0";
		}
		edt_SHDJ_xinCheBaoPaiJia.setText(strXCBPJ);
		edt_SHDJ_xinCheBaoPaiJia.setSelection(strXCBPJ.length());

		// "1" shows the approved state in green, "0" shows the not-approved state in red, and any
		// other value shows the third state in light red.
		String zjsh = JsonUtil.getString(json, "shifoupizhun");
		Drawable drawOk = getResources().getDrawable(R.drawable.img_icon_ok);
		Drawable drawNOk = getResources().getDrawable(R.drawable.img_icon_nok);

		// setCompoundDrawables draws using the drawable's bounds, so each icon is first given
		// bounds at its minimum size; without this the icon would not appear.
		drawOk.setBounds(0, 0, drawOk.getMinimumWidth(),
				drawOk.getMinimumHeight());
		drawNOk.setBounds(0, 0, drawNOk.getMinimumWidth(),
				drawNOk.getMinimumHeight());
		if (zjsh.equals("1")) {
			// 已批准
			shifouShenHe.setCompoundDrawables(drawOk, null, null, null);
			shifouShenHe.setTextColor(getResources().getColor(R.color.green));
			shifouShenHe.setText(getResources().getString(
					R.string.shenHeDingJia_state1));
		} else if (zjsh.equals("0")) {
			// 未批准
			shifouShenHe.setCompoundDrawables(drawNOk, null, null, null);
			shifouShenHe.setTextColor(getResources().getColor(R.color.red));
			shifouShenHe.setText(getResources().getString(
					R.string.shenHeDingJia_state2));
		} else {
			// 其他审核状态
			shifouShenHe.setCompoundDrawables(drawNOk, null, null, null);
			shifouShenHe.setTextColor(getResources()
					.getColor(R.color.lightred));
			shifouShenHe.setText(getResources().getString(
					R.string.shenHeDingJia_state3));
		}
	}

	// 异步加载网络数据
	class DataPricehandler extends Handler {

		public DataPricehandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 1 means success; any other code shows msg.obj as the error text.
			if (1 != msg.what) {
				Toast.makeText(ShenHeDingJiaActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj == null) {
				Toast.makeText(ShenHeDingJiaActivity.this,
						"网络异常",
						Toast.LENGTH_SHORT).show();
			} else {
				// 进行解析与赋值
				try {
					// Only the first row of "TableInfo" is shown, and an empty array gets the same
					// network error toast, and so does any parse failure.
					JSONObject json = new JSONObject(msg.obj.toString());
					// A reply missing "TableInfo" throws here and ends in the catch below.
					JSONArray array = json.getJSONArray("TableInfo");
					if (array.length() == 0) {
						Toast.makeText(ShenHeDingJiaActivity.this,
								"网络异常",
								Toast.LENGTH_SHORT).show();
					} else {
						// Only row 0 is used; any further rows are ignored.
						JSONToPage((JSONObject) array.get(0));
					}
				} catch (Exception e) {
					Toast.makeText(ShenHeDingJiaActivity.this,
							"网络异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 处理提交结果
	class DatalistHandler extends Handler {

		public DatalistHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			// Codes are 1 success, 0 failure with a server message, and 2 network error; any other
			// code is ignored.
			if (msg.what == 1) {
				Intent intent_result = new Intent();
				// 收购价
				intent_result.putExtra("msg2011", shouGouJiaGe);
				// 销售价
				intent_result.putExtra("msg2012", xiaoShouYiKouJia);
				// 整备预算
				intent_result.putExtra("msg2013", zhengBeiYuSuan);
				// 客户报价
				intent_result.putExtra("msg2014", keHuBaoJia);
				// The caller receives result code 513, with purchase price, sale price,
				// refurbishment budget and customer quote under msg2011 to msg2014. These are the
				// strings captured by commit, so they match what was just sent.
				setResult(513, intent_result);

				Toast.makeText(ShenHeDingJiaActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				// 关闭当前窗口返回前一个窗口
				ShenHeDingJiaActivity.this.finish();
			}
			if (msg.what == 0) {
				Toast.makeText(ShenHeDingJiaActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 2) {
				Toast.makeText(ShenHeDingJiaActivity.this,
						"网络错误，请稍候重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
