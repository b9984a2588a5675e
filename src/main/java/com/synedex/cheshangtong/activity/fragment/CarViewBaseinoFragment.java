/*
 * Shows a car's basic details inside the hosting activity. onCreateView binds every text view
 * first, then loadData reads the car id and urltype from the activity's intent and asks
 * CarsInvokeImpl for the car detail, passing a handler tied to the main looper. That handler
 * parses the reply and gives the first TableInfo row to jsonToPage, which fills the views and
 * keeps wtbh. The report link reads the kept wtbh when clicked, so it carries a real code only
 * after a reply with a row has been shown.
 */
package com.synedex.cheshangtong.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.activity.webview.CarInspectionReportActivity;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 车辆基本信息
 * 
 *
 */
public class CarViewBaseinoFragment extends Fragment implements View.OnClickListener {

	// 车主姓名
	TextView txt_car_cheZhuXingMing;

	// 车主电话
	TextView txt_car_chezhuphone;

	// 上牌时间
	TextView txt_car_shangpaishijian;

	// 出厂时间
	TextView txt_car_chuchangriqi;

	// 行驶里程
	TextView txt_car_xingshilicheng;

	// 排放标准
	TextView txt_car_paifangbiaozhun;
	// 过户次数
	TextView txt_car_guohucishu;

	// 使用性质
	TextView txt_car_shiyongxingzhi;

	// vin码
	TextView txt_car_Vin;

	// 车辆位置
	TextView txt_car_cheliangweizhi;

	// 变速器
	TextView txt_car_biansuqi;

	// 排量
	TextView txt_car_pailiang;

	// 车身类型
	TextView txt_car_cheshenleixing;

	// 车身颜色
	TextView txt_car_cheshengyanse;

	// 内饰颜色
	TextView txt_car_neishiyanse;

	// 发动机号
	TextView txt_car_fadongji;

	// 年检到期
	TextView txt_car_NianJianDaoQi;

	// 交强险到期
	TextView txt_car_JiaoQiangXianDaoQi;

	// 交强险公司
	TextView txt_car_JiaoQiangXianGongSi;

	// 商业险到期
	TextView txt_car_ShangYeXianDaoQi;

	// 商业险信息
	TextView txt_car_ShangYeXianXinxi;

	// 商业险公司
	TextView txt_car_ShangYeXianGongSi;

	// 综合检测报告
	TextView btnLookAtReport;

	/**
	 * Set in onCreateView; loadData and onClick both read the user name and server path from it.
	 */
	private MyApplication application = null;
	GetCarDetailHandler handlerGetCarDetail = null;
	ICarsInvoke carInvoke = null;

	/**
	 * Root view from onCreateView; initBars looks every field up in it, so it must be inflated
	 * before initBars runs.
	 */
	View view = null;

	/**
	 * Starts empty and is only replaced by jsonToPage, so a click before a successful reply sends
	 * an empty carCode.
	 */
	String wtbh = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so layout params from container are not applied; the returned
		// view is what the fragment attaches.
		view = inflater.inflate(R.layout.layout_carview_carbaseinfo, null);

		application = (MyApplication) getActivity().getApplication();
		// initBars must come before loadData so that every field is bound before jsonToPage can
		// write to it.
		initBars();

		loadData();

