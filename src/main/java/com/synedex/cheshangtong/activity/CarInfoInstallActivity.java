/*
 * Collects a new used-car record from a form, sends it to the server, and uploads the photos
 * attached to it. onCreate runs initData (user, server path and 评估/库存 choice), then initTopBar and
 * initBars (view lookup and listeners; the server name chooses between purchase-type checkboxes
 * and a 收购方式 list). Field taps open list dialogs, a date picker or editor activities, and
 * onActivityResult writes their replies back into the TextViews. Submit and save validate the
 * form, then getDataComplete copies the TextViews into String fields, uploadData sends them with
 * an addCarForResult handler, and uploadPic sends the pictures in listPath. On a failed insert or
 * a network error, the handler stores the same fields locally through saveDataInLocal.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.constant.ConstantForEdit;
import com.synedex.cheshangtong.dao.LocalData_CarInfo;
import com.synedex.cheshangtong.dialog.EditNumericDialog;
import com.synedex.cheshangtong.dialog.EditPriceDialog;
import com.synedex.cheshangtong.dialog.EditTextDialog;
import com.synedex.cheshangtong.dialog.EditTextDialogbig;
import com.synedex.cheshangtong.dialog.SelectPicWindowDialog;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.DialogUtils;
import com.synedex.cheshangtong.util.ImageTools;
import com.synedex.cheshangtong.util.ImagesUtil;
import com.synedex.cheshangtong.util.ImgUpLoadUtil;
import com.synedex.cheshangtong.util.ImgUpLoadUtil.OnUploadProcessListener;
import com.synedex.cheshangtong.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CarInfoInstallActivity extends Activity implements OnClickListener, OnUploadProcessListener{
	/**
	 * Assigned in onCreate before initData and initBars run, because both read the user name,
	 * server path and server name from it.
	 */
	private MyApplication application = null;
	/**
	 * Filled from the application in initData. Sent as "username" in both the record map and the
	 * image upload map, and shown as the default 评估师 by initBars.
	 */
	String username = "";
	String rootPath = "";
	String id = "";
	String urltype = "";
	LinearLayout llcarAdd_photoUpLoad;// 图片所在父容器LinearLayout
	ImageView btnLeft;
	TextView txtTitle, btnRight;
	int width, height;
	Button btnSave, btnSubmit;
	ICarsInvoke carsInvoke = new CarsInvokeImpl();
	/**
	 * A new instance is created on each uploadData call. The insert result for that call comes
	 * back to it.
	 */
	addCarForResult rs_handler = null;
	/**
	 * One entry per added picture, in the order added. Deleting a picture replaces its entry with
	 * "NOIMAGE" rather than removing it, so the indices stored in delete-button tags stay valid.
	 * Example: [a, b, c] with the second deleted becomes [a, NOIMAGE, c].
	 */
	private List<String> listPath = new ArrayList<String>();
	/**
	 * Index the next picture will get in listPath. getImageView increments it together with
	 * listPath.add, so it equals listPath.size() after each add.
	 */
	int picCount = 0;
	/**
	 * Sent as "uptype" and compared in the success dialog to pick the list to open. initData and
	 * the radio listeners replace it with the chosen radio button's label text.
	 */
	String str_target_commit = "评估";
	/**
	 * Read from the application in initBars. "taihua" or "th" selects the purchase-method layout,
	 * and getDataComplete and uploadData repeat the same test.
	 */
	String serverName = "";
	/**
	 * Sent as "saletype" only for servers other than taihua/th. get_CarLeiXing overwrites it with
	 * the checked labels joined by commas.
	 */
	String str_car_leixing = "收购";
	String str_car_level = "普通车源";
	String str_car_cheShenLeiXing = "两厢";
	String CarCode = "";
	String str_car_fenlei = "轿车";
	String str_shougoufangshi = "";
	String carPinPai = "";
	String carCheXi = "";
	String carXingHao = "";
	String carVin = "";
	String carFaDongJi = "";
	String carChePai = "";
	String carCheZhu = "";
	String carCheZhuPhone = "";
	String carXinxiLaiYuan = "";
	String carWeiZhi = "";
	String KehuBaojia = "";
	String PingGuJiage = "";
	String ShouGouJiaGe = "";
	String ZhengBeiYuSuan = "";
	String ZhengBeiGaiShu = "";
	String XiaoShouXianJia = "";
	String BianSuQi = "";
	String PaiQiLiang = "";
	String PaiQiLiangDW = "";
	String GuoHuCiShu = "";
	String ChuChangRiQi = "";
	String DengJiRiQi = "";
	String ShangPaiDiQu = "";
	String XingShiLiCheng = "";
	String ZuiHouBaoYangLC = "";
	String CheShenYanSe = "";
	String NeiShiYanSe = "";
	String PaiFangLeiXing = "";
	String ShiYongXingZhi = "";
	String NianJianDaoQi = "";
	String JiaoQiangXianDaoQi = "";
	String JiaoQiangXianGongSi = "";
	String ShangYeXianDaoQi = "";
	String ShangYeXianXinXi = "";
	String ShangYeXianGongSi = "";
	String ChuXianJiLu = "";
	String PeiZhiDengJi = "";
	String CheLiangMiaoShu = "";
	String PingGuShi = "";
	String proc_anQuan = "";
	/**
	 * Field initializers run before onCreate, so username is still "" when this copy is made.
	 * getDataComplete overwrites the value before any upload.
	 */
	String proc_shuShi = username;
	String proc_gongNeng = "";
	/**
	 * Set once in onCreate and stored with the local record, so it holds the screen's opening time
	 * rather than the save time.
	 */
	String nowTime = "";// 上传时间
	/**
	 * Passed unchanged into the local record by saveDataInLocal.
	 */
	String uploadState = "待上传";// 上传状态，断网处理
	RadioButton rd_carAddView_pingGu, rd_carAddView_kuCun;
	// 事件部分
	TextView txt_carAddView_addPic, txt_carAddView_shougoufangshi,
			txt_carAddView_carCODE, txt_carAddView_carFenlei,
			txt_carAddView_carPinPai, txt_carAddView_carCheXi,
			txt_carAddView_carXingHao, txt_carAddView_carVin,
			txt_carAddView_carFaDongJi, txt_carAddView_carCheZhu,
			txt_carAddView_carCheZhuPhone, txt_carAddView_carXinxiLaiYuan,
			txt_carAddView_carWeiZhi, txt_carAddView_KehuBaojia,
			txt_carAddView_PingGuJiage, txt_carAddView_ZhengBeiYuSuan,
			txt_carAddView_ZhengBeiGaishu, txt_carAddView_PaiQiLiang,
			txt_carAddView_PaiQiLiangDW, txt_carAddView_ChuChangRiQi,
			txt_carAddView_DengJiRiQi, txt_carAddView_XingShiLiCheng,
			txt_carAddView_BianSuQi,
			txt_carAddView_PeiZhiDengJi, txt_carAddView_CheLiangMiaoShu,
			txt_carAddView_PingGuShi, txt_carAddView_proc_anQuan,
			txt_carAddView_proc_shuShi, txt_carAddView_proc_gongNeng;
	LinearLayout ll_layout_carcode, ll_cheliangleixing, ll_shougoufangshi;
	CheckBox chk_carAddView_jiShou, chk_carAddView_shouGou,
			chk_carAddView_zhiHuan;
	// 图片操作
	public static final int REQUEST_CODE_TAKE_PHOTO = 1;
	/**
	 * Both request codes are also passed to rotatingImageView, where they choose between a full
	 * copy and a cropped copy.
	 */
	public static final int REQUEST_CODE_FROM_ALBUM = 2;// 相册选择
	public static String picPath = null;
	/**
	 * Holds the most recently decoded picture. It is overwritten on every getImageView call.
	 */
	private Bitmap bitmap;
	SelectPicWindowDialog menuWindow; // 自定义的弹出框类

	LinearLayout test_pop_layout;
	private LinearLayout llayout_picAdd;
	TextView txt_carAddView_carAddOrModify;
	// 进度条
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	/**
	 * Message codes for the progress handler. UPLOAD_FILE_DONE reaches its default branch and
	 * changes nothing.
	 */
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Set in initData from rootPath and used as the target URL for every image upload.
	 */
	private static String requestURL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_add);
		// Must be assigned before initData and initBars, which dereference it.
		application = ((MyApplication) getApplication());
		// 获取屏幕尺寸
		Display dis = getWindowManager().getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();
		progressDialog = new ProgressDialog(this);
		// 获取时间
		nowTime = DateUtil.getTodayTime();

		// initData runs first so that username is set before initBars copies it into the 评估师
		// field.
		initData();
		initTopBar();
		initBars();// 事件声明
	}

	/**
	 * Wires the back arrow to the exit confirmation and sets the title. It also configures a
	 * right-hand 提交 button that runs the same pipeline as btnSubmit.
	 */
	public void initTopBar() {
		// 返回按钮
		btnLeft = (ImageView) findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// 标题
		txtTitle = (TextView) findViewById(R.id.txttitle);
		Resources resources = getResources();
		txtTitle.setText(resources.getString(R.string.app_title) + "-车辆信息新增");
		// 保存按钮-提交
		btnRight = (TextView) findViewById(R.id.btnright);
		btnRight.setText("提交");
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button checks only the VIN, while btnSubmit and btnSave check four fields.
				if (!txt_carAddView_carVin.getText().equals("")) {
					getDataComplete();
					uploadData();
					uploadPic();// 上传图片
				} else {
					Toast.makeText(CarInfoInstallActivity.this, "Vin码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Hidden, so in this layout only btnSubmit and btnSave reach the upload path.
		btnRight.setVisibility(View.GONE);
	}

	private void uploadPic() {
		// 判断是否有图片上传：有则开始上传
		String size = listPath.size() + "";
		// Equivalent to listPath.isEmpty(). NOIMAGE placeholders count toward the size, so if
		// every picture was deleted the call still reaches toUploadFile, which then skips each
		// placeholder.
		if (size.equals("0")) {
			Toast.makeText(CarInfoInstallActivity.this,
					"没图片上传，原因是listpath.size=" + listPath.size(),
					Toast.LENGTH_LONG).show();
		} else {
			toUploadFile();// 开始异步上传
		}
	}

	/**
	 * Looks up every form view and registers this activity as the click listener for the tappable
	 * fields. It also sets the defaults that getDataComplete later reads back.
	 */
	public void initBars() {
		llcarAdd_photoUpLoad = ((LinearLayout) findViewById(R.id.llcarAdd_photoUpLoad));
		test_pop_layout = (LinearLayout) findViewById(R.id.test_pop_layout);
		txt_carAddView_carAddOrModify = (TextView) findViewById(R.id.txt_carAddView_carAddOrModify);
		txt_carAddView_carAddOrModify.setVisibility(View.GONE);
		// 进度条
		progressBar = ((ProgressBar) this.findViewById(R.id.progressBar1));
		llayout_picAdd = (LinearLayout) findViewById(R.id.linearlayout_images_carViewAdd);
		txt_carAddView_addPic = (TextView) findViewById(R.id.txt_carAddView_addPic);
		txt_carAddView_addPic.setOnClickListener(this);
		ll_cheliangleixing = (LinearLayout) findViewById(R.id.ll_cheliangleixing);
		ll_shougoufangshi = (LinearLayout) findViewById(R.id.ll_shougoufangshi);
		serverName = application.getServerName();
		// Taihua servers hide the checkbox group and show the single 收购方式 field. getDataComplete
		// and uploadData must apply the same test so the value sent matches the visible control.
		if (serverName.equals("taihua") || serverName.equals("th")) {
			// 隐去车源类别，显示收购方式
			ll_cheliangleixing.setVisibility(View.GONE);
			ll_shougoufangshi.setVisibility(View.VISIBLE);
		} else {
			ll_cheliangleixing.setVisibility(View.VISIBLE);
			ll_shougoufangshi.setVisibility(View.GONE);
		}
		// 车辆类型
		chk_carAddView_jiShou = (CheckBox) findViewById(R.id.chk_carAddView_jiShou);
		chk_carAddView_shouGou = (CheckBox) findViewById(R.id.chk_carAddView_shouGou);
		// With 收购 pre-checked, get_CarLeiXing yields "收购," unless the user changes the boxes.
		chk_carAddView_shouGou.setChecked(true);
		chk_carAddView_zhiHuan = (CheckBox) findViewById(R.id.chk_carAddView_zhiHuan);
		ll_layout_carcode = (LinearLayout) findViewById(R.id.ll_layout_carcode);
		// The car-code row stays hidden because getDataComplete generates CarCode from the system
		// time instead.
		ll_layout_carcode.setVisibility(View.GONE);
		// 收购方式
		txt_carAddView_shougoufangshi = (TextView) findViewById(R.id.txt_carAddView_shougoufangshi);
		txt_carAddView_shougoufangshi.setOnClickListener(this);

		txt_carAddView_carCODE = (TextView) findViewById(R.id.txt_carAddView_carCODE);
		// 车辆分类
		txt_carAddView_carFenlei = (TextView) findViewById(R.id.txt_carAddView_carFenlei);
		// Starts on the first CARTYPE entry, so a category is present even if the user never opens
		// the list.
		txt_carAddView_carFenlei.setText(ConstantForEdit.CARTYPE[0]);
		txt_carAddView_carFenlei.setOnClickListener(this);
		// 车辆品牌
		txt_carAddView_carPinPai = (TextView) findViewById(R.id.txt_carAddView_carPinPai);
		txt_carAddView_carPinPai.setOnClickListener(this);
		// 车辆车系
		txt_carAddView_carCheXi = (TextView) findViewById(R.id.txt_carAddView_carCheXi);
		txt_carAddView_carCheXi.setOnClickListener(this);
		// 车辆型号
		txt_carAddView_carXingHao = (TextView) findViewById(R.id.txt_carAddView_carXingHao);
		txt_carAddView_carXingHao.setOnClickListener(this);
		// vin
		txt_carAddView_carVin = (TextView) findViewById(R.id.txt_carAddView_carVin);
		txt_carAddView_carVin.setOnClickListener(this);
		// 发动机号
		txt_carAddView_carFaDongJi = (TextView) findViewById(R.id.txt_carAddView_faDongJihao);
		txt_carAddView_carFaDongJi.setOnClickListener(this);
		// 车主姓名
		txt_carAddView_carCheZhu = (TextView) findViewById(R.id.txt_carAddView_cheZhuXingMing);
		txt_carAddView_carCheZhu.setOnClickListener(this);
		// 车主电话
		txt_carAddView_carCheZhuPhone = (TextView) findViewById(R.id.txt_carAddView_cheZhuDianHua);
		txt_carAddView_carCheZhuPhone.setOnClickListener(this);
		// 信息来源
		txt_carAddView_carXinxiLaiYuan = (TextView) findViewById(R.id.txt_carAddView_carXinxiLaiYuan);
		txt_carAddView_carXinxiLaiYuan.setOnClickListener(this);
		// 车辆位置
		txt_carAddView_carWeiZhi = (TextView) findViewById(R.id.txt_carAddView_carWeiZhi);
		txt_carAddView_carWeiZhi.setOnClickListener(this);
		// 客户报价
		txt_carAddView_KehuBaojia = (TextView) findViewById(R.id.txt_carAddView_KehuBaojia);
		txt_carAddView_KehuBaojia.setOnClickListener(this);
		// 评估报价
		txt_carAddView_PingGuJiage = (TextView) findViewById(R.id.txt_carAddView_PingGuJiage);
		txt_carAddView_PingGuJiage.setOnClickListener(this);
		// 整备预算
		txt_carAddView_ZhengBeiYuSuan = (TextView) findViewById(R.id.txt_carAddView_ZhengBeiYuSuan);
		txt_carAddView_ZhengBeiYuSuan.setOnClickListener(this);
		// 整备概述
		txt_carAddView_ZhengBeiGaishu = (TextView) findViewById(R.id.txt_carAddView_ZhengBeiGaishu);
		txt_carAddView_ZhengBeiGaishu.setOnClickListener(this);
		// 变速器
		txt_carAddView_BianSuQi = (TextView) findViewById(R.id.txt_carAddView_BianSuQi);
		txt_carAddView_BianSuQi.setOnClickListener(this);
		// 排气量单位
		txt_carAddView_PaiQiLiangDW = (TextView) findViewById(R.id.txt_carAddView_PaiQiLiangDW);
		txt_carAddView_PaiQiLiangDW.setOnClickListener(this);
		// 排气量
		txt_carAddView_PaiQiLiang = (TextView) findViewById(R.id.txt_carAddView_PaiQiLiang);
		txt_carAddView_PaiQiLiang.setOnClickListener(this);
		// 出厂日期
		txt_carAddView_ChuChangRiQi = (TextView) findViewById(R.id.txt_carAddView_ChuChangRiQi);
		txt_carAddView_ChuChangRiQi.setOnClickListener(this);
		// 登记日期
		txt_carAddView_DengJiRiQi = (TextView) findViewById(R.id.txt_carAddView_DengJiRiQi);
		txt_carAddView_DengJiRiQi.setOnClickListener(this);
		// 行驶里程
		txt_carAddView_XingShiLiCheng = (TextView) findViewById(R.id.txt_carAddView_XingShiLiCheng);
		txt_carAddView_XingShiLiCheng.setOnClickListener(this);
		// 配置等级
		txt_carAddView_PeiZhiDengJi = (TextView) findViewById(R.id.txt_carAddView_proc_ProcLevel);
		txt_carAddView_PeiZhiDengJi.setOnClickListener(this);
		// 车辆描述
		txt_carAddView_CheLiangMiaoShu = (TextView) findViewById(R.id.txt_carAddView_CheLiangMiaoShu);
		txt_carAddView_CheLiangMiaoShu.setOnClickListener(this);
		// 评估师
		txt_carAddView_PingGuShi = (TextView) findViewById(R.id.txt_carAddView_PingGuShi);
		// Prefilled with the login name. This field has no click listener, so getDataComplete
		// sends this text as "usertruename".
		txt_carAddView_PingGuShi.setText(username);
		// 安全配置
		txt_carAddView_proc_anQuan = (TextView) findViewById(R.id.txt_carAddView_proc_anQuan);
		txt_carAddView_proc_anQuan.setOnClickListener(this);
		// 舒适配置
		txt_carAddView_proc_shuShi = (TextView) findViewById(R.id.txt_carAddView_proc_shuShi);
		txt_carAddView_proc_shuShi.setOnClickListener(this);
		// 功能配置
		txt_carAddView_proc_gongNeng = (TextView) findViewById(R.id.txt_carAddView_proc_gongNeng);
		txt_carAddView_proc_gongNeng.setOnClickListener(this);

		// Both buttons go through onClick with identical validation. Whether the record ends up on
		// the server or stored locally depends on the server's reply, not on which button was
		// pressed.
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

	}

	/**
	 * Copies every form TextView into its String field. Prompt texts such as "请选择" or "请选择日期"
	 * become "", and the configuration level defaults to "基本型". This must run before uploadData
	 * and saveDataInLocal, which read only the fields. Brand and series are not read here because
	 * onActivityResult sets carPinPai and carCheXi directly.
	 */
	public void getDataComplete() {
		// 车辆编码
		CarCode = DateUtil.GetSysTime();
		// 车源类型
		if (!(serverName.equals("taihua") || serverName.equals("th"))) {
			get_CarLeiXing();
			// Cleared so that no purchase method is sent for servers that use the checkbox group.
			str_shougoufangshi = "";
		} else {
			// 收购方式
			str_shougoufangshi = txt_carAddView_shougoufangshi.getText() + "";
		}
		str_car_fenlei = txt_carAddView_carFenlei.getText() + "";
		if (str_car_fenlei.equals("请选择分类")) {
			str_car_fenlei = "";
		}
		carXingHao = txt_carAddView_carXingHao.getText() + "";
		carVin = txt_carAddView_carVin.getText() + "";
		carFaDongJi = txt_carAddView_carFaDongJi.getText() + "";
		carCheZhu = txt_carAddView_carCheZhu.getText() + "";
		carCheZhuPhone = txt_carAddView_carCheZhuPhone.getText() + "";
		carXinxiLaiYuan = txt_carAddView_carXinxiLaiYuan.getText() + "";
		if (carXinxiLaiYuan.equals("请选择")) {
			carXinxiLaiYuan = "";
		}
		carWeiZhi = txt_carAddView_carWeiZhi.getText() + "";
		if (carWeiZhi.equals("请选择")) {
			carWeiZhi = "";
		}
		// ****报价部分****
		KehuBaojia = txt_carAddView_KehuBaojia.getText() + "";
		PingGuJiage = txt_carAddView_PingGuJiage.getText() + "";
		ZhengBeiYuSuan = txt_carAddView_ZhengBeiYuSuan.getText() + "";
		ZhengBeiGaiShu = txt_carAddView_ZhengBeiGaishu.getText() + "";
		BianSuQi = txt_carAddView_BianSuQi.getText() + "";
		if (BianSuQi.equals("请选择变速器")) {
			BianSuQi = "";
		}
		PaiQiLiang = txt_carAddView_PaiQiLiang.getText() + "";
		PaiQiLiangDW = txt_carAddView_PaiQiLiangDW.getText() + "";
		ChuChangRiQi = txt_carAddView_ChuChangRiQi.getText() + "";
		if (ChuChangRiQi.equals("请选择日期")) {
			ChuChangRiQi = "";
		}
		DengJiRiQi = txt_carAddView_DengJiRiQi.getText() + "";
		if (DengJiRiQi.equals("请选择日期")) {
			DengJiRiQi = "";
		}
		XingShiLiCheng = txt_carAddView_XingShiLiCheng.getText() + "";
		PeiZhiDengJi = txt_carAddView_PeiZhiDengJi.getText() + "";
		if (PeiZhiDengJi.equals("请选择配置等级")) {
			// An unselected level counts as 基本型, which in turn clears the three option groups
			// below.
			PeiZhiDengJi = "基本型";
		}
		CheLiangMiaoShu = txt_carAddView_CheLiangMiaoShu.getText() + "";// 车辆描述
		PingGuShi = txt_carAddView_PingGuShi.getText() + "";// 评估师
		// 安全配置
		proc_anQuan = txt_carAddView_proc_anQuan.getText() + "";
		if (proc_anQuan.equals("请选择安全配置")) {
			proc_anQuan = "";
		}
		// 舒适配置
		proc_shuShi = txt_carAddView_proc_shuShi.getText() + "";
		if (proc_shuShi.equals("请选择舒适配置")) {
			proc_shuShi = "";
		}
		// 功能配置
		proc_gongNeng = txt_carAddView_proc_gongNeng.getText() + "";
		if (proc_gongNeng.equals("请选择功能配置")) {
			proc_gongNeng = "";
		}
		// 如果是基本型配置，去掉配置项
		if (PeiZhiDengJi.equals("基本型")) {
			proc_anQuan = "";
			proc_shuShi = "";
			proc_gongNeng = "";
		}
	}

	/**
	 * Builds the server's key/value map from the fields set by getDataComplete and
	 * onActivityResult. It then hands the map to insertCarInfo with a fresh addCarForResult, which
	 * receives the outcome.
	 */
	public void uploadData() {
		// ****上传信息到服务器****
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("uptype", str_target_commit);
		params.put("wtbh", CarCode);
		// Exactly one of "shougoufangshi" or "saletype" is sent, chosen by the same server-name
		// test used in initBars.
		if (serverName.equals("taihua") || serverName.equals("th")) {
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
		params.put("cph", carChePai);
		params.put("lxr", carCheZhu);
		params.put("lxdh", carCheZhuPhone);
		params.put("xxly", carXinxiLaiYuan);
		params.put("cangkuweizhi", carWeiZhi);
		params.put("carcometype", str_car_level);
		params.put("kehubaojia", KehuBaojia);// 客户报价
		params.put("pinggubaojia", PingGuJiage);// 评估报价
		params.put("pinggujia", ShouGouJiaGe);// 评估价
		params.put("zhengbeiyusuan", ZhengBeiYuSuan);// 整备预算
		params.put("xiaoshouxianjia", XiaoShouXianJia);
		params.put("bsq", BianSuQi);
		params.put("pql", PaiQiLiang);
		params.put("pqldw", PaiQiLiangDW);
		params.put("guohucishu", GuoHuCiShu);// 过户次数
		// Expects year-month-day separated by "-". For example, "2015-06-01" sends ccnf 2015, ccyf
		// 06 and ccr 01. A value with fewer than three parts throws ArrayIndexOutOfBoundsException
		// at the index access.
		if (!ChuChangRiQi.equals("")) {
			String ccDate[] = ChuChangRiQi.trim().split("-");
			params.put("ccnf", ccDate[0]);
			params.put("ccyf", ccDate[1]);
			params.put("ccr", ccDate[2]);
		}
		if (!DengJiRiQi.equals("")) {
			String spDate[] = DengJiRiQi.trim().split("-");
			params.put("spnf", spDate[0]);
			params.put("spyf", spDate[1]);
			params.put("spr", spDate[2]);
		}
		// Uses the same three-part split as the dates, giving province, city and district keys. It
		// is skipped while the value is "".
		if (!ShangPaiDiQu.equals("")) {
			String spAddr[] = ShangPaiDiQu.trim().split("-");
			params.put("spsf", spAddr[0]);
			params.put("spcs", spAddr[1]);
			params.put("spqx", spAddr[2]);
		}
		params.put("xslc", XingShiLiCheng);// 公里数
		params.put("zuihoubaoyanglicheng", ZuiHouBaoYangLC);
		params.put("clys", CheShenYanSe);
		params.put("nsys", NeiShiYanSe);
		params.put("cslx", str_car_cheShenLeiXing);
		params.put("paifangleixing", PaiFangLeiXing);
		params.put("syxz", ShiYongXingZhi);
		params.put("cjdqsj", NianJianDaoQi);
		params.put("bxdqsj", JiaoQiangXianDaoQi);
		params.put("baoxianxinxigs", JiaoQiangXianGongSi);
		params.put("syxdqsj", ShangYeXianDaoQi);
		params.put("syxgs", ShangYeXianGongSi);
		params.put("baoxianxinxi", ShangYeXianXinXi);
		params.put("chuxianjilu", ChuXianJiLu);
		// 安全舒适功能
		String clpz = PeiZhiDengJi + "," + proc_anQuan + proc_shuShi
				+ proc_gongNeng;
		params.put("clpz", clpz);
		params.put("clpz_anquanxing", proc_anQuan);
		params.put("clpz_shushixing", proc_shuShi);
		params.put("clpz_gongnengxing", proc_gongNeng);
		params.put("peizhibeizhu", ZhengBeiGaiShu);// 整备概述
		params.put("bz", CheLiangMiaoShu);// 车辆描述
		params.put("usertruename", PingGuShi);// 评估师
		// 处理车辆信息
		rs_handler = new addCarForResult();
		carsInvoke.insertCarInfo(rootPath, rs_handler, params);
	}

	/**
	 * Joins the labels of the checked boxes in the fixed order 收购, 寄售, 置换, whatever order they
	 * were ticked in. Example: 收购 and 置换 checked gives "收购,置换,". With none checked the result is
	 * "".
	 */
	public void get_CarLeiXing() {
		StringBuilder sb = new StringBuilder();
		CheckBox[] checkBox = { chk_carAddView_shouGou, chk_carAddView_jiShou,
				chk_carAddView_zhiHuan };
		String[] checkValue = { "收购", "寄售", "置换" };

		// The builder is new and empty, and StringBuilder.delete clamps the end index to the
		// length, so this removes nothing and does not throw.
		sb.delete(0, checkBox.length);
		for (int i = 0; i < checkBox.length; i++) {
			if (checkBox[i].isChecked()) {
				sb.append(checkValue[i] + ",");
			}
		}
		str_car_leixing = sb + "";
	}

	/**
	 * Dispatches by view id. List fields use DialogUtils on the TextView that getDataComplete
	 * reads later, dates use DateUtil.setDate, and free-text, numeric and price fields start an
	 * editor activity whose reply returns under the same request code.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		// 提交按钮
		case R.id.btnSubmit:
			// VIN, brand, series and model are required. If any is empty, only the toast appears
			// and nothing is sent.
			if (txt_carAddView_carVin.getText().equals("")
					|| txt_carAddView_carPinPai.getText().equals("")
					|| txt_carAddView_carCheXi.getText().equals("")
					|| txt_carAddView_carXingHao.getText().equals("")) {
				Toast.makeText(CarInfoInstallActivity.this, "带*项不能为空", Toast.LENGTH_SHORT).show();
			} else {
				getDataComplete();
				uploadData();
				uploadPic();// 上传图片
			}
			break;
		case R.id.btnSave:
			if (txt_carAddView_carVin.getText().equals("")
					|| txt_carAddView_carPinPai.getText().equals("")
					|| txt_carAddView_carCheXi.getText().equals("")
					|| txt_carAddView_carXingHao.getText().equals("")) {
				Toast.makeText(CarInfoInstallActivity.this, "带*项不能为空", Toast.LENGTH_SHORT).show();
			} else {
				getDataComplete();
				uploadData();
				uploadPic();// 上传图片
			}
			break;
		// *****收购方式******
		case R.id.txt_carAddView_shougoufangshi:
			DialogUtils.showDialogList(CarInfoInstallActivity.this, "选择收购方式",
					ConstantForEdit.CAR_BUY_TYPE, txt_carAddView_shougoufangshi);
			break;
		// 车辆分类
		case R.id.txt_carAddView_carFenlei:
			// 选择分类
			DialogUtils.showDialogList(this, "选择车辆类别",
					ConstantForEdit.CARTYPE, txt_carAddView_carFenlei);
			break;
		// 车辆品牌
		case R.id.txt_carAddView_carPinPai:
			// The brand picker replies under request 0x1001 with result code 0x201 and the extra
			// "rClpp".
			intent = new Intent(CarInfoInstallActivity.this,
					FilterCarBrandsActivity.class);
			intent.putExtra("rootPath", rootPath);
			startActivityForResult(intent, 0x1001);
			break;

		// 车辆车系
		case R.id.txt_carAddView_carCheXi:
			String rqclpp = txt_carAddView_carPinPai.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					FilterCarSeriesActivity.class);
			// A series can only be picked after a real brand. "不限", the "请选择品牌" prompt or an empty
			// text shows the toast, and the prepared intent is not started.
			if (rqclpp.equals("不限") || rqclpp.equals("请选择品牌")
					|| rqclpp.equals("") || txt_carAddView_carPinPai.getText().equals("")) {
				Toast.makeText(CarInfoInstallActivity.this, "请先选择品牌", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("rqclpp", rqclpp);
				intent.putExtra("rootPath", rootPath);
				startActivityForResult(intent, 0x1002);
			}

			break;
		// 车辆型号
		case R.id.txt_carAddView_carXingHao:
			// Each editor receives a "title" and the current text as "msg". It replies with result
			// 0x202 and the edited text in "msg202", handled in onActivityResult by this request
			// code.
			String data1011 = txt_carAddView_carXingHao.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditTextDialog.class);
			intent.putExtra("title", "车辆型号");
			intent.putExtra("msg", data1011);// 传值给编辑框
			startActivityForResult(intent, 0x1011);
			break;
		// vin
		case R.id.txt_carAddView_carVin:
			// The VIN reply is passed through StringUtil.exChangeUpper before display, as is the
			// engine number's.
			String data1012 = txt_carAddView_carVin.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditTextDialog.class);
			intent.putExtra("title", "车辆VIN码");
			intent.putExtra("msg", data1012);// 传值给编辑框
			startActivityForResult(intent, 0x1012);
			break;

		// 变速器
		case R.id.txt_carAddView_BianSuQi:
			DialogUtils.showDialogList(this, "请选择变速器",
					ConstantForEdit.CAR_BSQ, txt_carAddView_BianSuQi);
			break;
		// 发动机号
		case R.id.txt_carAddView_faDongJihao:
			String data1013 = txt_carAddView_carFaDongJi.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditTextDialog.class);
			intent.putExtra("title", "发动机号");
			intent.putExtra("msg", data1013);// 传值给编辑框
			startActivityForResult(intent, 0x1013);
			break;

		// 车主姓名
		case R.id.txt_carAddView_cheZhuXingMing:
			String data1015 = txt_carAddView_carCheZhu.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditTextDialog.class);
			intent.putExtra("title", "车主姓名");
			intent.putExtra("msg", data1015);// 传值给编辑框
			startActivityForResult(intent, 0x1015);
			break;

		// 车主电话
		case R.id.txt_carAddView_cheZhuDianHua:
			// EditNumericDialog serves phone, mileage and displacement. EditPriceDialog serves the
			// price fields and EditTextDialogbig the long texts.
			String data1016 = txt_carAddView_carCheZhuPhone.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditNumericDialog.class);
			intent.putExtra("title", "车主电话");
			intent.putExtra("msg", data1016);// 传值给编辑框
			startActivityForResult(intent, 0x1016);
			break;

		case R.id.txt_carAddView_carXinxiLaiYuan:
			DialogUtils.showDialogList(this, "请选择信息来源",
					ConstantForEdit.INFOFROM, txt_carAddView_carXinxiLaiYuan);
			break;
		case R.id.txt_carAddView_carWeiZhi:
			DialogUtils.showDialogList(this, "请选择车辆位置",
					ConstantForEdit.CARINFOADD, txt_carAddView_carWeiZhi);
			break;

		// 出厂日期
		case R.id.txt_carAddView_ChuChangRiQi:
			// getDataComplete turns the "请选择日期" prompt back into "", so an unpicked date sends no
			// date keys.
			DateUtil.setDate(this, txt_carAddView_ChuChangRiQi);
			break;
		case R.id.txt_carAddView_DengJiRiQi:
			DateUtil.setDate(this, txt_carAddView_DengJiRiQi);
			break;

		// 行驶里程
		case R.id.txt_carAddView_XingShiLiCheng:
			String data1034 = txt_carAddView_XingShiLiCheng.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditNumericDialog.class);
			intent.putExtra("title", "行驶里程");
			intent.putExtra("msg", data1034);// 传值给编辑框
			startActivityForResult(intent, 0x1034);
			break;
		// 排气量
		case R.id.txt_carAddView_PaiQiLiang:
			String data1031 = txt_carAddView_PaiQiLiang.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditNumericDialog.class);
			intent.putExtra("title", "排气量");
			intent.putExtra("msg", data1031);// 传值给编辑框
			startActivityForResult(intent, 0x1031);
			break;
		case R.id.txt_carAddView_PaiQiLiangDW:
			DialogUtils.showDialogList(this, "请选择排气量单位",
					ConstantForEdit.CAR_PQLDW, txt_carAddView_PaiQiLiangDW);
			break;
		case R.id.txt_carAddView_KehuBaojia:
			// *****评估中部分********
			String data1020 = txt_carAddView_KehuBaojia.getText() + "";// 客户报价
			intent = new Intent(CarInfoInstallActivity.this,
					EditPriceDialog.class);
			intent.putExtra("title", "客户报价");
			intent.putExtra("msg", data1020);// 传值给编辑框
			startActivityForResult(intent, 0x1020);
			break;
		case R.id.txt_carAddView_PingGuJiage:
			String data1021 = txt_carAddView_PingGuJiage.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditPriceDialog.class);
			intent.putExtra("title", "评估报价");
			intent.putExtra("msg", data1021);// 传值给编辑框
			startActivityForResult(intent, 0x1021);
			break;
		case R.id.txt_carAddView_ZhengBeiYuSuan:
			// 整备预算
			String data1025 = txt_carAddView_ZhengBeiYuSuan.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditPriceDialog.class);
			intent.putExtra("title", "整备预算");
			intent.putExtra("msg", data1025);// 传值给编辑框
			startActivityForResult(intent, 0x1025);
			break;
		case R.id.txt_carAddView_ZhengBeiGaishu:
			// 整备概述
			String data1018 = txt_carAddView_ZhengBeiGaishu.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditTextDialogbig.class);
			intent.putExtra("title", "整备概述");
			intent.putExtra("msg", data1018);// 传值给编辑框
			startActivityForResult(intent, 0x1018);
			break;
		case R.id.txt_carAddView_CheLiangMiaoShu:
			// 车辆描述
			String data1019 = txt_carAddView_CheLiangMiaoShu.getText() + "";
			intent = new Intent(CarInfoInstallActivity.this,
					EditTextDialogbig.class);
			intent.putExtra("title", "车辆描述");
			intent.putExtra("msg", data1019);// 传值给编辑框
			startActivityForResult(intent, 0x1019);
			break;
		// 配置等级
		case R.id.txt_carAddView_proc_ProcLevel:
			// The tapped index selects the PROC_LEVEL entry that is written straight into the
			// level field.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					CarInfoInstallActivity.this);
			builder1.setTitle("请选择配置级别");
			builder1.setItems(ConstantForEdit.PROC_LEVEL,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							txt_carAddView_PeiZhiDengJi
									.setText(ConstantForEdit.PROC_LEVEL[which]);
						}
					});
			builder1.show();
			break;
		// 安全性
		case R.id.txt_carAddView_proc_anQuan:
			// These three option lists are dropped at upload time if the level stays 基本型.
			DialogUtils.showDialogCheckBoxList(this, "安全配置选项",
					ConstantForEdit.PROC_SAFETY,
					txt_carAddView_proc_anQuan);
			break;
		// 舒适性
		case R.id.txt_carAddView_proc_shuShi:
			DialogUtils.showDialogCheckBoxList(this, "舒适配置选项",
					ConstantForEdit.PROC_SOOTH,
					txt_carAddView_proc_shuShi);
			break;
		// 功能性
		case R.id.txt_carAddView_proc_gongNeng:
			DialogUtils.showDialogCheckBoxList(this, "功能配置选项",
					ConstantForEdit.PROC_ACTION, txt_carAddView_proc_gongNeng);
			break;

		case R.id.txt_carAddView_addPic:
			// 实例化SelectPicWindowDialog
			menuWindow = new SelectPicWindowDialog(CarInfoInstallActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					CarInfoInstallActivity.this.findViewById(R.id.test_pop_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout
																	// 在PopupWindow中显示的位置
			break;
		default:
			break;
		}
	}

	// 自定义类实现照相和打开相册选择图片
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				Intent intent = new Intent(CarInfoInstallActivity.this,
						TakePicUpLoadActivity.class);
				// TakePicUpLoadActivity answers with result code 101 rather than RESULT_OK, and
				// onActivityResult checks for that value.
				startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
				break;
			// 打开相册
			case R.id.btn_pick_photo:
				Intent intent2 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// ACTION_PICK on the external images URI returns a content URI, which
				// onActivityResult turns into a file path.
				startActivityForResult(intent2, REQUEST_CODE_FROM_ALBUM);
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		Intent intent = getIntent();
		username = application.getUsername();
		rootPath = application.getServerPath();
		// The caller must supply the "urltype" extra, because an absent extra gives null and the
		// equals check below throws. "" selects 评估. Values other than "pinggu" and "kucun" leave
		// str_target_commit at its initial "评估" and check no button here.
		urltype = intent.getStringExtra("urltype");
		// Images go to the same insertcarinfo endpoint, with "posttype" set to "image" in
		// toUploadFile.
		requestURL = rootPath + "/json/insertcarinfo.aspx";
		// 获取车辆编号
		id = intent.getStringExtra("id");

		// *****评估/库存单选框********
		rd_carAddView_pingGu = (RadioButton) findViewById(R.id.rd_carAddView_pingGu);
		rd_carAddView_kuCun = (RadioButton) findViewById(R.id.rd_carAddView_kuCun);
		// 默认选择评估
		if (!urltype.equals("")) {
			if (urltype.equals("pinggu")) {
				str_target_commit = rd_carAddView_pingGu.getText() + "";
				rd_carAddView_pingGu.setChecked(true);
				rd_carAddView_kuCun.setChecked(false);
			}
			if (urltype.equals("kucun")) {
				str_target_commit = rd_carAddView_kuCun.getText() + "";
				rd_carAddView_pingGu.setChecked(false);
				rd_carAddView_kuCun.setChecked(true);
			}
		} else {
			str_target_commit = rd_carAddView_pingGu.getText() + "";
			rd_carAddView_pingGu.setChecked(true);
			rd_carAddView_kuCun.setChecked(false);
		}

		// Clicking either radio replaces str_target_commit with its label. The last choice before
		// the server replies decides the list opened on success.
		rd_carAddView_pingGu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				str_target_commit = rd_carAddView_pingGu.getText() + "";// 从UI控件获取评估/库存选择
				rd_carAddView_pingGu.setChecked(true);
				rd_carAddView_kuCun.setChecked(false);
			}
		});
		rd_carAddView_kuCun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				str_target_commit = rd_carAddView_kuCun.getText() + "";// 从UI控件获取评估/库存选择
				rd_carAddView_pingGu.setChecked(false);
				rd_carAddView_kuCun.setChecked(true);
			}
		});
	}

	/**
	 * The album and camera checks are separate ifs. The else-if chain hangs off the camera check,
	 * so each request code matches at most one branch. Editors reply with 0x202, the brand picker
	 * with 0x201 and the camera with 101.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 打开图片返回结果

		if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_FROM_ALBUM)) {
			// With RESULT_OK, data carries the picked image URI, which ImageTools converts to a
			// path for decoding and later upload.
			String path = ImageTools.getAbsoluteImagePath(data.getData(), this);
			getImageView(path, requestCode);
		}
		// 拍照返回结果
		if ((requestCode == REQUEST_CODE_TAKE_PHOTO) && (resultCode == 101)) {
			String imgStr = data.getStringExtra("imgs").trim();
			String imgs[] = imgStr.split(",");
			for (int i = 0; i < imgs.length; i++) {
				if (!imgs[i].equals("NOIMAGE")) {
					getImageView(imgs[i], requestCode);
				}
			}

		}

		else if (requestCode == 0x1001 && resultCode == 0x201) {
			String clpp = data.getStringExtra("rClpp");
			txt_carAddView_carPinPai.setText(clpp);
			txt_carAddView_carCheXi.setText("不限");
			carPinPai = txt_carAddView_carPinPai.getText() + "";
			if (clpp.equals("不限")) {
				carPinPai = "";
				carCheXi = "";
			} else {
				carPinPai = clpp;
				carCheXi = "";
			}
		} else if (requestCode == 0x1002 && resultCode == 0x202) {
			String clcx = data.getStringExtra("rClcx");
			txt_carAddView_carCheXi.setText(clcx);
			carCheXi = txt_carAddView_carCheXi.getText() + "";
			// "不限" is shown to the user but sent as an empty series.
			if (clcx.equals("不限")) {
				carCheXi = "";
			} else {
				carCheXi = clcx;
			}
		} else if (requestCode == 0x1011 && resultCode == 0x202) {
			// 车辆型号
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carXingHao.setText(msg);
		} else if (requestCode == 0x1012 && resultCode == 0x202) {
			// VIN
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carVin.setText(StringUtil.exChangeUpper(msg));
		} else if (requestCode == 0x1013 && resultCode == 0x202) {
			// 发动机号
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carFaDongJi.setText(StringUtil.exChangeUpper(msg));
		} else if (requestCode == 0x1015 && resultCode == 0x202) {
			// 车主姓名
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carCheZhu.setText(msg);
		} else if (requestCode == 0x1016 && resultCode == 0x202) {
			// 车主电话
			String msg = data.getStringExtra("msg202");
			txt_carAddView_carCheZhuPhone.setText(msg);
		} else if (requestCode == 0x1018 && resultCode == 0x202) {
			// 整备概述
			String msg = data.getStringExtra("msg202");
			txt_carAddView_ZhengBeiGaishu.setText(msg);
		} else if (requestCode == 0x1019 && resultCode == 0x202) {
			// 车辆描述
			String msg = data.getStringExtra("msg202");
			txt_carAddView_CheLiangMiaoShu.setText(msg);
		} else if (requestCode == 0x1020 && resultCode == 0x202) {
			// 客户报价
			String msg = data.getStringExtra("msg202");
			txt_carAddView_KehuBaojia.setText(msg);
		} else if (requestCode == 0x1021 && resultCode == 0x202) {
			// 评估报价
			String msg = data.getStringExtra("msg202");
			txt_carAddView_PingGuJiage.setText(msg);
		} else if (requestCode == 0x1025 && resultCode == 0x202) {
			// 整备预算
			String msg = data.getStringExtra("msg202");
			txt_carAddView_ZhengBeiYuSuan.setText(msg);
		} else if (requestCode == 0x1031 && resultCode == 0x202) {
			// 排气量
			String msg = data.getStringExtra("msg202");
			txt_carAddView_PaiQiLiang.setText(msg);
		} else if (requestCode == 0x1034 && resultCode == 0x202) {
			// 行驶里程
			String msg = data.getStringExtra("msg202");
			txt_carAddView_XingShiLiCheng.setText(msg);
		}
	}

	// 自定义Handler
	@SuppressLint("HandlerLeak")
	class addCarForResult extends Handler {

		/**
		 * A what value of 1 or 2 leads to a dialog. A failure or network error also stores the
		 * record and shows the local-save dialog and a toast, so two dialogs can stack.
		 */
		@Override
		public void handleMessage(Message msg) {

			// what == 1 carries the insert result. In msg.obj, "1" means success and "0" means
			// failure. Failure writes the record to the local database, and any other value
			// shows nothing. what == 2 below signals a network error, which saves it too.
			if (msg.what == 1) {
				// 展示车辆信息
				if (msg.obj.toString().equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CarInfoInstallActivity.this);
					builder.setMessage("车辆信息新增成功..");
					builder.setTitle("系统提示");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									// str_target_commit holds the label text of the chosen radio
									// button, so these checks depend on the labels reading "评估"
									// and "库存". Any other label opens no list, but the screen
									// still closes.
									if (str_target_commit.equals("评估")) {
										intent.putExtra("username", username);
										intent.putExtra("rootPath", rootPath);
										intent.putExtra("state", "suoyou");// 服务器列表
										intent.setClass(CarInfoInstallActivity.this,
												ListPingGuActivity.class);
										startActivity(intent);
									}
									if (str_target_commit.equals("库存")) {
										intent.putExtra("username", username);
										intent.putExtra("rootPath", rootPath);
										intent.putExtra("state", "suoyou");// 服务器列表
										intent.setClass(CarInfoInstallActivity.this,
												ListKuCunActivity.class);
										startActivity(intent);
									}
									finish();
								}
							});
					// The only button opens the matching list (if any) and then closes this
					// screen.
					builder.create().show();
				}

				// 车辆添加失败
				else if (msg.obj.toString().equals("0")) {
					new AlertDialog.Builder(CarInfoInstallActivity.this)
							.setTitle("系统提示").setMessage("车辆添加失败")
							.setPositiveButton("我知道了", null).show();
					// 添加到本地数据库
					saveDataInLocal();
					Toast.makeText(CarInfoInstallActivity.this, "数据已存入本地数据库",
							Toast.LENGTH_LONG).show();
				}
			}

			// 网络异常
			if (msg.what == 2) {
				new AlertDialog.Builder(CarInfoInstallActivity.this)
						.setTitle("系统提示").setMessage("网络异常")
						.setPositiveButton("我知道了", null).show();
				saveDataInLocal();
				Toast.makeText(CarInfoInstallActivity.this, "数据已存入本地数据库",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * An initial back press opens the exit confirmation. super.onKeyDown is not called, and false
	 * is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog();
		}
		return false;
	}

	/**
	 * 退出编辑确认对话框
	 */
	public void showDialog() {
		// "退出编辑" finishes the screen without saving anything. "继续编辑" only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您正处于编辑模式中，要退出吗?");
		builder.setTitle("系统提示");
		builder.setNegativeButton("退出编辑",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setPositiveButton("继续编辑",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Registers this activity on the shared ImgUpLoadUtil instance, so progress and completion
	 * come back through the listener methods below. The same form map and VIN go with every file.
	 * The VIN is read from the TextView, which matches carVin after getDataComplete.
	 */
	private void toUploadFile() {
		String fileKey = "img";
		ImgUpLoadUtil uploadUtil = ImgUpLoadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		String vin = txt_carAddView_carVin.getText() + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("posttype", "image");
		map.put("vin", vin);
		for (int i = 0; i < listPath.size(); i++) {
			// Skips pictures deleted with their delete button.
			if (!listPath.get(i).equals("NOIMAGE")) {
				uploadUtil.uploadFile(listPath.get(i), fileKey, requestURL, map);
			}
		}
	}

	// 获取加载图片结果
	private void getImageView(String path, int requestCode) {
		// The index is captured before incrementing, so it equals the slot that listPath.add fills
		// at the end. Example: the first picture gets tag 0 and is stored at listPath index 0.
		final int j = picCount;
		picCount++;
		final View view = getLayoutInflater().inflate(R.layout.item_piclist,
				null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.photoshare_item_image);
		final Button button = (Button) view
				.findViewById(R.id.photoshare_item_delete);
		try {
			// requestCode 1 means camera and 2 means album. The code decides whether
			// rotatingImageView crops the image.
			if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				// The angle is 0 for both sources, so no rotation happens. Only the album portrait
				// crop in rotatingImageView changes the picture.
				bitmap = rotatingImageView(
						0,
						ImagesUtil.getImageBitmap(path),
						requestCode);
			}
			if (requestCode == REQUEST_CODE_FROM_ALBUM) {
				bitmap = rotatingImageView(
						0,
						ImagesUtil.getImageBitmap(path),
						requestCode);
			}
			imageView.setImageBitmap(bitmap);
			button.setTag(j);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Removes the thumbnail and marks its slot "NOIMAGE" rather than removing it, so the tags
		// of later pictures still point at their own entries.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llayout_picAdd.removeView(view);
				int k = Integer.parseInt(button.getTag().toString());
				listPath.set(k, "NOIMAGE");// 换成noimage
			}
		});

		// The view and path are added after the listener is set, keeping listPath's size in step
		// with picCount.
		llayout_picAdd.addView(view);
		listPath.add(path);
	}

	// 按角度旋转图片，相册竖图截取中间一半
	public static Bitmap rotatingImageView(int angle, Bitmap bitmap,
			int requestCode) {
		// 旋转图片
		Bitmap resizedBitmap = null;
		// Camera images are copied whole. Album images taller than they are wide keep the middle
		// half: for 1000x2000, rows 500 to 1499 (y = height/4, height/2). Wider or square album
		// images are copied whole.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Two separate ifs, so a requestCode other than 1 or 2 returns null.
		if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
			// 拍照
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		}
		if (requestCode == REQUEST_CODE_FROM_ALBUM) {
			// 相册选择
			if (width < height) {
				resizedBitmap = Bitmap.createBitmap(bitmap, 0, height / 4,
						width, height / 2, matrix, true);
			} else {
				resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);
			}
		}
		return resizedBitmap;
	}

	@Override
	public void onUploadDone(int response_code, String response_message) {
		// Posting through handler moves UI updates onto the main thread, whichever thread the
		// upload callback runs on. The UPLOAD_FILE_DONE message reaches the handler's default
		// branch.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = response_code;
		msg.obj = response_message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/**
	 * Created during field initialization on the main thread, so it is bound to the main looper
	 * and may touch progressBar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_INIT_PROCESS:
				progressBar.setMax(msg.arg1);
				break;
			case UPLOAD_IN_PROCESS:
				progressBar.setProgress(msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 存入本地数据库
	public void saveDataInLocal() {
		// Writes the current String fields, so it relies on getDataComplete having run, which both
		// handler paths guarantee because they follow uploadData. nowTime and uploadState are
		// stored along with the form values.
		LocalData_CarInfo ld = new LocalData_CarInfo(CarInfoInstallActivity.this);
		ld.insert_carInfo(username, str_target_commit, str_car_leixing,
				str_car_fenlei, carPinPai, carCheXi, carXingHao, BianSuQi,
				carVin, carFaDongJi, carCheZhu, carCheZhuPhone,
				carXinxiLaiYuan, carWeiZhi, ChuChangRiQi, DengJiRiQi,
				XingShiLiCheng, PaiQiLiang, PaiQiLiangDW, KehuBaojia,
				PingGuJiage, ZhengBeiYuSuan, ZhengBeiGaiShu, PeiZhiDengJi,
				proc_anQuan, proc_shuShi, proc_gongNeng, CheLiangMiaoShu, null,
				PingGuShi, nowTime, null, uploadState);

		// 提示
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CarInfoInstallActivity.this);
		builder.setMessage("本地信息保存成功..");
		builder.setTitle("系统提示");
		// The only button opens the local car list with the same username and rootPath, then
		// closes this screen.
		builder.setNegativeButton("查看",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转至本地车辆列表
						Intent intent = new Intent(CarInfoInstallActivity.this,
								LocalCarlistActivity.class);
						intent.putExtra("username", username);
						intent.putExtra("rootPath", rootPath);
						startActivity(intent);
						finish();
					}
				});
		builder.create().show();
	}
}
