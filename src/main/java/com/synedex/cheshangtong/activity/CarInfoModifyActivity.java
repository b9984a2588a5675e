/*
 * Lets a user edit one stored car record. It reads the record id and list type from the launching
 * intent, asks carsInvoke for the record, fills the form from the returned JSON, and sends the
 * edited values back through carsInvoke. Each field view opens a list dialog, date picker, picker
 * activity or text-entry activity, and the result is written straight into that view. The views
 * are the working state: getDataCompleted copies them into string fields and commitData builds the
 * request from those fields, so they must run in that order. Replies arrive on two Handler
 * subclasses.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.constant.ConstantForEdit;
import com.synedex.cheshangtong.dialog.EditNumericDialog;
import com.synedex.cheshangtong.dialog.EditPriceDialog;
import com.synedex.cheshangtong.dialog.EditTextDialog;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.DialogUtils;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for every field view registered in initBars. The back arrow
 * and the top-bar submit button use their own anonymous listeners instead.
 */
public class CarInfoModifyActivity extends Activity implements View.OnClickListener{
	// 数据层
	private MyApplication application = null;
	String username = "";
	String rootPath = "";
	String urltype = "";
	/**
	 * Record key taken from the intent. loadData sends it with username, and showDialog passes it
	 * back to CarViewActivity2 when the user leaves.
	 */
	String id = "";
	ICarsInvoke carsInvoke = new CarsInvokeImpl();
	/**
	 * A fresh handler is created on each commitData call.
	 */
	ModifyCarForResult rs_handler = null;
	/**
	 * Created in loadData and bound to the main looper, so jsonToPage may update views from it.
	 */
	loadCarInfoHandler loadHandler = null;

	// 采集层
	// 整行功能条
	Button btnSubmit;
	TextView btn_addCar_More_carPingGuMiaoShu;

	Button btnSave;
	LinearLayout test_pop_layout;
	int width, height;
	// 车辆详情显示层
	TextView txt_carAddView_carCheZhu, txt_carAddView_carCheZhuPhone,
			txt_carAddView_carPinPai, txt_carAddView_carCheXi,
			txt_carAddView_carVin, txt_carAddView_carXingHao;

	// 右上方标题
	ImageView btnLeft;
	TextView txtTitle;
	TextView btnRight;
	TextView txt_carAddView_carAddOrModify, txt_carAddView_carCode,
			txt_carAddView_carFenlei, txt_carAddView_carFaDongJi,
			txt_carAddView_carXinxiLaiYuan, txt_carAddView_carWeiZhi;

	// 车辆类型
	LinearLayout ll_cheliangleixing;
	LinearLayout ll_shougoufangshi;

	CheckBox chk_carAddView_jiShou;
	CheckBox chk_carAddView_shouGou;
	CheckBox chk_carAddView_zhiHuan;
	TextView txt_carAddView_shougoufangshi;

	// 车辆估价
	LinearLayout ll_carAdd_carAttr;

	TextView txt_carAddView_KehuBaojia, txt_carAddView_PingGuJiage,
			txt_carAddView_ZhengBeiYuSuan, txt_carAddView_ZhengBeiGaishu,
			txt_carAddView_BianSuQi, txt_carAddView_PaiQiLiang,
			txt_carAddView_PaiQiLiangDW;

	TextView txt_carAddView_ChuChangRiQi, txt_carAddView_DengJiRiQi,
			txt_carAddView_XingShiLiCheng, txt_carAddView_CheLiangMiaoShu,
			txt_carAddView_PeiZhiDengJi, txt_carAddView_PingGuShi;
	TextView txt_carAddView_proc_anQuan, txt_carAddView_proc_shuShi,
			txt_carAddView_proc_gongNeng;

	// 采集层
	// 车辆詳情
	// 基本信息
	String str_carCode = "";
	/**
	 * Record status read from "cyzt" in jsonToPage. Only the values "待定" and "在库" change the radio
	 * selection.
	 */
	String str_carStatus = "";
	
	/**
	 * Sent as "uptype". initBars replaces this default with one radio button's label before any
	 * submit can happen.
	 */
	String str_target_commit = "评估";

	RadioButton rd_carAddView_pingGu, rd_carAddView_kuCun;
	// 车辆相片
	LinearLayout llcarAdd_photoUpLoad;
	/**
	 * Never shown on this screen. It is only handed on to CarViewActivity2 when the user exits
	 * without saving.
	 */
	String picurl_Th = "";

	String serverName = "";

	// 车辆详细信息
	String str_car_leixing = "";

	String str_car_level = "普通车源";
	String str_car_cheShenLeiXing = "两厢";
	/**
	 * Filled by getDataCompleted only when serverName is "taihua" or "th". Otherwise it stays
	 * empty, and commitData then sends "saletype" instead of it.
	 */
	String str_shougoufangshi = "";
	String str_car_fenlei = "";

	String carPinPai = "", carCheXi = "", carXingHao = "", carVin = "",
			carFaDongJi = "", carChePai = "", carCheZhu = "", carCheZhuPhone = "", carXinxiLaiYuan = "", carWeiZhi = "";

	String NewCarPinPai = "", NewCarPrice = "";
	String KehuBaojia = "", PingGuJiage = "", ShouGouJiaGe = "", NewCarZhiDaoJia = "", JianYiShouJia = "";
	/**
	 * XiaoShouXianJia has no view on the form. jsonToPage stores it from the record and commitData
	 * sends it back unchanged, so the stored value survives the edit.
	 */
	String ZhengBeiYuSuan = "", ZhengBeiGaiShu = "", XiaoShouXianJia = "",
			NewCarDaoShouJia = "";
	// 高级属性
	String BianSuQi = "", PaiQiLiang = "", PaiQiLiangDW = "", GuoHuCiShu = "",
			ChuChangRiQi = "", DengJiRiQi = "", ShangPaiDiQu = "",
			XingShiLiCheng = "";
	String ZuiHouBaoYangLC = "", CheShenYanSe = "", NeiShiYanSe = "",
			PaiFangLeiXing = "", ShiYongXingZhi = "";

	String NianJianDaoQi = "", JiaoQiangXianDaoQi = "", JiaoQiangXianGongSi = "", ShangYeXianDaoQi = "", ShangYeXianXinXi = "", ShangYeXianGongSi = "";

