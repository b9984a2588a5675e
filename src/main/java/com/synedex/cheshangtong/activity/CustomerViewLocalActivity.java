/*
 * Shows one customer record saved on the device and lets the user send it to the server if it has
 * not been sent yet. onCreate calls init to read the session values and the "localId" extra and to
 * find the views, then calls loadData. loadData loads the record through LocalData_custome, copies
 * each field into a String field and fills the views. upload reads those same String fields, turns
 * the range texts into low and high bounds, and hands the map to ICustomerInvoke together with an
 * InsertCustomerHandler. The handler shows the reply; on success it marks the local row as
 * uploaded, and on failure it enables the button again.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.dao.LocalData_custome;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.model.CustomModel;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 客户详情页
 */
@SuppressLint("HandlerLeak") 
public class CustomerViewLocalActivity extends Activity {
	/**
	 * Set in onCreate before init runs; init reads the user name and the server root path from it.
	 */
	private MyApplication application = null; 
	ImageView  btnleft;                 //返回按钮
	TextView   title;                   //标题
	TextView   btnUpload;               //上传按钮
	/**
	 * Does the server call; upload passes it the handler, and the handler reads the reply codes.
	 */
	ICustomerInvoke invoke = new CustomerInvokeImpl(); 
	/**
	 * A new instance is made on each upload call, and it is given to invoke together with the
	 * request map.
	 */
	InsertCustomerHandler handler=null;
	
	LocalData_custome local;            //DAO对象
	CustomModel       model;     
	
	TextView txt_customer_view_lastName;      //名字二字
	TextView txt_Customer_view_stage;         //商机阶段
	TextView txt_Customer_View_status;        //数据状态
	TextView txt_customer_view_name;          //客户名
	TextView txt_customer_view_Tel;           //联系方式
	TextView txt_customer_view_carPrice;      //价格
	TextView txt_customer_view_carPQL;        //排量
	TextView txt_customer_view_carAge;        //车龄
	TextView txt_customer_view_carMile;       //公里
	TextView txt_customer_view_CarPingpai;    //品牌
	TextView txt_customer_view_kehuMS;        //客户描述
	TextView txt_customer_view_kehuaddress;   //客户地址
	TextView txt_customer_view_xinxilaiyuan;  //信息来源
	TextView txt_customer_view_wangluolaiyuan;//网络来源
	TextView txt_customer_record_linkResult;  //跟进内容  
	TextView txt_customer_record_ShangJi;     //记录列表商机阶段
	TextView txt_customer_record_type;        //联系类型
	TextView txt_customer_record_date;        //时间
	TextView txt_customer_record_isChuli;     //未处理
	TextView txt_customer_record_user;        //用户
	
	
	/**
	 * Filled in init; localId is parsed as an int in loadData and again when an upload succeeds,
	 * so a missing or non-numeric extra throws NumberFormatException at those points.
	 */
	String username="";
	String rootPath="";
	String localId="";
	
