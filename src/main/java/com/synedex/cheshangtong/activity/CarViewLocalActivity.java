/*
 * Shows one vehicle record saved on the device and lets the user send it to the server. onCreate
 * reads the user name and server path from the application object and the record id from the
 * launching intent. loadData then loads the CarModel through LocalData_CarInfo, copies its values
 * into the string fields and fills the views. upload builds a parameter map from those same fields
 * and passes it to ICarsInvoke.insertCarInfo together with an addCarForResult handler, which
 * reports the outcome and, on success, marks the local row as uploaded. init must run before
 * loadData, and loadData before upload, because each step reads what the one before it set.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.control.MyGridView;
import com.synedex.cheshangtong.dao.LocalData_CarInfo;
import com.synedex.cheshangtong.invoke.ICarsInvoke;
import com.synedex.cheshangtong.invoke.impl.CarsInvokeImpl;
import com.synedex.cheshangtong.model.CarModel;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 终端本地车辆详情界面
 */
public class CarViewLocalActivity extends Activity {
	
	//查看本地车辆资料
		ScrollView scroll;
		/**
		 * Views bound once in init and filled in loadData.
		 */
		TextView state_carInfo,txt_car_ppxh,txt_car_kehubaojia,txt_car_zhengbeiyusuan,txt_car_shougoujia,
		txt_car_shangpaishijian,txt_car_chuchangriqi,txt_car_xingshilicheng,txt_car_Vin,
		txt_car_cheliangweizhi,txt_car_biansuqi,txt_car_pailiang,txt_car_zhengbeiMS,
		txt_car_discript,txt_carView_cheliangPZ,txt_car_cheZhuXingMing,txt_car_chezhuphone,txt_car_fadongji,txt_car_xiaoshouyikoujia;
		private MyGridView gridview;
		TextView btnUpload;
		ImageView btnleft;
		TextView title;
		/** 本地车辆信息数据表**/
		LocalData_CarInfo ldci;
		/** 本地车辆信息实体类**/
		CarModel model;
		
		/**
		 * One remote-call object for the life of the screen; each upload call reuses it.
		 */
		ICarsInvoke carsInvoke = new CarsInvokeImpl();
		/**
		 * A new handler is created on every upload and replaces the one held here.
		 */
		addCarForResult rs_handler = null;
		
		/**
		 * Set in onCreate before init, which reads the user name and server path from it.
		 */
		private MyApplication application = null;
		/** 用户名 **/
		String username = "";
		/** 服务器根路径 **/
		String rootPath = "";
		/** 车辆本地id **/
		String localId = "";
		