	String PeiZhiDengJi = "", QiTaPeiZhiMiaoShu = "";
	String CheLiangMiaoShu = "", PingGuShi = "";
	// 车辆配置信息
	String proc_anQuan = "", proc_shuShi = username, proc_gongNeng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_car_add);
		application = (MyApplication) this.getApplication();
		// Must be read before initBars, which uses it to choose between the sale-type row and the
		// acquisition-method row.
		serverName = application.getServerName();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// Order matters. initBaseData fills urltype and username, which initBars reads. initBars
		// finds the views that loadData's handler later fills through jsonToPage.
		initBaseData();
		initTopBar();
		initBars();

		// 加载车辆信息
		loadData();
	}
	/*
	 * 加载车辆信息
	 */
	public void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("id", id);
		// Binding to the main looper lets handleMessage touch views, whichever thread carsInvoke
		// replies from.
		loadHandler = new loadCarInfoHandler(Looper.getMainLooper());
		carsInvoke.loadCarModifyInfo(rootPath, loadHandler, map);
	}
	/**
	 * 初始化
	 */
	public void initBaseData() {
		// username and rootPath come from the application object. urltype, id and picurl_Th come
		// from the intent and are null when the extra is absent.
		Intent intent = this.getIntent();
		username = application.getUsername();
		rootPath = application.getServerPath();
		urltype = intent.getStringExtra("urltype");
		id = intent.getStringExtra("id");
		picurl_Th = intent.getStringExtra("picurl_Th");
	}

	public void initTopBar() {
		// These locals shadow the fields of the same names, so the btnLeft, txtTitle and btnRight
		// fields stay unassigned.
		ImageView btnLeft = (ImageView) this.findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow and the hardware back key both lead to the same exit
				// confirmation.
				showDialog();
			}
		});

		TextView txtTitle = (TextView) this.findViewById(R.id.txttitle);
		txtTitle.setText("车辆信息修改");

		TextView btnRight = (TextView) this.findViewById(R.id.btnright);
		btnRight.setText("提交");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getDataCompleted has to run before commitData, because commitData reads only the
				// string fields that getDataCompleted fills from the views.
				getDataCompleted();
				commitData();
			}
		});
		// The button is wired but hidden, so in practice the form is submitted through btnSubmit
		// in onClick.
		btnRight.setVisibility(View.GONE);
	}

	public void initBars() {
		// 车辆详情
		// 基本信息
		llcarAdd_photoUpLoad = (LinearLayout) this
				.findViewById(R.id.llcarAdd_photoUpLoad);
		// The photo upload section is hidden in modify mode, and no photo data is sent by
		// commitData.
		llcarAdd_photoUpLoad.setVisibility(View.GONE);

		ll_cheliangleixing = (LinearLayout) this
				.findViewById(R.id.ll_cheliangleixing);
		ll_shougoufangshi = (LinearLayout) this
				.findViewById(R.id.ll_shougoufangshi);
		// The same serverName test appears in getDataCompleted, commitData and jsonToPage. All
		// four must agree, or a row could be shown while its value is never loaded or sent.
		if ((serverName.equals("taihua")) || (serverName.equals("th"))) {
			ll_cheliangleixing.setVisibility(View.GONE);
			ll_shougoufangshi.setVisibility(View.VISIBLE);
		} else {
			ll_cheliangleixing.setVisibility(View.VISIBLE);
			ll_shougoufangshi.setVisibility(View.GONE);
		}
		// 车辆类型
		test_pop_layout = (LinearLayout) this.findViewById(R.id.test_pop_layout);

		txt_carAddView_carAddOrModify = (TextView) this
				.findViewById(R.id.txt_carAddView_carAddOrModify);
		// The add/modify switch is hidden because this screen only modifies an existing record.
		txt_carAddView_carAddOrModify.setVisibility(View.GONE);

		rd_carAddView_pingGu = (RadioButton) findViewById(R.id.rd_carAddView_pingGu);
		rd_carAddView_kuCun = (RadioButton) findViewById(R.id.rd_carAddView_kuCun);

		// Both "kucun" and "xiaoshou" select the stock radio button, and any other value selects
		// the evaluation one. str_target_commit takes the button's label text, which commitData
		// sends as "uptype". jsonToPage may later override this choice from the loaded car status.
		if (urltype.equals("pinggu")) {
			str_target_commit = rd_carAddView_pingGu.getText() + "";
			rd_carAddView_pingGu.setChecked(true);
			rd_carAddView_kuCun.setChecked(false);
		} else if (urltype.equals("kucun")) {
			str_target_commit = rd_carAddView_kuCun.getText() + "";
			rd_carAddView_kuCun.setChecked(true);
			rd_carAddView_pingGu.setChecked(false);
		} else if (urltype.equals("xiaoshou")) {
			str_target_commit = rd_carAddView_kuCun.getText() + "";
			rd_carAddView_kuCun.setChecked(true);
			rd_carAddView_pingGu.setChecked(false);
		} else {
			str_target_commit = rd_carAddView_pingGu.getText() + "";
			rd_carAddView_pingGu.setChecked(true);
			rd_carAddView_kuCun.setChecked(false);
		}

		// Each click resets str_target_commit to this button's label and unchecks the other
		// button, so exactly one stays checked and the value sent always matches it.
		rd_carAddView_pingGu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				str_target_commit = "";
				str_target_commit += rd_carAddView_pingGu.getText() + "";
				rd_carAddView_kuCun.setChecked(false);
			}
		});
		rd_carAddView_kuCun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				str_target_commit = "";
				str_target_commit += rd_carAddView_kuCun.getText() + "";
				rd_carAddView_pingGu.setChecked(false);
			}
		});

		chk_carAddView_jiShou = (CheckBox) findViewById(R.id.chk_carAddView_jiShou);
		chk_carAddView_shouGou = (CheckBox) findViewById(R.id.chk_carAddView_shouGou);
		chk_carAddView_zhiHuan = (CheckBox) findViewById(R.id.chk_carAddView_zhiHuan);

		// 收购方式
		txt_carAddView_shougoufangshi = (TextView) findViewById(R.id.txt_carAddView_shougoufangshi);
		// Opens a list dialog of ConstantForEdit.CAR_BUY_TYPE. This row is visible only for the
		// "taihua"/"th" servers.
		txt_carAddView_shougoufangshi.setOnClickListener(this);

		// 车辆信息
		txt_carAddView_carFenlei = (TextView) findViewById(R.id.txt_carAddView_carFenlei);
		txt_carAddView_carFenlei.setOnClickListener(this);
		txt_carAddView_carCode = (TextView) this
				.findViewById(R.id.txt_carAddView_carCODE);
		txt_carAddView_carPinPai = (TextView) findViewById(R.id.txt_carAddView_carPinPai);
		txt_carAddView_carPinPai.setOnClickListener(this);
		txt_carAddView_carCheXi = (TextView) this
				.findViewById(R.id.txt_carAddView_carCheXi);
		txt_carAddView_carCheXi.setOnClickListener(this);
		txt_carAddView_carXingHao = (TextView) this
				.findViewById(R.id.txt_carAddView_carXingHao);
		txt_carAddView_carXingHao.setOnClickListener(this);
		txt_carAddView_carVin = (TextView) this
				.findViewById(R.id.txt_carAddView_carVin);
		txt_carAddView_carVin.setOnClickListener(this);
		txt_carAddView_carFaDongJi = (TextView) this
				.findViewById(R.id.txt_carAddView_faDongJihao);
		txt_carAddView_carFaDongJi.setOnClickListener(this);
		txt_carAddView_carCheZhu = (TextView) this
				.findViewById(R.id.txt_carAddView_cheZhuXingMing);
		txt_carAddView_carCheZhu.setOnClickListener(this);
		txt_carAddView_carCheZhuPhone = (TextView) this
				.findViewById(R.id.txt_carAddView_cheZhuDianHua);
		txt_carAddView_carCheZhuPhone.setOnClickListener(this);
		txt_carAddView_carXinxiLaiYuan = (TextView) this
				.findViewById(R.id.txt_carAddView_carXinxiLaiYuan);
		txt_carAddView_carXinxiLaiYuan.setOnClickListener(this);
		txt_carAddView_carWeiZhi = (TextView) this
				.findViewById(R.id.txt_carAddView_carWeiZhi);
		txt_carAddView_carWeiZhi.setOnClickListener(this);

		// 车辆估价
		txt_carAddView_KehuBaojia = (TextView) this
				.findViewById(R.id.txt_carAddView_KehuBaojia);
		txt_carAddView_KehuBaojia.setOnClickListener(this);
		txt_carAddView_PingGuJiage = (TextView) this
				.findViewById(R.id.txt_carAddView_PingGuJiage);
		txt_carAddView_PingGuJiage.setOnClickListener(this);
		txt_carAddView_ZhengBeiYuSuan = (TextView) this
				.findViewById(R.id.txt_carAddView_ZhengBeiYuSuan);
		txt_carAddView_ZhengBeiYuSuan.setOnClickListener(this);
		txt_carAddView_ZhengBeiGaishu = (TextView) this
				.findViewById(R.id.txt_carAddView_ZhengBeiGaishu);
		txt_carAddView_ZhengBeiGaishu.setOnClickListener(this);

		// 高级信息
		txt_carAddView_BianSuQi = (TextView) this
				.findViewById(R.id.txt_carAddView_BianSuQi);
		txt_carAddView_BianSuQi.setOnClickListener(this);
		txt_carAddView_PaiQiLiangDW = (TextView) this
				.findViewById(R.id.txt_carAddView_PaiQiLiangDW);
		txt_carAddView_PaiQiLiangDW.setOnClickListener(this);
		txt_carAddView_PaiQiLiang = (TextView) this
				.findViewById(R.id.txt_carAddView_PaiQiLiang);
		txt_carAddView_PaiQiLiang.setOnClickListener(this);
		txt_carAddView_ChuChangRiQi = (TextView) this
				.findViewById(R.id.txt_carAddView_ChuChangRiQi);
		txt_carAddView_ChuChangRiQi.setOnClickListener(this);
		txt_carAddView_DengJiRiQi = (TextView) this
				.findViewById(R.id.txt_carAddView_DengJiRiQi);
		txt_carAddView_DengJiRiQi.setOnClickListener(this);
		txt_carAddView_XingShiLiCheng = (TextView) this
				.findViewById(R.id.txt_carAddView_XingShiLiCheng);
		txt_carAddView_XingShiLiCheng.setOnClickListener(this);
		txt_carAddView_PeiZhiDengJi = (TextView) this
				.findViewById(R.id.txt_carAddView_proc_ProcLevel);
		txt_carAddView_PeiZhiDengJi.setOnClickListener(this);

		txt_carAddView_CheLiangMiaoShu = (TextView) this
				.findViewById(R.id.txt_carAddView_CheLiangMiaoShu);
		txt_carAddView_CheLiangMiaoShu.setOnClickListener(this);

		txt_carAddView_PingGuShi = ((TextView) this
				.findViewById(R.id.txt_carAddView_PingGuShi));
		// The evaluator field shows the logged-in username and has no click listener. Its text is
		// therefore sent unchanged as "usertruename".
		txt_carAddView_PingGuShi.setText(username);

		txt_carAddView_proc_anQuan = (TextView) this
				.findViewById(R.id.txt_carAddView_proc_anQuan);
		txt_carAddView_proc_anQuan.setOnClickListener(this);
		txt_carAddView_proc_shuShi = (TextView) this
				.findViewById(R.id.txt_carAddView_proc_shuShi);
		txt_carAddView_proc_shuShi.setOnClickListener(this);
		txt_carAddView_proc_gongNeng = (TextView) this
				.findViewById(R.id.txt_carAddView_proc_gongNeng);
		txt_carAddView_proc_gongNeng.setOnClickListener(this);

		btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSave = (Button) this.findViewById(R.id.btnSave);
		// Only btnSubmit remains active. The save button is hidden.
		btnSave.setVisibility(View.GONE);

	}

	/**
	 * Copies every editable view into its string field and turns prompt texts such as "请选择" or
	 * "请选择日期" into empty strings, so placeholders are never sent as data.
	 */
	public void getDataCompleted() {
		if ((serverName.equals("taihua")) || (serverName.equals("th"))) {
			str_shougoufangshi = txt_carAddView_shougoufangshi.getText() + "";
			// For these servers the category is always sent empty, and the sale-type checkboxes
			// are not read.
			str_car_fenlei = "";
		} else {
			str_car_fenlei = txt_carAddView_carFenlei.getText() + "";
			// Rebuilds str_car_leixing from the three checkboxes.
			get_CarLeiXing();
			if ((str_car_fenlei.equals("请选择分类")))
				str_car_fenlei = "";
			str_shougoufangshi = "";
		}
		carPinPai = txt_carAddView_carPinPai.getText() + "";
		carCheXi = txt_carAddView_carCheXi.getText() + "";
		carXingHao = txt_carAddView_carXingHao.getText() + "";
		carVin = txt_carAddView_carVin.getText() + "";
		carFaDongJi = txt_carAddView_carFaDongJi.getText() + "";
		carCheZhu = txt_carAddView_carCheZhu.getText() + "";
		carCheZhuPhone = txt_carAddView_carCheZhuPhone.getText() + "";
		carXinxiLaiYuan = txt_carAddView_carXinxiLaiYuan.getText() + "";
		if (carXinxiLaiYuan.equals("请选择"))
			carXinxiLaiYuan = "";
		carWeiZhi = txt_carAddView_carWeiZhi.getText() + "";
		if (carWeiZhi.equals("请选择"))
			carWeiZhi = "";
		// 估价；
		KehuBaojia = txt_carAddView_KehuBaojia.getText() + "";
		PingGuJiage = txt_carAddView_PingGuJiage.getText() + "";
		ZhengBeiYuSuan = txt_carAddView_ZhengBeiYuSuan.getText() + "";
		ZhengBeiGaiShu = txt_carAddView_ZhengBeiGaishu.getText() + "";
		BianSuQi = txt_carAddView_BianSuQi.getText() + "";
		if (BianSuQi.equals("请选择变速器"))
			BianSuQi = "";
		PaiQiLiang = txt_carAddView_PaiQiLiang.getText() + "";
		PaiQiLiangDW = txt_carAddView_PaiQiLiangDW.getText() + "";
		ChuChangRiQi = txt_carAddView_ChuChangRiQi.getText() + "";
		if (ChuChangRiQi.equals("请选择日期"))
			ChuChangRiQi = "";
		DengJiRiQi = txt_carAddView_DengJiRiQi.getText() + "";
		if (DengJiRiQi.equals("请选择日期"))
			DengJiRiQi = "";
		XingShiLiCheng = txt_carAddView_XingShiLiCheng.getText() + "";
		PeiZhiDengJi = txt_carAddView_PeiZhiDengJi.getText() + "";
		// An unset configuration level is sent as "基本型" rather than as an empty string.
		if (PeiZhiDengJi.equals("请选择配置等级"))
			PeiZhiDengJi = "基本型";
		CheLiangMiaoShu = txt_carAddView_CheLiangMiaoShu.getText() + "";

		PingGuShi = txt_carAddView_PingGuShi.getText() + "";

		proc_anQuan = txt_carAddView_proc_anQuan.getText() + "";
		if (proc_anQuan.equals("请选择安全配置"))
			proc_anQuan = "";
		proc_shuShi = txt_carAddView_proc_shuShi.getText() + "";
		if (proc_shuShi.equals("请选择舒适配置"))
			proc_shuShi = "";
		proc_gongNeng = txt_carAddView_proc_gongNeng.getText() + "";
		if (proc_gongNeng.equals("请选择功能配置"))
			proc_gongNeng = "";
		// This check must come after the three lists are read: a basic-level car sends no safety,
		// comfort or function options, even if some are still shown.
		if (PeiZhiDengJi.equals("基本型")) {
			proc_anQuan = "";
			proc_shuShi = "";
			proc_gongNeng = "";
		}
	}

	/**
	 * Assembles the request from the fields set by getDataCompleted and hands it, with rs_handler,
	 * to carsInvoke.insertCarInfo. The record is identified by "wtbh".
	 */
	public void commitData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("uptype", str_target_commit);
		// str_carCode is the "wtbh" value loaded in jsonToPage. If loading failed it is still
		// empty.
		params.put("wtbh", str_carCode);
		// For these servers "shougoufangshi" is sent and "saletype" is omitted. For other servers
		// it is the reverse.
		if ((serverName.equals("taihua")) || (serverName.equals("th"))) {
			params.put("shougoufangshi", str_shougoufangshi);
		} else {
			params.put("saletype", str_car_leixing);
		}

		params.put("clgl", str_car_fenlei);
		params.put("clpp", carPinPai);
		params.put("clcx", carCheXi);
		params.put("clxh", carXingHao);
		params.put("vin", carVin);
		params.put("fdjh", carFaDongJi);
		params.put("lxr", carCheZhu);
		params.put("lxdh", carCheZhuPhone);
		params.put("xxly", carXinxiLaiYuan);
		params.put("cangkuweizhi", carWeiZhi);
		// 车辆估价信息;
		params.put("kehubaojia", KehuBaojia);
		params.put("pinggubaojia", PingGuJiage);
		params.put("zhengbeiyusuan", ZhengBeiYuSuan);
		params.put("xiaoshouxianjia", XiaoShouXianJia);

		// 高级属性
		params.put("bsq", BianSuQi);
		params.put("pql", PaiQiLiang);
		params.put("pqldw", PaiQiLiangDW);
		String ccnfStr = "";
		String ccyfStr = "";
		String ccrStr = "";
		// The date must have three dash-separated parts, as jsonToPage writes it. For example,
		// "2015-06-01" gives ccnf "2015", ccyf "06" and ccr "01". An empty date sends three empty
		// parts.
		if (!ChuChangRiQi.equals("")) {
			String[] ccDate = ChuChangRiQi.trim().split("-");
			ccnfStr = ccDate[0];
			ccyfStr = ccDate[1];
			ccrStr = ccDate[2];
		}
		params.put("ccnf", ccnfStr);
		params.put("ccyf", ccyfStr);
		params.put("ccr", ccrStr);
		String strSPNF = "";
		String strSPYF = "";
		String strSPR = "";
		if (!DengJiRiQi.equals("")) {
			String[] spDate = DengJiRiQi.trim().split("-");
			strSPNF = spDate[0];
			strSPYF = spDate[1];
			strSPR = spDate[2];
		}
		params.put("spnf", strSPNF);
		params.put("spyf", strSPYF);
		params.put("spr", strSPR);
		params.put("xslc", XingShiLiCheng);

		// The level and the three option lists are joined into one string. For example, level L
		// with safety "S1," and function "F1," gives "L,S1,F1,". The lists are also sent
		// separately below.
		String clpz = PeiZhiDengJi + "," + proc_anQuan + proc_shuShi
				+ proc_gongNeng;
		params.put("clpz", clpz);
		params.put("clpz_anquanxing", proc_anQuan);
		params.put("clpz_shushixing", proc_shuShi);
		params.put("clpz_gongnengxing", proc_gongNeng);

		// 其他描述
		params.put("peizhibeizhu", ZhengBeiGaiShu);
		params.put("bz", CheLiangMiaoShu);
		// PingGuShi comes from the evaluator view, which shows the username.
		params.put("usertruename", PingGuShi);
		
		// The no-argument Handler constructor binds to the calling thread's looper. commitData
		// runs from click listeners, so the replies are handled on the main thread.
		rs_handler = new ModifyCarForResult();
		carsInvoke.insertCarInfo(rootPath, rs_handler, params);
	}

	/**
	 * Joins the labels of the checked boxes, each followed by a comma. For example, jiShou and
	 * zhiHuan checked gives "寄售,置换,", and none checked gives "".
	 */
	public void get_CarLeiXing() {

		CheckBox[] checkBox = { chk_carAddView_jiShou, chk_carAddView_shouGou,
				chk_carAddView_zhiHuan };
		String[] checkValue = { "寄售", "收购", "置换" };
		StringBuilder sb = new StringBuilder();
		// This removes nothing, because the builder is still empty at this point.
		sb.delete(0, checkBox.length);
		for (int i = 0; i < checkBox.length; i++) {
			if (checkBox[i].isChecked()) {

				sb.append(checkValue[i] + ",");
			}
		}
		str_car_leixing = "" + sb;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirmation is shown only for the first key-down of a press (repeat count 0), so
		// holding the key does not stack dialogs. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showDialog();
		}
		return false;
	}

	/**
	 * Asks before leaving the editor. Leaving discards unsent edits, and continuing just closes
	 * the dialog.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CarInfoModifyActivity.this);

		builder.setMessage("您正处于编辑模式中，要退出吗?");
		builder.setTitle("系统提示");

		builder.setNegativeButton("退出编辑",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Exit goes back by starting CarViewActivity2 again with the same
						// username, rootPath, urltype, picurl_Th and id, then finishing this
						// activity.
						Intent intent = new Intent(
								CarInfoModifyActivity.this,
								CarViewActivity2.class);
						intent.putExtra("username", username);
						intent.putExtra("rootPath", rootPath);
						intent.putExtra("urltype", urltype);
						intent.putExtra("picurl_Th", picurl_Th);
						intent.putExtra("id", id);
						startActivity(intent);
					  	finish();
					}
				});
		builder.setPositiveButton("继续编辑",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}
	/*
	 * 加载车辆信息
	 */
	class loadCarInfoHandler extends Handler {
		public loadCarInfoHandler(Looper looper) {
			super(looper);
		}
		/**
		 * A code other than 1 shows msg.obj as the error text. Code 1 with no payload is treated
		 * as a network error. Otherwise the payload is parsed as JSON with a "TableInfo" array.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (1 != msg.what) {
				Toast.makeText(CarInfoModifyActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else if (msg.obj == null) {
				Toast.makeText(CarInfoModifyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				// Any parse or view error is caught and ignored, which leaves the form with its
				// initial contents.
				try {
					JSONObject modelObj = new JSONObject(msg.obj.toString());
					JSONArray arr = modelObj.getJSONArray("TableInfo");
					if(arr.length()==0) {
						Toast.makeText(CarInfoModifyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						// Only the first row of TableInfo is shown.
						jsonToPage((JSONObject)arr.get(0));
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Fills every view from one record. It runs after initBars, which has already applied urltype,
	 * and the status here may override that radio choice.
	 */
	public void jsonToPage(JSONObject json) {
		str_carStatus = JsonUtil.getString(json, "cyzt").trim();
		// "待定" selects evaluation and "在库" selects stock. Any other status keeps the choice made
		// from urltype.
		if (str_carStatus.equals("待定")) {
			str_target_commit = rd_carAddView_pingGu.getText() + "";
			rd_carAddView_pingGu.setChecked(true);
			rd_carAddView_kuCun.setChecked(false);
		} else if (str_carStatus.equals("在库")) {
			rd_carAddView_pingGu.setChecked(false);
			rd_carAddView_kuCun.setChecked(true);
			str_target_commit = rd_carAddView_kuCun.getText() + "";
		}
		
		if ((serverName.equals("taihua")) || (serverName.equals("th"))) {
			txt_carAddView_shougoufangshi.setText(JsonUtil.getString(json, "shougoufangshi"));
		} else {
			// The sale types are found by substring, so "寄售,置换," ticks jiShou and zhiHuan. The
			// checkboxes are only ever set, never cleared, here.
			str_car_leixing = JsonUtil.getString(json, "saletype");
			if (str_car_leixing.indexOf("寄售") != -1)
				chk_carAddView_jiShou.setChecked(true);
			if (str_car_leixing.indexOf("收购") != -1)
				chk_carAddView_shouGou.setChecked(true);
			if (str_car_leixing.indexOf("置换") != -1)
				chk_carAddView_zhiHuan.setChecked(true);
		}
		// Kept in str_carCode as well as shown, because commitData sends it back to identify the
		// record.
		str_carCode = JsonUtil.getString(json, "wtbh");
		txt_carAddView_carCode.setText(str_carCode);
		txt_carAddView_carFenlei.setText(JsonUtil.getString(json, "clfl"));
		txt_carAddView_carPinPai.setText(JsonUtil.getString(json, "clpp"));
		txt_carAddView_carCheXi.setText(JsonUtil.getString(json, "clcx"));
		txt_carAddView_carXingHao.setText(JsonUtil.getString(json, "clxh"));
		txt_carAddView_carVin.setText(JsonUtil.getString(json, "vin"));
		txt_carAddView_carFaDongJi.setText(JsonUtil.getString(json, "fdjh"));
		txt_carAddView_carCheZhu.setText(JsonUtil.getString(json, "lxr"));
		txt_carAddView_carCheZhuPhone.setText(JsonUtil.getString(json, "lxdh"));
		txt_carAddView_carXinxiLaiYuan.setText(JsonUtil.getString(json, "xxly"));
		txt_carAddView_carWeiZhi.setText(JsonUtil.getString(json, "cangkuweizhi"));
		txt_carAddView_KehuBaojia.setText(JsonUtil.getString(json, "kehubaojia"));
		txt_carAddView_PingGuJiage.setText(JsonUtil.getString(json, "pinggubaojia"));
		txt_carAddView_ZhengBeiYuSuan.setText(JsonUtil.getString(json, "zhengbeiyusuan"));
		XiaoShouXianJia = JsonUtil.getString(json, "xiaoshouxianjia");
		// The record holds 整备描述 as "pic1" and 车辆描述 as "bz". On submit, this one is sent as
		// "peizhibeizhu" and the description as "bz".
		txt_carAddView_ZhengBeiGaishu.setText(JsonUtil.getString(json, "pic1"));
		txt_carAddView_BianSuQi.setText(JsonUtil.getString(json, "bsq"));
		txt_carAddView_PaiQiLiang.setText(JsonUtil.getString(json, "pql"));
		txt_carAddView_PaiQiLiangDW.setText(JsonUtil.getString(json, "pqldw"));
		String  ccnfStr = JsonUtil.getString(json, "ccnf");
		String  ccyfStr = JsonUtil.getString(json, "ccyf");
		String  ccrStr = JsonUtil.getString(json, "ccr");
		// The date is shown only when all three parts are present. For example, "2015", "06", "01"
		// becomes "2015-06-01", and any missing part leaves the view blank.
		if(ccnfStr.equals("") || ccyfStr.equals("") ||  ccrStr.equals("")) {
			txt_carAddView_ChuChangRiQi.setText("");
		} else {
			txt_carAddView_ChuChangRiQi.setText(ccnfStr+"-"+ccyfStr+"-"+ccrStr);
		}
		
		String  spnfStr = JsonUtil.getString(json, "spnf");
		String  spyfStr = JsonUtil.getString(json, "spyf");
		String  sprStr = JsonUtil.getString(json, "spr");
		
		if(spnfStr.equals("") || spyfStr.equals("") ||  sprStr.equals("")) {
			txt_carAddView_DengJiRiQi.setText("");
		} else {
			txt_carAddView_DengJiRiQi.setText(spnfStr+"-"+spyfStr+"-"+sprStr);
		}
		txt_carAddView_XingShiLiCheng.setText(JsonUtil.getString(json, "xslc"));
		txt_carAddView_CheLiangMiaoShu.setText(JsonUtil.getString(json, "bz"));
		//车辆配置
		String pzStrs = JsonUtil.getString(json, "clpz").trim();
		// The default is "基本型". The loop replaces it with each PROC_LEVEL name found as a
		// substring of clpz, so when several match, the last one in the array wins.
		txt_carAddView_PeiZhiDengJi.setText("基本型");
		for (int i = 0; i < ConstantForEdit.PROC_LEVEL.length; i++) {
			if (pzStrs.indexOf(ConstantForEdit.PROC_LEVEL[i]) != -1) {// 包含值
				txt_carAddView_PeiZhiDengJi.setText(ConstantForEdit.PROC_LEVEL[i]);
			}
		}
		// Each option list is rebuilt by substring match against clpz, with a trailing comma after
		// every match, in the order of the constant array.
		StringBuilder AQPZ = new StringBuilder();
		for (int i = 0; i < ConstantForEdit.PROC_SAFETY.length; i++) {
			if (pzStrs.indexOf(ConstantForEdit.PROC_SAFETY[i]) != -1) {
				AQPZ.append(ConstantForEdit.PROC_SAFETY[i]).append(",");
			}
		}
		txt_carAddView_proc_anQuan.setText(AQPZ);
		
		StringBuilder ShuShiPZ = new StringBuilder();
		for (int i = 0; i < ConstantForEdit.PROC_SOOTH.length; i++) {
			if (pzStrs.indexOf(ConstantForEdit.PROC_SOOTH[i]) != -1) {
				ShuShiPZ.append(ConstantForEdit.PROC_SOOTH[i]).append(",");
			}
		}
		txt_carAddView_proc_shuShi.setText(ShuShiPZ);
		
		StringBuilder FuncPZ = new StringBuilder();
		for (int i = 0; i < ConstantForEdit.PROC_ACTION.length; i++) {
			if (pzStrs.indexOf(ConstantForEdit.PROC_ACTION[i]) != -1) {
				FuncPZ.append(ConstantForEdit.PROC_ACTION[i]).append(",");
			}
		}
		txt_carAddView_proc_gongNeng.setText(FuncPZ);
	}

	@Override
	public void onClick(View view) {
		// Each field view opens an editor whose result lands in that same view. Nothing is copied
		// into the fields until getDataCompleted runs on submit.
		switch (view.getId()) {

		// Same sequence as the hidden top-bar button: gather first, then send.
		case R.id.btnSubmit:
			getDataCompleted();

			commitData();
			break;
		case R.id.txt_carAddView_shougoufangshi:

			DialogUtils.showDialogList(CarInfoModifyActivity.this, "选择收购方式",
					ConstantForEdit.CAR_BUY_TYPE, txt_carAddView_shougoufangshi);
			break;
		case R.id.txt_carAddView_carFenlei:

			DialogUtils.showDialogList(CarInfoModifyActivity.this, "选择车辆类别",
					ConstantForEdit.CARTYPE, txt_carAddView_carFenlei);
			break;
		case R.id.txt_carAddView_carPinPai:
			Intent intentClpp = new Intent(CarInfoModifyActivity.this,
					FilterCarBrandsActivity.class);
			intentClpp.putExtra("rootPath", rootPath);
			// The brand picker replies with result code 513, which onActivityResult checks
			// together with request code 257.
			startActivityForResult(intentClpp, 257);
			break;
		case R.id.txt_carAddView_carCheXi:

			String clpp = txt_carAddView_carPinPai.getText() + "";
			Intent intentCx = new Intent(CarInfoModifyActivity.this,
					FilterCarSeriesActivity.class);
			// The series picker needs a real brand. "不限" or the brand prompt shows a toast instead
			// of opening it.
			if (clpp.equals("不限") || clpp.equals("请选择品牌")) {
				Toast.makeText(CarInfoModifyActivity.this, "请先选择品牌",
						Toast.LENGTH_SHORT).show();
			} else {
				intentCx.putExtra("rqclpp", clpp);
				intentCx.putExtra("rootPath", rootPath);
				startActivityForResult(intentCx, 258);
			}

			break;
		// Free-text fields use this pattern. The current text goes out as "msg", each field has
		// its own request code, and onActivityResult reads the reply from "msg202" with code 514.
		case R.id.txt_carAddView_carXingHao: {
			String data1011 = txt_carAddView_carXingHao.getText() + "";
			Intent intent1 = new Intent(this, EditTextDialog.class);
			intent1.putExtra("title", "车辆型号");
			intent1.putExtra("msg", data1011);
			startActivityForResult(intent1, 0x1011);
		}
			break;
		case R.id.txt_carAddView_carVin: {
			String data1012 = txt_carAddView_carVin.getText() + "";
			Intent intent1 = new Intent(this, EditTextDialog.class);
			intent1.putExtra("title", "车辆VIN码");
			intent1.putExtra("msg", data1012);
			startActivityForResult(intent1, 0x1012);
		}
			break;
		case R.id.txt_carAddView_BianSuQi:

			DialogUtils.showDialogList(CarInfoModifyActivity.this, "请选择变速器",
					ConstantForEdit.CAR_BSQ, txt_carAddView_BianSuQi);
			break;
		case R.id.txt_carAddView_faDongJihao: {
			String data1013 = txt_carAddView_carFaDongJi.getText() + "";
			Intent intent1 = new Intent(this, EditTextDialog.class);
			intent1.putExtra("title", "发动机号");
			intent1.putExtra("msg", data1013);
			startActivityForResult(intent1, 0x1013);
		}
			break;

		case R.id.txt_carAddView_cheZhuXingMing: {
			String data1015 = txt_carAddView_carCheZhu.getText() + "";
			Intent intent1 = new Intent(this, EditTextDialog.class);
			intent1.putExtra("title", "车主姓名");
			intent1.putExtra("msg", data1015);
			startActivityForResult(intent1, 0x1015);
		}
			break;
		case R.id.txt_carAddView_cheZhuDianHua: {
			String data1016 = txt_carAddView_carCheZhuPhone.getText() + "";
			// The phone number uses the numeric editor. Mileage and displacement below use it too,
			// and the prices use EditPriceDialog.
			Intent intent1 = new Intent(this, EditNumericDialog.class);
			intent1.putExtra("title", "车主电话");
			intent1.putExtra("msg", data1016);
			startActivityForResult(intent1, 0x1016);
		}
			break;
		case R.id.txt_carAddView_carXinxiLaiYuan:

			DialogUtils.showDialogList(this, "请选择信息来源",
					ConstantForEdit.INFOFROM, txt_carAddView_carXinxiLaiYuan);
			break;

		case R.id.txt_carAddView_carWeiZhi:

			DialogUtils.showDialogList(this, "请选择车辆位置",
					ConstantForEdit.CARINFOADD, txt_carAddView_carWeiZhi);
			break;
		case R.id.txt_carAddView_ChuChangRiQi:
			// 设置初始时间
			DateUtil.setDate(this, txt_carAddView_ChuChangRiQi);
			break;
		case R.id.txt_carAddView_DengJiRiQi:
			DateUtil.setDate(this, txt_carAddView_DengJiRiQi);
			break;

		case R.id.txt_carAddView_XingShiLiCheng: {
			String data1034 = txt_carAddView_XingShiLiCheng.getText() + "";
			Intent intent1 = new Intent(this, EditNumericDialog.class);
			intent1.putExtra("title", "行驶里程");
			intent1.putExtra("msg", data1034);
			startActivityForResult(intent1, 0x1034);
		}
			break;

		case R.id.txt_carAddView_PaiQiLiang: {
			String data1031 = txt_carAddView_PaiQiLiang.getText() + "";
			Intent intent1 = new Intent(this, EditNumericDialog.class);
			intent1.putExtra("title", "排气量");
			intent1.putExtra("msg", data1031);
			startActivityForResult(intent1, 0x1031);
		}

			break;
		case R.id.txt_carAddView_PaiQiLiangDW:

			DialogUtils.showDialogList(this, "请选择排气量单位",
					ConstantForEdit.CAR_PQLDW, txt_carAddView_PaiQiLiangDW);
			break;
		case R.id.txt_carAddView_KehuBaojia: {
			String data1020 = txt_carAddView_KehuBaojia.getText() + "";
			Intent intent1020 = new Intent(this, EditPriceDialog.class);
			intent1020.putExtra("title", "客户报价");
			intent1020.putExtra("msg", data1020);
			startActivityForResult(intent1020, 0x1020);
		}
			break;
		case R.id.txt_carAddView_PingGuJiage: {
			String data1021 = txt_carAddView_PingGuJiage.getText() + "";
			Intent intent1021 = new Intent(this, EditPriceDialog.class);
			intent1021.putExtra("title", "评估报价");
			intent1021.putExtra("msg", data1021);
			startActivityForResult(intent1021, 0x1021);
		}
			break;
		case R.id.txt_carAddView_ZhengBeiYuSuan: {
			String data1025 = txt_carAddView_ZhengBeiYuSuan.getText() + "";
			Intent intent1 = new Intent(this, EditPriceDialog.class);
			intent1.putExtra("title", "整备预算");
			intent1.putExtra("msg", data1025);
			startActivityForResult(intent1, 0x1025);
		}
			break;
		case R.id.txt_carAddView_ZhengBeiGaishu: {
			String data1018 = txt_carAddView_ZhengBeiGaishu.getText() + "";
			Intent intent1 = new Intent(this, EditTextDialog.class);
			intent1.putExtra("title", "整备概述");
			intent1.putExtra("msg", data1018);
			startActivityForResult(intent1, 0x1018);
		}
			break;

		case R.id.txt_carAddView_CheLiangMiaoShu: {
			String data1019 = txt_carAddView_CheLiangMiaoShu.getText() + "";
			Intent intent1 = new Intent(this, EditTextDialog.class);
			intent1.putExtra("title", "车辆描述");
			intent1.putExtra("msg", data1019);
			startActivityForResult(intent1, 0x1019);
		}
			break;
		// A single-choice list sets the level text directly. The options are not filtered by level
		// here; getDataCompleted clears them only for "基本型".
		case R.id.txt_carAddView_proc_ProcLevel: {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CarInfoModifyActivity.this);
			builder.setTitle("请选择配置级别");
			builder.setItems(ConstantForEdit.PROC_LEVEL,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int position) {
							txt_carAddView_PeiZhiDengJi
									.setText(ConstantForEdit.PROC_LEVEL[position]);

						}
					});

			builder.show();
		}
			break;
		case R.id.txt_carAddView_proc_anQuan:

			// These checkbox dialogs write the chosen options into the view, and getDataCompleted
			// later reads them back as text.
			DialogUtils.showDialogCheckBoxList(this, "安全配置选项",
					ConstantForEdit.PROC_SAFETY, txt_carAddView_proc_anQuan);
			break;
		case R.id.txt_carAddView_proc_shuShi:

			DialogUtils.showDialogCheckBoxList(this, "舒适配置选项",
					ConstantForEdit.PROC_SOOTH, txt_carAddView_proc_shuShi);
			break;
		case R.id.txt_carAddView_proc_gongNeng:

			DialogUtils.showDialogCheckBoxList(this, "功能配置选项",
					ConstantForEdit.PROC_ACTION, txt_carAddView_proc_gongNeng);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The brand and series cases must be matched on both request code and result code, because
		// 514 is also the code used by every text editor.
		if (requestCode == 257 && resultCode == 513) {// 选择品牌

			String clpp = data.getStringExtra("rClpp");
			txt_carAddView_carPinPai.setText(clpp);
			// A new brand invalidates the old series, so the series is reset to "不限".
			txt_carAddView_carCheXi.setText("不限");
			// getDataCompleted rereads carPinPai and carCheXi from the views on submit, so the
			// values set here are replaced at that point.
			carPinPai = txt_carAddView_carPinPai.getText() + "";
			
			if (clpp.equals("不限")) {
				carPinPai = "";
				carCheXi = "";
			} else {
				carPinPai = clpp;
				carCheXi = "";
			}
		}

		if (requestCode == 258 && resultCode == 514) {// 选择车系

			String clcx = data.getStringExtra("rClcx");
			txt_carAddView_carCheXi.setText(clcx);

			carCheXi = txt_carAddView_carCheXi.getText() + "";
			
			if (clcx.equals("不限")) {

				carCheXi = "";
			} else {
				carCheXi = clcx;
			}
		}
		/** 车辆信息 */
		if (requestCode == 0x1011 && resultCode == 514) {
			// The request code alone picks the target view for the shared result code 514 and key
			// "msg202", so these codes must stay distinct from each other and from 257/258.
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carXingHao.setText(msg);
		}
		if (requestCode == 0x1012 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carVin.setText(msg);
		}
		if (requestCode == 0x1013 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carFaDongJi.setText(msg);
		}
		if (requestCode == 0x1015 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carCheZhu.setText(msg);
		}
		if (requestCode == 0x1016 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carCheZhuPhone.setText(msg);
		}
		/** 车辆估价 */
		if (requestCode == 0x1018 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_ZhengBeiGaishu.setText(msg);
		}
		if (requestCode == 0x1019 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_CheLiangMiaoShu.setText(msg);
		}
		if (requestCode == 0x1020 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_KehuBaojia.setText(msg);
		}
		if (requestCode == 0x1021 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_PingGuJiage.setText(msg);
		}
		if (requestCode == 0x1025 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_ZhengBeiYuSuan.setText(msg);
		}
		if (requestCode == 0x1031 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_PaiQiLiang.setText(msg);
		}
		if (requestCode == 0x1034 && resultCode == 514) {
			String msg = data.getStringExtra("msg202");
			txt_carAddView_XingShiLiCheng.setText(msg);
		}
	}
	/**
	 * Splits both dates the same way commitData does, copies the saved values onto the launching
	 * intent, returns code 514 and closes. It is called only after a successful save is confirmed.
	 */
	public void setResultData() {
		String ccnfStr = "";
		String ccyfStr = "";
		String ccrStr = "";
		if (!ChuChangRiQi.equals("")) {
			String[] ccDate = ChuChangRiQi.trim().split("-");
			ccnfStr = ccDate[0];
			ccyfStr = ccDate[1];
			ccrStr = ccDate[2];
		}
		String strSPNF = "";
		String strSPYF = "";
		String strSPR = "";
		if (!DengJiRiQi.equals("")) {
			String[] spDate = DengJiRiQi.trim().split("-");
			strSPNF = spDate[0];
			strSPYF = spDate[1];
			strSPR = spDate[2];
		}
		// getIntent returns the intent that started this activity, so the extras are added to it
		// and it is then used as the result data.
		Intent intent = getIntent();
		intent.putExtra("saletype", str_car_leixing);
		intent.putExtra("clpp", carPinPai);
		intent.putExtra("clcx", carCheXi);
		intent.putExtra("clxh", carXingHao);
		intent.putExtra("vin", carVin);
		intent.putExtra("fdjh", carFaDongJi);
		intent.putExtra("xxly", carXinxiLaiYuan);

		intent.putExtra("cangkuweizhi", carWeiZhi);
		intent.putExtra("kehubaojia", KehuBaojia);
		intent.putExtra("pinggubaojia", PingGuJiage);
		intent.putExtra("zhengbeiyusuan", ZhengBeiYuSuan);
		intent.putExtra("xiaoshouxianjia", XiaoShouXianJia);
		intent.putExtra("bsq", BianSuQi);
		intent.putExtra("pql", PaiQiLiang);
		intent.putExtra("pqldw", PaiQiLiangDW);
		intent.putExtra("ccnf", ccnfStr);
		intent.putExtra("ccyf", ccyfStr);
		intent.putExtra("ccr", ccrStr);
		intent.putExtra("spnf", strSPNF);
		intent.putExtra("spyf", strSPYF);
		intent.putExtra("spr", strSPR);
		intent.putExtra("xslc", XingShiLiCheng);
		// "bz" here carries ZhengBeiGaiShu, the text loaded from "pic1". commitData uses "bz" for
		// the vehicle description instead.
		intent.putExtra("bz", ZhengBeiGaiShu);
		
		setResult(514, intent);
		finish();
	}

	/**
	 * Shows the outcome of insertCarInfo. Success waits for the user to confirm before
	 * setResultData closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	class ModifyCarForResult extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 carries the server's reply, where "0" means the server refused the change; 2
			// means a network error. Any other code shows nothing.
			if (msg.what == 1 && "0".equals(msg.obj)) {
				// Rewriting what to 0 lets the single failure branch below handle this refusal.
				msg.what = 0;
			}
			if (msg.what == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CarInfoModifyActivity.this);
				builder.setMessage("车辆信息修改成功..");
				builder.setTitle("系统提示");
				builder.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								// The result is set and the activity finished only when the user
								// taps the button, not when the dialog first appears.
								setResultData();
							}
						});
				builder.create().show();

			}
			if (msg.what == 0) {
				new android.app.AlertDialog.Builder(
						CarInfoModifyActivity.this).setTitle("系统提示")
						.setMessage("车辆修改失败")
						.setPositiveButton("我知道了", null).show();
			} else if (msg.what == 2) {
				new android.app.AlertDialog.Builder(
						CarInfoModifyActivity.this).setTitle("系统提示")
						.setMessage("网络异常")
						.setPositiveButton("我知道了", null).show();
			}
		}
	}

}