	/**
	 * Text copies of the model fields, made in loadData with +"". A null getter result therefore
	 * becomes the text "null", not an empty string. upload sends these copies as they are.
	 */
	String khlb="";
	String khmc="";
	String khdh="";
	String khdz="";
	String xxly="";
	String wlly="";
	String ldrq="";
	String ldsj="";
	String jttj="";
	String khzt="";
	String sjjd="";
	String clpp="";
	String clcx="";
	String clxh="";
	String qtpp="";
	String plyq="";
	String lcyq="";
	String clyq="";
	String xljw="";
	String txrq="";
	String txsj="";
	String txnr="";
	String gjnr="";
	String khms="";
	String saveDate="";
	/**
	 * Compared with "已上传" in loadData to decide whether the upload button gets a click listener.
	 */
	String uploadStats="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//显示页面
		setContentView(R.layout.activity_customer_view_loacal);
		//全局获取信息
		application = (MyApplication) getApplication(); 
		// init must run first, because loadData needs localId and the view references that init
		// sets.
		init();
		// Created before loadData, which uses it to look up the record.
		local=new LocalData_custome(this);
		loadData();
	}
	
	public void init()
	{   
		Intent intent=getIntent();
		
		username = application.getUsername();
		rootPath = application.getServerPath();
		localId=intent.getStringExtra("localId");
		
		btnleft=(ImageView)findViewById(R.id.btnleft);
		// Opens the local list again and finishes, so this screen is not left on the back stack.
		btnleft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CustomerViewLocalActivity.this,LocalCustomlistActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		title=(TextView)findViewById(R.id.txttitle);
		title.setText("客户详情");
		btnUpload=(TextView)findViewById(R.id.btnUpload);
		
		
		txt_customer_view_lastName=(TextView)findViewById(R.id.txt_customer_view_lastName);
		txt_Customer_view_stage=(TextView)findViewById(R.id.txt_Customer_view_stage);
		txt_Customer_View_status=(TextView)findViewById(R.id.txt_Customer_View_status);
		txt_customer_view_name=(TextView)findViewById(R.id.txt_customer_view_name);
		txt_customer_view_Tel=(TextView)findViewById(R.id.txt_customer_view_Tel);
		txt_customer_view_carPrice=(TextView)findViewById(R.id.txt_customer_view_carPrice);
		txt_customer_view_carPQL=(TextView)findViewById(R.id.txt_customer_view_carPQL);
		txt_customer_view_carAge=(TextView)findViewById(R.id.txt_customer_view_carAge);
		txt_customer_view_carMile=(TextView)findViewById(R.id.txt_customer_view_carMile);
		txt_customer_view_CarPingpai=(TextView)findViewById(R.id.txt_customer_view_CarPingpai);
		txt_customer_view_kehuaddress=(TextView)findViewById(R.id.txt_customer_view_kehuaddress);
		txt_customer_view_xinxilaiyuan=(TextView)findViewById(R.id.txt_customer_view_xinxilaiyuan);
		txt_customer_view_wangluolaiyuan=(TextView)findViewById(R.id.txt_customer_view_wangluolaiyuan);
		txt_customer_view_kehuMS=(TextView)findViewById(R.id.txt_customer_view_kehuMS);
		txt_customer_record_linkResult=(TextView)findViewById(R.id.txt_customer_record_linkResult);
		txt_customer_record_ShangJi=(TextView)findViewById(R.id.txt_customer_record_ShangJi);
		txt_customer_record_type=(TextView)findViewById(R.id.txt_customer_record_type);
		txt_customer_record_date=(TextView)findViewById(R.id.txt_customer_record_date);
		txt_customer_record_isChuli=(TextView)findViewById(R.id.txt_customer_record_isChuli);
		txt_customer_record_user=(TextView)findViewById(R.id.txt_customer_record_user);
	}
	
	public void loadData()
	{  
		model=local.findModelById(Integer.parseInt(localId));
		
		khlb=model.getKehuleibie()+"";
		khmc=model.getKehumingcheng()+"";
		khdh=model.getKehudianhua()+"";
		khdz=model.getKehudizhi()+"";
		xxly=model.getXinxilaiyuan()+"";
		wlly=model.getWangluolaiyuan()+"";
		ldrq=model.getLaidianriqi()+"";
		ldsj=model.getLaidianshijian()+"";
		jttj=model.getJietingtujing()+"";
		khzt=model.getKehuzhuangtai()+"";
		sjjd=model.getShangjijieduan()+"";
		clpp=model.getXuqiupinpai()+"";         
		clcx=model.getXuqiuchexi()+"";
		clxh=model.getXuqiuxinghao()+"";
		qtpp=model.getQitaxuqiupinpai()+"";
		plyq=model.getPailiangyaoqiu()+"";
		lcyq=model.getLichengyaoqiu()+"";
		clyq=model.getChelingyaoqiu()+"";
		xljw=model.getXinlijiawei()+"";
		txrq=model.getTixingriqi()+"";
		txsj=model.getTixingshijian()+"";
		txnr=model.getTixingneirong()+"";
		gjnr=model.getGenjinneirong()+"";
		khms=model.getKehumiaoshu()+"";
		saveDate=model.getSaveDate()+"";
		uploadStats=model.getUploadStats()+"";
		
		// An uploaded record gets only a label and no listener, so it cannot be sent again from
		// this screen.
		if(uploadStats.equals("已上传"))
		{
			btnUpload.setText("该条数据已上传至服务器");
		}
		else
		{
			btnUpload.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					upload();
				}
			});
		}
		
		
		
		// Wrapped in try/catch so that a failure here only leaves this view unset, and the
		// remaining fields still load.
		try {
			txt_customer_view_lastName.setText(StringUtil.getSubstring(khmc,2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		txt_Customer_view_stage.setText(sjjd);
		txt_Customer_View_status.setText(uploadStats);
		txt_customer_view_name.setText(khmc);
		txt_customer_view_Tel.setText(khdh);
		txt_customer_view_carPrice.setText(xljw);
		txt_customer_view_carPQL.setText(plyq);
		txt_customer_view_carAge.setText(clyq);
		txt_customer_view_carMile.setText(lcyq);
		// Brand, series and model are joined with single spaces into one line.
		txt_customer_view_CarPingpai.setText(clpp+" "+clcx+" "+clxh);
		txt_customer_view_kehuaddress.setText(khdz);
		txt_customer_view_xinxilaiyuan.setText(xxly);
		txt_customer_view_wangluolaiyuan.setText(wlly);
		txt_customer_view_kehuMS.setText(khms);
		txt_customer_record_linkResult.setText(gjnr);
		txt_customer_record_ShangJi.setText(sjjd);
		// The contact type and handling status are fixed texts, not values read from the model.
		txt_customer_record_type.setText("电话联系");
		txt_customer_record_date.setText(txrq+" "+txsj);
		txt_customer_record_isChuli.setText("未处理");
		txt_customer_record_user.setText(username);
		
		
		
		
	}
	
	public void upload()
	{  
		Toast.makeText(this, "正在上传...",Toast.LENGTH_LONG).show();
		// 等待回复及上传成功后不可再点，失败时恢复，防止重复上传
		btnUpload.setEnabled(false);
		
		
		// Range bounds start empty; each pair is set by one of the parsing branches below.
		String xslc1="";
		String xslc2="";
		String jiage1="";
		String jiage2="";
		String cheling1="";
		String cheling2="";
		String pql1="";
		String pql2="";
		
		Map<String,String> params=new HashMap<String,String>();
		params.put("username", username);
		params.put("LeiBie", khlb);
		// The serial comes from the system time at the moment of each upload, so every attempt
		// sends a new value.
		params.put("CustomSerils",DateUtil.GetSysTime());
		params.put("CustomName",khmc);
		params.put("TelStr",khdh);
		params.put("Address",khdz);
		params.put("LaiYuan",xxly);
		// The call date and the call time are sent as one text, joined by a space.
		params.put("shangjishijian",ldrq+" "+ldsj);
		params.put("laidiantujing",jttj);
		params.put("wangluolaiyuantujing",wlly);
		params.put("ZhuangTai",khzt);
		params.put("shangjijieduan",sjjd);
		params.put("clpp",clpp);
		params.put("clcx",clcx);
		params.put("clxh",clxh);
		params.put("MuQianWenTi",qtpp);
		
		//排量转换
		String[]strPL={""};
		// Only the first space-separated token is used. If it has a dash, its two parts become the
		// low and high bounds, so "1.6-2.0 L" gives 1.6 and 2.0. "不限" gives 0 to 99, a single
		// value such as "2.0" gives 2.0 to 99, and an empty field gives 0 and 0.
		if (!plyq.equals("")) 
		{
			strPL=plyq.trim().split(" ");

			if (strPL[0].indexOf("-") != -1) {
				String[] strS = strPL[0].trim().split("-");
				pql1 = strS[0];
				pql2 = strS[1];
			} else {
				if (strPL[0].equals("不限")) {
					pql1 = "0";
					pql2 = "99";
				} else {
					pql1 = strPL[0];
					pql2 = "99";
				}
			}
		} else {
			pql1 = "0";
			pql2 = "0";
		}
	
		params.put("pql1",pql1);
		params.put("pql2",pql2);
		
		//里程转换
		String[] strXSLC={""};
		// Same parsing rule as displacement, but the upper cap is 9999. For example, "5" gives 5
		// to 9999, and "不限" gives 0 to 9999.
		if (!lcyq.equals("")) 
		{
			strXSLC=lcyq.trim().split(" ");

			if (strXSLC[0].indexOf("-") != -1) {
				String[] strS = strXSLC[0].trim().split("-");
				xslc1 = strS[0];
				xslc2 = strS[1];
			} else {
				if (strXSLC[0].equals("不限")) {
					xslc1 = "0";
					xslc2 = "9999";
				} else {
					xslc1 = strXSLC[0];
					xslc2 = "9999";
				}
			}
		} else {
			xslc1 = "0";
			xslc2 = "0";
		}
	
		params.put("xslc1",xslc1);
		params.put("xslc2",xslc2);
		
		//车龄转换
		String[] strCL={""};
		// Same parsing rule again, with a cap of 99 for car age.
		if (!clyq.equals("")) {
			strCL = clyq.trim().split(" ");
			if (strCL[0].indexOf("-") != -1) {
				String[] strS = strCL[0].trim().split("-");
				cheling1 = strS[0];
				cheling2 = strS[1];
			} else {
				if (strCL[0].equals("不限")) {
					cheling1 = "0";
					cheling2 = "99";
				} else {
					cheling1 = strCL[0];
					cheling2 = "99";
				}
			}
		} else {
			cheling1 = "0";
			cheling2 = "0";
		}

		params.put("cheling1",cheling1);
		params.put("cheling2",cheling2);
		
		//心理价位转换
		String[] strXljw={""};
		// Same parsing rule, with a cap of 9999. This pair is added to the map later, as jiage1
		// and jiage2.
		if (!xljw.equals("")) {
			strXljw = xljw.trim().split(" ");
			if (strXljw[0].indexOf("-") != -1) {
				String[] strS = strXljw[0].trim().split("-");
				jiage1 = strS[0];
				jiage2 = strS[1];
			} else {
				if (strXljw[0].equals("不限")) {
					jiage1 = "0";
					jiage2 = "9999";
				} else {
					jiage1 = strXljw[0];
					jiage2 = "9999";
				}
			}
		} else {
			jiage1 = "0";
			jiage2 = "0";
		}

		//提醒时间
		String txtime=txrq+" "+txsj;
		
		// qtpp is sent twice, under MuQianWenTi and under BackInfoA.
		params.put("BackInfoA",qtpp);
		params.put("TixingTime",txtime);
		params.put("TixingContent",txnr);
		params.put("LinkResult",gjnr);
		params.put("BackInfoD",khms);
		params.put("jiage1",jiage1);
		params.put("jiage2",jiage2);
		// IsChuli, uniontable, unionid, zhiling and LinkType are fixed values, not taken from the
		// record.
		params.put("IsChuli","未处理");
		params.put("uniontable","ERPCustomInfo");
		params.put("unionid","12");
		params.put("zhiling","");
		params.put("LinkType","");
		
		//回调方法
		handler=new InsertCustomerHandler();
		// The button stays disabled until the handler gets a failure reply. After a success the
		// screen finishes instead.
		invoke.InsertCustomerInfo(rootPath, handler, params);
		
		
	}
	
	
	/**
	 * Created in upload, which runs from a click on the main thread, so the replies are handled on
	 * the main thread. It is an inner class and can use the activity's fields and views.
	 */
	class InsertCustomerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Replies that arrive while the activity is finishing are dropped, so no dialog is
			// built for a closing window.
			if(isFinishing())
			{
				return;
			}
			// what 1 carries the server answer in obj. "1" and "2" are both successes that differ
			// only in wording. "0" shows a generic failure, and any other text is shown to the
			// user as it is.
			if(msg.what == 1)
			{
				if(msg.obj.toString().equals("1"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CustomerViewLocalActivity.this);
					builder.setMessage("恭喜你，客户信息上传成功..");
					builder.setTitle("系统提示");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) 
						{
							Intent intent=new Intent();
							intent.putExtra("username",username);
							intent.putExtra("rootPath",rootPath);
							intent.putExtra("status", "");
							intent.setClass(CustomerViewLocalActivity.this,ListCustomerActivity.class);
							startActivity(intent);
							// Runs after ListCustomerActivity is started and before finish. It
							// marks the row "已上传" with today's time, so the next load shows the
							// status with no upload listener.
							updateStatus(Integer.parseInt(localId), "已上传", DateUtil.getTodayTime());
							finish();
						}
					});
					builder.create().show();
				}
				else if(msg.obj.toString().equals("2"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CustomerViewLocalActivity.this);
					builder.setMessage("恭喜你，上传成功..");
					builder.setTitle("系统提示");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) 
						{
							Intent intent=new Intent();
							intent.putExtra("username",username);
							intent.putExtra("rootPath",rootPath);
							intent.putExtra("status", "");
							intent.setClass(CustomerViewLocalActivity.this,ListCustomerActivity.class);
							startActivity(intent);
							// Same success path as the "1" branch; the only difference is the
							// dialog text.
							updateStatus(Integer.parseInt(localId), "已上传", DateUtil.getTodayTime());
							finish();
						}
					});
					builder.create().show();
				}
				else
				{  
					// A failure reply enables the button again so the user can retry by hand.
					btnUpload.setEnabled(true);
					if(msg.obj.toString().equals("0"))
					{
						new AlertDialog.Builder(CustomerViewLocalActivity.this)  
						.setTitle("系统提示")
						.setMessage("很遗憾，失败了")  
						.setPositiveButton("我知道了", null)  
						.show();  
					}
					else
					{
						new AlertDialog.Builder(CustomerViewLocalActivity.this)  
						.setTitle("系统提示")
						.setMessage(msg.obj.toString())  
						.setPositiveButton("我知道了", null)  
						.show();
					}
					
				}
			}
			// what 2 is reported as a network error with no retry.
			if(msg.what == 2)
			{
				// Enabling the button again lets the user press upload once more.
				btnUpload.setEnabled(true);
				new AlertDialog.Builder(CustomerViewLocalActivity.this)  
				.setTitle("系统提示")
				.setMessage("网络异常")  
				.setPositiveButton("我知道了", null)  
				.show();
			}
		};	
	}
    
	
	/**
	 * Opens its own LocalData_custome instead of using the local field, then writes the new state
	 * and upload time for the given row id.
	 */
	public void updateStatus(int id,String newState,String uploadTime)
	{
		LocalData_custome ld=new LocalData_custome(this);
		ld.updateState(id, newState, uploadTime);
	}
}