		/**
		 * After a successful upload, this value picks the list screen to open: "评估" opens the
		 * appraisal list, "库存" opens the stock list, and any other value opens neither.
		 */
		String uptype = "";			//上传类型  评估、库存
		String saleType = "";		//销售类型
		String clgl ="";			//车辆种类
		String clpp ="";			//车辆品牌
		String clcx ="";			//车辆车系
		String clxh ="";			//车辆型号
		String khbj ="";			//客户报价金额
		String zbys ="";			//整备预算金额
		String sgjg ="";			//收购金额
		String spsj = "";			//上牌时间
		String ccsj = "";			//车辆出厂时间
		String cvin ="";			//车架号	
		String clwz ="";			//车辆所在地
		String xxly ="";			//信息来源
		String xslc = "";			//行驶历程数
		String bsq ="";				//变速器
		String zbms ="";			//整备描述
		String pql ="";				//排气量
		String pqldw ="";			//排气量单位
		String clms ="";			//车辆描述
		String czxm ="";			//车主姓名
		String czdh ="";			//车主电话
		String fdjs ="";			//发动机号	
		/**
		 * The safety, function and comfort configuration strings; they hold comma-separated item
		 * names and are joined for both display and upload.
		 */
		String aqpz ="";
		String gnpz ="";
		String sspz ="";
		/**
		 * Only the exact text "已上传" counts as uploaded in loadData.
		 */
		String uploadState = "";      //上传状态
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//-------------去掉标题栏------------------
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The layout must be set before init, because init looks up views by id.
			setContentView(R.layout.activity_car_view_local);
			//---------------获取全局应用对象-------------------
			application = (MyApplication) getApplication();
			// init runs first so that localId and the views exist; ldci must be created before
			// loadData queries it.
			init();
			ldci = new LocalData_CarInfo(this);
			loadData();
		}
		
		
		public void init(){
			//初始化用户信息 
			Intent intent = this.getIntent();
			username = application.getUsername();
			rootPath = application.getServerPath();
			// loadData passes this to Integer.parseInt, which throws NumberFormatException if the
			// extra is absent or not a number.
			localId = intent.getStringExtra("localId");		
			
			btnleft = (ImageView) findViewById(R.id.btnleft);
			btnleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back arrow opens the local car list with the user name and server path,
					// then closes this screen.
					Intent intent = new Intent(CarViewLocalActivity.this,LocalCarlistActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("rootPath", rootPath);
					startActivity(intent);
					finish();
				}
			});
			
			title = (TextView) findViewById(R.id.txttitle);
			title.setText("车辆详情");
			
			btnUpload = (TextView) findViewById(R.id.btnUpload);
			state_carInfo = (TextView) findViewById(R.id.state_carInfo);
			txt_car_ppxh = (TextView) findViewById(R.id.txt_car_ppxh); 		//品牌型号
			txt_car_kehubaojia = (TextView) findViewById(R.id.txt_car_kehubaojia); //客户估价		
			txt_car_zhengbeiyusuan = (TextView) findViewById(R.id.txt_car_zhengbeiys); //整备预算		
			txt_car_shougoujia = (TextView) findViewById(R.id.txt_car_shougoujia);		//收购价金额
			txt_car_xiaoshouyikoujia=(TextView) findViewById(R.id.txt_car_xiaoshouyikoujia); //评估限价		
			txt_car_shangpaishijian = (TextView) findViewById(R.id.txt_car_shangpaishijian);	//上牌时间		
			txt_car_chuchangriqi = (TextView) findViewById(R.id.txt_car_chuchangriqi); 	//出厂日期		
			txt_car_xingshilicheng=(TextView) findViewById(R.id.txt_car_xingshilicheng); //行驶历程
			txt_car_Vin = (TextView) findViewById(R.id.txt_car_Vin); 						//VIN码		
			txt_car_cheliangweizhi = (TextView) findViewById(R.id.txt_car_cheliangweizhi); 		//车辆位置		
			txt_car_biansuqi = (TextView) findViewById(R.id.txt_car_biansuqi); 				//变速箱		
			txt_car_pailiang = (TextView) findViewById(R.id.txt_car_pailiang); 				//排量		
			txt_car_zhengbeiMS = (TextView) findViewById(R.id.txt_car_zhengbeiMS); 		//整备描述				
			txt_car_discript = (TextView) findViewById(R.id.txt_car_discript); 			// 车辆描述
			txt_carView_cheliangPZ = (TextView) findViewById(R.id.txt_carView_cheliangPZ); 		//车辆配置
			txt_car_cheZhuXingMing = (TextView) findViewById(R.id.txt_car_cheZhuXingMing); //车主姓名		
			txt_car_chezhuphone = (TextView) findViewById(R.id.txt_car_chezhuphone); 		//车主电话		
			txt_car_fadongji = (TextView) findViewById(R.id.txt_car_fadongji);				//发动机		
			gridview = (MyGridView) findViewById(R.id.gridview);							//车辆配置
			
			scroll = (ScrollView) findViewById(R.id.scroll_car_view);	
			scroll.requestChildFocus(gridview, null);
		}
		
		/** 显示本地车辆详情**/
		public void loadData(){
			//从本地数据库查询车辆详情
			model = ldci.findModelById(Integer.parseInt(localId));
			
			// Each getter result is appended to "", so a null value becomes the text "null" rather
			// than "". The prices and dates below are read as "" when null, so the "--" branches and
			// the date checks in upload() cover them too.
			uptype = model.getUptype()+"";			//上传类型  评估、库存
			saleType = model.getSaletype()+"";		//销售类型
			clgl =model.getCheliangguilei()+"";			//车辆种类
			clpp =model.getCheliangpinpai()+"";			//车辆品牌
			clcx =model.getCheliangchexi()+"";			//车辆车系
			clxh =model.getCheliangxinghao()+"";			//车辆型号
			khbj =model.getKehubaojia()==null?"":model.getKehubaojia();			//客户报价金额
			zbys =model.getZhengbeiyusuan()==null?"":model.getZhengbeiyusuan();			//整备预算金额
			sgjg =model.getShougoujia()==null?"":model.getShougoujia();			//收购金额
			spsj = model.getShangpairiqi()==null?"":model.getShangpairiqi();			//上牌时间
			ccsj = model.getChuchangriqi()==null?"":model.getChuchangriqi();			//车辆出厂时间
			cvin =model.getVin()+"";				//车架号	
			clwz =model.getCheliangweizhi()+"";			//车辆所在地
			xxly =model.getXinxilaiyuan()+"";			//信息来源
			xslc = model.getXingshilicheng()+"";			//行驶历程数
			bsq =model.getBiansuqi()+"";				//变速器
			zbms =model.getZhengbeigaishu()+"";			//整备描述
			pql =model.getPaiqiliang()+"";				//排气量
			pqldw =model.getPaiqiliangdanwei()+"";			//排气量单位
			clms =model.getCheliangmiaoshu()+"";			//车辆描述
			czxm =model.getChezhuxingming()+"";			//车主姓名
			czdh =model.getChezhudianhua()+"";			//车主电话
			fdjs =model.getFadongjihao()+"";			//发动机号
			
			//赋值
			state_carInfo.setText(model.getUploadState());		
			// The upload state is always shown in orange, whatever its value.
			state_carInfo.setTextColor(getResources().getColor(R.color.orange));

			// Brand, series and model are joined with single spaces, so a missing part shows as
			// "null" between the spaces.
			txt_car_ppxh.setText(clpp+" "+clcx+" "+clxh);
			
			// ----- 赋值客户报价与整备预算金额-----
			if(khbj.equals("")){
				// An empty amount shows as "--" instead of a bare unit.
				txt_car_kehubaojia.setText("--");
			}else{
				// Amounts are stored as numbers in units of ten thousand yuan: "12.5" is shown as
				// "12.5万元".
				txt_car_kehubaojia.setText(khbj+"万元");
			} 
			
			if(zbys.equals("")){
				txt_car_zhengbeiyusuan.setText("--");
			}else{
				txt_car_zhengbeiyusuan.setText(zbys+"万元");
			} 
			
			// ----------赋值收购价------------
			if(sgjg.equals("")){
				txt_car_shougoujia.setText("--");
			}else{
				txt_car_shougoujia.setText(sgjg+"万元");
			} 
			//赋值评估限价
			txt_car_xiaoshouyikoujia.setText("--");

			txt_car_shangpaishijian.setText(spsj);		
			
			txt_car_chuchangriqi.setText(ccsj);		
			
			txt_car_xingshilicheng.setText(xslc);		
			
			txt_car_Vin.setText("ＶＩＮ码:"+cvin);
			
			txt_car_cheliangweizhi.setText(clwz);		
			
			txt_car_biansuqi.setText(bsq);		
			
			// Displacement and unit are joined with no space between them: "1.6" and "L" give
			// "1.6L".
			txt_car_pailiang.setText(pql+pqldw);		
			
			txt_car_zhengbeiMS.setText(zbms);		
			
			txt_car_discript.setText(clms);
			
			txt_carView_cheliangPZ = (TextView) findViewById(R.id.txt_carView_cheliangPZ);

			txt_car_cheZhuXingMing.setText(czxm);		
			
			txt_car_chezhuphone.setText(czdh);		
			
			txt_car_fadongji.setText("发动机号:"+fdjs);
			
			aqpz = model.getAnquanpeizhi()+"";
			gnpz = model.getGongnengpeizhi()+"";
			sspz = model.getShushipeizhi()+"";
			
			//获取上传状态
			uploadState=model.getUploadState()+"";
			// Once uploaded, the button only shows a notice and gets no listener, so tapping it
			// does nothing. Otherwise every tap calls upload again.
			if(uploadState.equals("已上传")){
				btnUpload.setText("该车辆信息已上传");
			}else{
				//上传按钮
				btnUpload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						upload();				//上传
					}
					
				});
			}
			
			
			//车辆配置
			String pzs =aqpz + gnpz + sspz;
			// This is empty only when all three configuration strings are empty; a null one would
			// have become "null" and so is not empty.
			if (pzs.equals("")) {
				txt_carView_cheliangPZ.setText("暂无车辆配置信息");
				txt_carView_cheliangPZ.setVisibility(View.VISIBLE);
			}else{
				// pzs is non-empty here, so index 0 exists.
				char firstChar = pzs.charAt(0);
				// A lone comma or a single character counts as having no configuration. For
				// example, ",ABS,气囊" has its leading comma dropped and becomes the two items "ABS"
				// and "气囊".
				if (!pzs.equals(",") && pzs.length() > 1) {
					String strPzs;
					if (firstChar == ',') {
						// Only one leading comma is removed; a second one would leave an empty
						// first item.
						strPzs = pzs.substring(1, pzs.length());
					} else {
						strPzs = pzs;
					}
					txt_carView_cheliangPZ.setVisibility(View.GONE);
					// 将strPzs拆分
					String[] carPz = strPzs.trim().split(",");
					ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < carPz.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						
							// Every item gets the same check-mark image; only the text differs.
							map.put("ItemImage", R.drawable.peizhiok);// 添加图像资源的ID
							map.put("ItemText", carPz[i]);// 配置项名称
						
						lstImageItem.add(map);
					}
					// SimpleAdapter copies the value under each key into the view with the
					// matching id in the item layout.
					SimpleAdapter saImageItems = new SimpleAdapter(this,
							lstImageItem,// 数据来源
							R.layout.layout_carview_carprocinfo_item,// 列表项布局
							new String[] { "ItemImage", "ItemText" },
							new int[] { R.id.ItemImage, R.id.ItemText });
					gridview.setAdapter(saImageItems);
				} else {
					txt_carView_cheliangPZ.setText("暂无车辆配置信息");
					txt_carView_cheliangPZ.setVisibility(View.VISIBLE);
				}
			}
			
		
			
		}
		
		
		//上传到远程服务器
		public void upload(){
			Toast toast= Toast.makeText(this, "正在上传...", Toast.LENGTH_LONG);
			toast.show();
			
			Map<String,String> params = new HashMap<String,String>();
			
			// Both the user name here and usertruename below come from the stored record, not from
			// the logged-in user.
			params.put("username", model.getUsername()+"");
			//车辆基本信息
			params.put("uptype", uptype);		//上传类型
			params.put("saletype", saleType);	//销售类型
			params.put("clgl",clgl);			//车辆种类
			
			
			params.put("clpp",clpp);		//车辆品牌
			params.put("clcx",clcx);		//车辆车系
			params.put("clxh",clxh);		//车辆型号
			params.put("vin",cvin);		//车架号	
			params.put("fdjh",fdjs);		//发动机号	
			
			//联系信息
			params.put("lxr", czxm);	//联系人
			params.put("lxdh", czdh);	//联系电话
			
			//车辆详细信息
			params.put("xxly", xxly);	//信息来源
			params.put("cangkuweizhi", clwz);			//车辆位置  仓库位置
			// Fields that this screen does not hold are sent as empty strings.
			params.put("carcometype", "");				//车辆交易类型
			
			params.put("kehubaojia",khbj);			//客户报价
			params.put("pinggubaojia", "");		//评估报价
			params.put("pinggujia", sgjg); 		//评估估价
			params.put("zhengbeiyusuan",zbys);		//整备预算
			params.put("xiaoshouxianjia", "");		//销售限价
			
			params.put("bsq",bsq);				//变速器
			params.put("pql",pql);				//排气量
			params.put("pqldw",pqldw);			//排气量单位
			params.put("guohucishu", "");			//过户次数
			//出厂、上牌日期
			if(!ccsj.equals("")){
				// The date is split on '-': "2015-06-01" gives year 2015, month 06 and day 01. A
				// missing month or day is sent as "".
				String[] ccDate = ccsj.trim().split("-");		//拆分日期
				// split always returns at least one element, so index 0 exists even for a blank
				// date.
				params.put("ccnf", ccDate[0]);			//出厂年份
				params.put("ccyf", ccDate.length > 1 ? ccDate[1] : "");			//出厂月份
				params.put("ccr", ccDate.length > 2 ? ccDate[2] : "");			//出产日
			}
			if(!spsj.equals("")){
				String[] spDate = spsj.trim().split("-");		//拆分日期
				params.put("spnf", spDate[0]);			//上牌年份
				params.put("spyf", spDate.length > 1 ? spDate[1] : "");			//上牌月份
				params.put("spr", spDate.length > 2 ? spDate[2] : "");			//上牌日
			}
			params.put("xslc", xslc);				//行驶历程
			
			//车辆配置
			String clpz = model.getPeizhidengji()+","+aqpz+gnpz+sspz;
			params.put("clpz", clpz);				//车辆配置
			params.put("clpz_anquanxing", aqpz);	//车辆安全性的待选
			params.put("clpz_shushixing", sspz);	//车辆舒适性的待选
			params.put("clpz_gongnengxing", gnpz);	//车辆功能性的待选
			params.put("peizhibeizhu", zbms);		//车辆配置备注、整备描述
			params.put("bz", clms);					//车辆描述 
			params.put("usertruename", model.getUsername()+"");	//真实名
		
			
			rs_handler = new addCarForResult();
			// The reply arrives as a Message on rs_handler. The handler was created during a
			// button click on the main thread, so handleMessage runs there and can show dialogs.
			carsInvoke.insertCarInfo(rootPath, rs_handler, params);
			
		}

		/**
		 * Reads the outer screen's uptype, username, rootPath and localId when it reacts to the
		 * server reply.
		 */
		@SuppressLint("HandlerLeak") class addCarForResult extends Handler{
			@Override
			public void handleMessage(Message msg){
				//调用远程接口添加车辆的结果
				if(msg.what == 1){
					//服务器响应成功
					if(msg.obj.toString().equals("1")){
							// msg.what 1 with the reply text "1" means the server accepted the
							// car; "0" means it refused it.
							AlertDialog.Builder builder = new AlertDialog.Builder(CarViewLocalActivity.this);
							builder.setMessage("车辆信息上传成功..");
							builder.setTitle("系统提示");
									
							builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// If uptype is neither value, no list screen opens, but the
									// status is still updated and the screen still closes.
									Intent intent = new Intent();
									if(uptype.equals("评估")){
										intent.putExtra("username", username);
										intent.putExtra("rootPath", rootPath);
										intent.putExtra("state", "suoyou");
										intent.setClass(CarViewLocalActivity.this, ListPingGuActivity.class);
										startActivity(intent);
									}
									if(uptype.equals("库存")){
										intent.putExtra("username", username);
										intent.putExtra("rootPath", rootPath);
										intent.putExtra("state", "suoyou");
										intent.setClass(CarViewLocalActivity.this, ListKuCunActivity.class);
										startActivity(intent);
									}
									// Shadows the string field with its parsed integer value for
									// the database update.
									int localId=Integer.parseInt(CarViewLocalActivity.this.localId);				//本地数据库id
									String states = "已上传";			//上传状态
									String uploadtimes = DateUtil.getTodayTime();//上传时间
									// The row is marked only when the user presses 确定. If the
									// dialog is dismissed by the back key, the record stays
									// unmarked and can be uploaded again.
									updateStatus(localId,states,uploadtimes);		//更新上传状态
									CarViewLocalActivity.this.finish();
									
								}
							});
				
							
							Dialog dialog1 = builder.create();
							dialog1.show();
							
							
							
					} else if(msg.obj.toString().equals("0")){
							//意外失败
							new AlertDialog.Builder(CarViewLocalActivity.this).setTitle("系统提示")//设置大标题
							.setMessage("车辆添加失败")
							.setPositiveButton("我知道了", null)
							.show();
							// On refusal the record stays in the local database unchanged. The
							// return also skips the what == 2 check. Reply texts other than "1"
							// and "0" show nothing.
							Toast.makeText(CarViewLocalActivity.this,"数据已存入本地数据库", Toast.LENGTH_LONG).show();
						
						return;
					
					}
				} 
				// msg.what 2 means the request itself failed; any other what value is ignored.
				if(msg.what == 2){
					//服务器响应失败
					new AlertDialog.Builder(CarViewLocalActivity.this).setTitle("系统提示")//设置大标题
					.setMessage("网络异常")
					.setPositiveButton("我知道了", null)
					.show();
					Toast.makeText(CarViewLocalActivity.this,"数据已存入本地数据库", Toast.LENGTH_LONG).show();
				}
		}
			
			
			/**
			 * Opens its own LocalData_CarInfo instead of reusing ldci, and writes the new state
			 * and upload time for the given local row id.
			 */
			public void updateStatus(int localid, String states, String uploadtimes) {
				LocalData_CarInfo lcd = new LocalData_CarInfo(CarViewLocalActivity.this);
				lcd.updateState(localid, states, uploadtimes);
				
			}
		} 
		
	
}