		return view;
	}

	public void initBars() {

		// 车主姓名
		txt_car_cheZhuXingMing = (TextView) view
				.findViewById(R.id.txt_car_cheZhuXingMing);

		// 车主电话
		txt_car_chezhuphone = (TextView) view
				.findViewById(R.id.txt_car_chezhuphone);

		// 上牌时间
		txt_car_shangpaishijian = (TextView) view
				.findViewById(R.id.txt_car_shangpaishijian);

		// 出厂时间
		txt_car_chuchangriqi = (TextView) view
				.findViewById(R.id.txt_car_chuchangriqi);

		// 行驶里程
		txt_car_xingshilicheng = (TextView) view
				.findViewById(R.id.txt_car_xingshilicheng);

		// 排放标准
		txt_car_paifangbiaozhun = (TextView) view
				.findViewById(R.id.txt_car_paifangbiaozhun);
		// 过户次数
		txt_car_guohucishu = (TextView) view
				.findViewById(R.id.txt_car_guohucishu);

		// 使用性质
		txt_car_shiyongxingzhi = (TextView) view
				.findViewById(R.id.txt_car_shiyongxingzhi);

		// vin码
		txt_car_Vin = (TextView) view.findViewById(R.id.txt_car_Vin);

		// 车辆位置
		txt_car_cheliangweizhi = (TextView) view
				.findViewById(R.id.txt_car_cheliangweizhi);

		// 变速器
		txt_car_biansuqi = (TextView) view.findViewById(R.id.txt_car_biansuqi);

		// 排量
		txt_car_pailiang = (TextView) view.findViewById(R.id.txt_car_pailiang);

		// 车身类型
		txt_car_cheshenleixing = (TextView) view
				.findViewById(R.id.txt_car_cheshenleixing);

		// 车身颜色
		txt_car_cheshengyanse = (TextView) view
				.findViewById(R.id.txt_car_cheshengyanse);

		// 内饰颜色
		txt_car_neishiyanse = (TextView) view
				.findViewById(R.id.txt_car_neishiyanse);

		// 发动机号
		txt_car_fadongji = (TextView) view.findViewById(R.id.txt_car_fadongji);

		// 综合检测报告
		btnLookAtReport = (TextView) view.findViewById(R.id.btnLookAtReport);
		// The fragment itself is the listener, and onClick tells this button apart by its id.
		btnLookAtReport.setOnClickListener(this);

		// 年检到期
		txt_car_NianJianDaoQi = (TextView) view
				.findViewById(R.id.txt_car_NianJianDaoQi);

		// 交强险到期
		txt_car_JiaoQiangXianDaoQi = (TextView) view
				.findViewById(R.id.txt_car_JiaoQiangXianDaoQi);

		// 交强险公司
		txt_car_JiaoQiangXianGongSi = (TextView) view
				.findViewById(R.id.txt_car_JiaoQiangXianGongSi);

		// 商业险到期
		txt_car_ShangYeXianDaoQi = (TextView) view
				.findViewById(R.id.txt_car_ShangYeXianDaoQi);

		// 商业险信息
		txt_car_ShangYeXianXinxi = (TextView) view
				.findViewById(R.id.txt_car_ShangYeXianXinxi);

		// 商业险公司
		txt_car_ShangYeXianGongSi = (TextView) view
				.findViewById(R.id.txt_car_ShangYeXianGongSi);

	}

	public void loadData() {
		Intent intent = getActivity().getIntent();
		// Both extras must be present in the activity's intent, since trim is called on them
		// straight away.
		String id = intent.getStringExtra("id").trim();			//获取车源编号
		String urltype = intent.getStringExtra("urltype").trim();
		String username = application.getUsername();
		String rootPath = application.getServerPath();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("id", id);
		params.put("urltype", urltype);
		
		// The handler is tied to the main looper, so handleMessage and jsonToPage touch the views
		// on the UI thread whatever thread delivers the reply.
		handlerGetCarDetail = new GetCarDetailHandler(Looper.getMainLooper());
		carInvoke = new CarsInvokeImpl();
		// The request is sent each time the view is created, so a recreated view asks the server
		// again.
		carInvoke.getCarDetail(rootPath, handlerGetCarDetail, params);
	}

	public void jsonToPage(JSONObject json) {
		// Kept in a field rather than shown, because onClick sends it to the report screen.
		wtbh = JsonUtil.getString(json, "wtbh"); // 委托编号

		txt_car_cheZhuXingMing.setText(JsonUtil.getString(json, "lxr")); // 车主姓名
		txt_car_chezhuphone.setText(JsonUtil.getString(json, "lxdh")); // 车主电话
		txt_car_cheZhuXingMing.setText(JsonUtil.getString(json, "lxr")); // 车主姓名
		txt_car_chezhuphone.setText(JsonUtil.getString(json, "lxdh")); // 车主电话

		String spnf = JsonUtil.getString(json, "spnf"); // 上牌时间
		String spyf = JsonUtil.getString(json, "spyf"); // 上牌时间
		// Year and month are joined with a dash and no empty check, e.g. spnf 2015 and spyf 6 show
		// 2015-6.
		txt_car_shangpaishijian.setText(spnf + "-" + spyf);

		String ccYear = JsonUtil.getString(json, "ccnf"); // 出厂年份
		String ccMonth = JsonUtil.getString(json, "ccyf"); // 出厂月份
		// Falls back in steps: no year shows 不详, a year without a month shows e.g. 2015年, and both
		// show e.g. 2015-6.
		if (ccYear.equals("")) {
			txt_car_chuchangriqi.setText("不详");
		} else if (ccMonth.equals("")) {
			txt_car_chuchangriqi.setText(ccYear + "年");
		} else {
			txt_car_chuchangriqi.setText(ccYear + "-" + ccMonth); // 出厂时间
		}

		String vin = JsonUtil.getString(json, "vin"); // VIN
		txt_car_Vin.setText("ＶＩＮ码:" + vin); // VIN码

		txt_car_fadongji.setText("发动机号:" + JsonUtil.getString(json, "fdjh")); // 发动机号
		String bsq = JsonUtil.getString(json, "bsq"); // 变速器
		// Value and unit are joined, e.g. pql 1.6 and pqldw L give 1.6L.
		String pql = JsonUtil.getString(json, "pql")
				+ JsonUtil.getString(json, "pqldw"); // 排气量

		// Mileage is shown in units of ten thousand kilometres, e.g. xslc 3.5 shows 3.5万公里.
		txt_car_xingshilicheng.setText(JsonUtil.getString(json, "xslc") + "万公里");

		txt_car_paifangbiaozhun.setText(JsonUtil.getString(json, "paifangleixing")); // 排放类型

		txt_car_guohucishu.setText(JsonUtil.getString(json, "guohucishu") + "次"); // 过户次数

		txt_car_shiyongxingzhi.setText(JsonUtil.getString(json, "syxz")); // 使用性质

		txt_car_cheliangweizhi.setText(JsonUtil.getString(json, "cangkuweizhi")); // 车辆位置
		txt_car_biansuqi.setText(bsq);
		txt_car_pailiang.setText(pql);
		txt_car_cheshenleixing.setText(JsonUtil.getString(json, "cslx")); // 车身类型
		txt_car_cheshengyanse.setText(JsonUtil.getString(json, "clys")); // 车辆颜色
		txt_car_neishiyanse.setText(JsonUtil.getString(json, "nsys")); // 内饰颜色
		txt_car_NianJianDaoQi.setText(JsonUtil.getString(json, "cjdqsj")); // 车辆检查到期时间
		txt_car_JiaoQiangXianDaoQi.setText(JsonUtil.getString(json, "bxdqsj")); // 交强险到期时间
		txt_car_JiaoQiangXianGongSi.setText(JsonUtil.getString(json,
				"baoxianxinxigs")); // 交强险公司名字
		txt_car_ShangYeXianDaoQi.setText(JsonUtil.getString(json, "syxdqsj")); // 商业险到期时间
		txt_car_ShangYeXianXinxi.setText(JsonUtil.getString(json, "baoxianxinxi")); // 保险信息
		txt_car_ShangYeXianGongSi.setText(JsonUtil.getString(json, "syxgs")); // 商业险公司名字

		// These checks run after the values are set, so an empty value is replaced by 不详; placed
		// before the setText calls above, the empty text would overwrite the placeholder.
		if (JsonUtil.getString(json, "cjdqsj").equals("")) {
			txt_car_NianJianDaoQi.setText("不详");
		}

		if (JsonUtil.getString(json, "bxdqsj").equals("")) {
			txt_car_JiaoQiangXianDaoQi.setText("不详");
		}

		if (JsonUtil.getString(json, "baoxianxinxigs").equals("")) {
			txt_car_JiaoQiangXianGongSi.setText("不详");
		}

		if (JsonUtil.getString(json, "syxdqsj").equals("")) {
			txt_car_ShangYeXianDaoQi.setText("不详");
		}

		if (JsonUtil.getString(json, "baoxianxinxi").equals("")) {
			txt_car_ShangYeXianXinxi.setText("不详");
		}

		if (JsonUtil.getString(json, "syxgs").equals("")) {
			txt_car_ShangYeXianGongSi.setText("不详");
		}

	}

	/**
	 * what == 1 means success with a JSON body in obj. Any other value shows obj as a toast, so
	 * obj must be non-null then. A null body, an empty TableInfo or a body that fails to parse
	 * shows 网络异常. A reply that comes after the fragment has left its activity is dropped.
	 */
	class GetCarDetailHandler extends Handler {
		public GetCarDetailHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (1 != msg.what) {
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				if (msg.obj == null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray arr = obj.getJSONArray("TableInfo");
						if (arr.length() == 0) {
							Toast.makeText(getActivity(), "网络异常",
									Toast.LENGTH_SHORT).show();
						} else {
							// Only the first row is shown; any further rows are ignored.
							JSONObject json = (JSONObject) arr.get(0);
							jsonToPage(json);
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLookAtReport :
			Intent intent = new Intent();
			// Opens the inspection report screen with the user, the server path and the kept wtbh
			// as carCode.
			intent.setClass(getActivity(), CarInspectionReportActivity.class);
			intent.putExtra("username", application.getUsername());
			intent.putExtra("rootPath", application.getServerPath());
			intent.putExtra("carCode", wtbh); // 委托编号
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
