/*
 * Activity screen for adding or editing one customer follow-up record and sending it to the
 * server. onCreate runs initBar, which looks up every view, wires clicks and fills defaults, and
 * then initData, which reads the intent and, in update mode, overwrites those defaults with the
 * record passed in. Picker dialogs write straight into the TextViews, and insertData or updateData
 * later reads them back into fields and a string map for custInvoke.InsertCustomerRecord. An empty
 * recordId is the shared switch that picks insert over update, both on submit and in the result
 * message. InsretHandler receives the result, shows a dialog and hands control back to
 * CustomerViewActivity.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.constant.ConstantForEdit;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;
import com.synedex.cheshangtong.util.DialogUtils;
import com.synedex.cheshangtong.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The inner handler holds a reference to this activity, so a result that arrives after finish
 * still reaches it; it then returns without showing anything.
 */
@SuppressLint("HandlerLeak")
public class CustomRecordEditActivity extends Activity implements View.OnClickListener {

	//标题栏
	ImageView btnLeft;
    TextView btnRight;
    //标题
    TextView Title;
    
    //联系类型
    TextView txt_custRecord_lianxileixing;
    //跟进内容
    TextView txt_custRecord_genJinNeiRong;
    //商机阶段
    TextView txt_custRecord_shangJiJieDuan;
    //更新时间
    TextView txt_custRecord_gengJinTime;
    //处理状态
    TextView txt_custRecord_chuLiZhuangTai;
    //完成按钮
    Button btn_custRecord_commit;
    
    
    //选择是否提醒
    CheckBox chk_custinsert_shiFouTiXing;
    //提醒选项布局
    LinearLayout ll_customer_add_tiXingXiangQing;
    //提醒开始日期
    TextView txt_custinsert_tixingDate;
    //提醒时间
    TextView txt_custinsert_tixingTime;
    //提醒内容
    TextView txt_custinsert_tiXingNeiRong;
    
	
	
	//接口
	ICustomerInvoke custInvoke = new CustomerInvokeImpl();
	/**
	 * Replaced by a fresh InsretHandler on every submission, so each request reports to its own
	 * handler instance.
	 */
	InsretHandler          handlerInsert = null;
	
	/**
	 * Mirrors the reminder checkbox and starts true to match the checked state set in initBar;
	 * insertData and updateData read the three reminder views only while it is true.
	 */
	boolean                isCheckedTiXing = true;
	
    private MyApplication application = null;
    /**
     * Filled from the application in initData, sent with every request and passed on again in
     * returnLastView.
     */
    String 	            username 		="";
    //服务器地址
    String rootPath ="";
    //人员标识代码
	String unionId="";
	//跟进标识代码
	String recordId="";
	//操作类型
	String operationType="";
	
	//跟进内容
	String genJinNeiRong="";
	//商机阶段
	String shangJiJieDuan="";
	//处理状态
	String chuLiZhuangTai="";
	//跟进时间
	String gengXinTime="";
	//是否提醒
	String shiFouTiXing="1";
	//提醒开始日期
	String tixingDate="";
	//提醒开始时间
	String tixingTime="";
	//提醒内容
	String tiXingNeiRong="";
	//联系类型
	String lianxinleixing="";
	
	/**
	 * Android requires requestWindowFeature before setContentView, and initBar must run before
	 * initData because initData writes to views that only initBar looks up; swapped, those fields
	 * would still be null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//显示界面
		setContentView(R.layout.activity_custom_record);
        application = (MyApplication) getApplication();
        initBar();
        initData();
	}

	
	
	//初始化参数
	public void initData()
	{
		// Update mode fills every field from the "data" bundle extra; otherwise only the
		// processing status is set and initBar's defaults stay on screen.
		Intent intent 	= getIntent();
		username = application.getUsername();
		rootPath = application.getServerPath();
		unionId =intent.getStringExtra("unionId");
		operationType=intent.getStringExtra("OperationType");
		
		//处理状态（未处理/已处理）
		txt_custRecord_chuLiZhuangTai =(TextView)findViewById(R.id.txt_custRecord_chuLiZhuangTai);
		
		//如果是修改，则初始化数据
		if(operationType.equals("update"))
		{
			// The processing status can be changed only when editing, which fits insertData always
			// sending IsChuli as "0".
			txt_custRecord_chuLiZhuangTai.setOnClickListener(this);
			//参数列表
			Bundle bd = intent.getBundleExtra("data");
			//跟进标识代码
			recordId		= bd.getString("rcdCode");
			//联系类型
			lianxinleixing	= bd.getString("rcdLinkType");
			//跟进内容
			genJinNeiRong	= bd.getString("rcdLinkResult");
			//商机阶段
			shangJiJieDuan	= bd.getString("rcdSJJD");
			//处理状态
			chuLiZhuangTai = bd.getString("rcdIsChuli");
			//跟进时间
			gengXinTime = bd.getString("rcdTimeStr");
			//是否提醒
			shiFouTiXing = bd.getString("rcdIsTixing");
			//提醒内容
			tiXingNeiRong = bd.getString("rcdTiXingContent");
			//提醒时间
		    String tx= bd.getString("rcdTiXingTime");
		    // The stored reminder time is split on the first space into a date part and a time
		    // part, so "D T" gives tixingDate "D" and tixingTime "T".
		    if(!tx.equals(""))
		    {
		    	String txStr[] = tx.trim().split(" ");
			    tixingDate = txStr[0].trim();
			    tixingTime = txStr[1].trim();
		    }
		    else
			{
		    	// With no stored reminder time, initBar's defaults of the next day and the current
		    	// time are blanked, and the later setText calls write the still-empty fields.
		    	txt_custinsert_tixingDate.setText("");
		    	txt_custinsert_tixingTime.setText("");
			}
		    
			//是否提醒
		    if(shiFouTiXing.equals("1"))
		    {
		    	// The checkbox and isCheckedTiXing are kept in step here; a record saved with
		    	// anything other than "1" also hides the reminder layout.
		    	chk_custinsert_shiFouTiXing.setChecked(true);
		    }
		    else
		    {
		    	chk_custinsert_shiFouTiXing.setChecked(false);
		    	isCheckedTiXing=false;
		    	ll_customer_add_tiXingXiangQing.setVisibility(View.GONE);
		    }
		    //提醒信息
		    txt_custinsert_tixingDate.setText(tixingDate);
		    txt_custinsert_tixingTime.setText(tixingTime);
		    txt_custinsert_tiXingNeiRong.setText(tiXingNeiRong);
		    //显示到页面
		    txt_custRecord_lianxileixing.setText(lianxinleixing);
		    txt_custRecord_genJinNeiRong.setText(genJinNeiRong);
		    txt_custRecord_shangJiJieDuan.setText(shangJiJieDuan);
		    // The server code "1" is shown as the label 已处理 and anything else as 未处理; updateData
		    // maps the label back to "1" or "0".
		    if(chuLiZhuangTai.equals("1"))
		    {
		    	txt_custRecord_chuLiZhuangTai.setText("已处理");
		    }
		    else
		    {
		    	txt_custRecord_chuLiZhuangTai.setText("未处理");
		    }
		    
		    txt_custRecord_gengJinTime.setText(gengXinTime);
		}
		else
		{
			// New records always start unprocessed, and the status view is not clickable in this
			// mode.
			txt_custRecord_chuLiZhuangTai.setText("未处理");
		}
		
	}
	
	/**
     * 初始化标题栏
     */
    public void initBar()
    {
    	//左上角的提示栏
    	btnLeft = (ImageView)findViewById(R.id.btnleft);
    	// Back arrow and hardware back both go through showDialog, so leaving the form always asks
    	// first.
    	btnLeft.setOnClickListener(this);
    	//标题
    	Title  = (TextView)findViewById(R.id.txttitle);
    	Title.setText("新增跟进记录");
    	//右上角的提示栏
    	btnRight = (TextView)this.findViewById(R.id.btnright);
    	btnRight.setText("完成");
    	btnRight.setOnClickListener(this);
    	
    	//添加提醒项布局
    	ll_customer_add_tiXingXiangQing=(LinearLayout)findViewById(R.id.ll_customer_add_tiXingXiangQing);
    	
    	//跟进内容
    	txt_custRecord_genJinNeiRong =(TextView)findViewById(R.id.txt_custRecord_genJinNeiRong);
    	txt_custRecord_genJinNeiRong.setOnClickListener(this);
    	//商机价段
    	txt_custRecord_shangJiJieDuan =(TextView)findViewById(R.id.txt_custRecord_shangJiJieDuan);
    	// Defaults for a new record are SJJD[2] for the phase, RecordType[0] for the contact type,
    	// today for the follow-up date, and the next day at the current time for the reminder;
    	// update mode later overwrites these.
    	txt_custRecord_shangJiJieDuan.setText(ConstantForEdit.SJJD[2]);
    	txt_custRecord_shangJiJieDuan.setOnClickListener(this);
    	//跟进日期
    	txt_custRecord_gengJinTime=(TextView)findViewById(R.id.txt_custRecord_gengJinTime);
    	txt_custRecord_gengJinTime.setText(DateUtil.getTodayDate());
    	txt_custRecord_gengJinTime.setOnClickListener(this);
    	//完成按钮
    	btn_custRecord_commit =(Button)findViewById(R.id.btn_custRecord_commit);
    	btn_custRecord_commit.setOnClickListener(this);
    	//是否提醒
    	chk_custinsert_shiFouTiXing =(CheckBox)findViewById(R.id.chk_custinsert_shiFouTiXing);
    	chk_custinsert_shiFouTiXing.setChecked(true);
    	chk_custinsert_shiFouTiXing.setOnClickListener(this);
    	//提醒日期
    	txt_custinsert_tixingDate =(TextView)findViewById(R.id.txt_custinsert_tixingDate);
    	txt_custinsert_tixingDate.setText(DateUtil.getNextDayDate());
    	txt_custinsert_tixingDate.setOnClickListener(this);
    	//提醒时间
    	txt_custinsert_tixingTime =(TextView)findViewById(R.id.txt_custinsert_tixingTime);
    	txt_custinsert_tixingTime.setText(DateUtil.getNowTime());
    	txt_custinsert_tixingTime.setOnClickListener(this);
    	//提醒内容
    	txt_custinsert_tiXingNeiRong=(TextView)findViewById(R.id.txt_custinsert_tiXingNeiRong);
    	txt_custinsert_tiXingNeiRong.setOnClickListener(this);
    	
    	//联系类型
    	txt_custRecord_lianxileixing =(TextView)findViewById(R.id.txt_custRecord_lianxileixing);
    	txt_custRecord_lianxileixing.setText(ConstantForEdit.RecordType[0]);
    	txt_custRecord_lianxileixing.setOnClickListener(this);
    }
	
	/**
	 * Copies four JSON keys into fields and views. Unlike initData, it shows IsChuli as the raw
	 * value rather than a label.
	 */
	public void jsonToPage(JSONObject json) {

    	//跟进内容
    	genJinNeiRong=JsonUtil.getString(json, "LinkResult");
    	//商机价段
    	shangJiJieDuan=JsonUtil.getString(json, "shangjijieduan");
    	//处理状态
    	chuLiZhuangTai=JsonUtil.getString(json, "IsChuli");
    	//客户更新时间
    	gengXinTime=JsonUtil.getString(json, "LinkTime");
    	//显示页面
    	txt_custRecord_genJinNeiRong.setText(genJinNeiRong);
    	txt_custRecord_shangJiJieDuan.setText(shangJiJieDuan);
    	txt_custRecord_chuLiZhuangTai.setText(chuLiZhuangTai);
    	txt_custRecord_gengJinTime.setText(gengXinTime);
    	
    }
	
	
	/**
     * 提交新增跟进记录的相关数据
     */
    public void insertData()
    {
    	//跟进内容
    	genJinNeiRong=""+txt_custRecord_genJinNeiRong.getText();
    	//商机价段
    	shangJiJieDuan=""+txt_custRecord_shangJiJieDuan.getText();
    	//处理状态
    	chuLiZhuangTai=""+txt_custRecord_chuLiZhuangTai.getText();
    	//客户更新时间
    	gengXinTime=""+txt_custRecord_gengJinTime.getText();
    	//联系类型
    	lianxinleixing=""+txt_custRecord_lianxileixing.getText();
    	// Reminder views are read only while the reminder is on; otherwise the three values are
    	// emptied so stale text is not sent.
    	if(isCheckedTiXing)
    	{
    		//提醒时间
        	tixingDate=""+txt_custinsert_tixingDate.getText();
        	tixingTime=""+txt_custinsert_tixingTime.getText();
        	tiXingNeiRong=""+txt_custinsert_tiXingNeiRong.getText();
    	}
    	else
    	{
    		//提醒时间
        	tixingDate="";
        	tixingTime="";
        	tiXingNeiRong="";
    	}
    	
        // TiXingTime joins date and time and appends seconds, so "D" and "09:30" give "D
        // 09:30:00"; with the reminder off both parts are empty and the value becomes " :00".
        Map<String, String> map = new HashMap<String, String>();
        //用户名
        map.put("username", username);
        //客户标识代码
        map.put("unionid", unionId);
        //是否提醒
		map.put("IsTiXing", shiFouTiXing);
		//提醒时间
		map.put("TiXingTime", tixingDate+" "+tixingTime+":00");
		//提醒内容
		map.put("TixingContent", tiXingNeiRong);
		//跟进内容
		map.put("LinkResult",genJinNeiRong);
		//商机价段
		map.put("shangjijieduan",shangJiJieDuan);
		//处理状态
		map.put("IsChuli", "0");
		//联系类型
		map.put("LinkType",lianxinleixing);
		//客户更新时间
		map.put("LinkTime",gengXinTime);
		//表名
		map.put("uniontable","ERPCustomInfo");
		//指令
		map.put("zhiling","");
        // An insert differs from an update only in its map: IsChuli is fixed at "0", zhiling is
        // empty and no ID key is sent.
        handlerInsert = new InsretHandler();
        custInvoke.InsertCustomerRecord(rootPath,handlerInsert, map);
       
    }
	
	
    /**
     * 提交修改跟进记录的相关数据
     */
    public void updateData()
    {
    	//跟进内容
    	genJinNeiRong=""+txt_custRecord_genJinNeiRong.getText();
    	//商机价段
    	shangJiJieDuan=""+txt_custRecord_shangJiJieDuan.getText();
    	//处理状态
    	chuLiZhuangTai=""+txt_custRecord_chuLiZhuangTai.getText();
    	//客户更新时间
    	gengXinTime=""+txt_custRecord_gengJinTime.getText();
    	//联系类型
    	lianxinleixing=""+txt_custRecord_lianxileixing.getText();
    	// Same reminder rule as insertData: the values come from the views only while the reminder
    	// is checked.
    	if(isCheckedTiXing)
    	{
    		//提醒时间
        	tixingDate=""+txt_custinsert_tixingDate.getText();
        	tixingTime=""+txt_custinsert_tixingTime.getText();
        	tiXingNeiRong=""+txt_custinsert_tiXingNeiRong.getText();
    	}
    	else
    	{
    		//提醒时间
        	tixingDate="";
        	tixingTime="";
        	tiXingNeiRong="";
    	}
    	 // Besides the insert fields, this map translates the status label 已处理 to "1" and anything
    	 // else to "0", sets zhiling to "update" and adds the record ID from the intent bundle.
    	 Map<String, String> map = new HashMap<String, String>();
         //用户名
         map.put("username", username);
         //客户标识代码
         map.put("unionid", unionId);
         //是否提醒
 		 map.put("IsTiXing", shiFouTiXing);
 		//提醒时间
 		map.put("TiXingTime", tixingDate+" "+tixingTime+":00");
 		//提醒内容
 		map.put("TixingContent", tiXingNeiRong);
 		//跟进内容
 		map.put("LinkResult",genJinNeiRong);
 		//商机价段
 		map.put("shangjijieduan",shangJiJieDuan);
 		//处理状态
 		map.put("IsChuli", chuLiZhuangTai.equals("已处理")?"1":"0");
 		//联系类型
 		map.put("LinkType",lianxinleixing);
 		//客户更新时间
 		map.put("LinkTime",gengXinTime);
 		//表名
 		map.put("uniontable","ERPCustomInfo");
 		//指令
 		map.put("zhiling","update");
 		//跟进标识代码
 		map.put("ID",recordId);
      
         // Updates go through the same invoke call as inserts; the server is expected to tell them
         // apart by zhiling and ID.
         handlerInsert = new InsretHandler();
         custInvoke.InsertCustomerRecord(rootPath,handlerInsert, map);
    }

    
    
	/**
	 * Dispatches on view id; every picker writes its result into the clicked TextView, and
	 * submission later reads that text back.
	 */
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 
		// The toggle follows isCheckedTiXing rather than the checkbox's own state, then forces the
		// checkbox to match, so the flag, the box and the layout visibility stay in step.
		case R.id.chk_custinsert_shiFouTiXing:
        	
        	//添加提醒，显示输入框
        	if(isCheckedTiXing==false)
        	{
        		ll_customer_add_tiXingXiangQing.setVisibility(View.VISIBLE);
        		chk_custinsert_shiFouTiXing.setChecked(true);
        		isCheckedTiXing=true;
        		shiFouTiXing="1";
        	}
        	else if(isCheckedTiXing==true)
        	{
        		ll_customer_add_tiXingXiangQing.setVisibility(View.GONE);
        		chk_custinsert_shiFouTiXing.setChecked(false);
        		isCheckedTiXing=false;
        		//是否提醒
        		shiFouTiXing="0";
        		//设置为空，防止回执时间影响数据提交
        		tixingDate="";
        		tixingTime="";
        		tiXingNeiRong="";
        		
        	}
        	
			break;
		
        // Date and time pickers write the chosen value straight into the reminder views.
        case R.id.txt_custinsert_tixingDate:
        	DateUtil.setDate(CustomRecordEditActivity.this, txt_custinsert_tixingDate);
			break;
		case R.id.txt_custinsert_tixingTime:
        	DateUtil.setTime(CustomRecordEditActivity.this, txt_custinsert_tixingTime);
			break;
		case R.id.txt_custinsert_tiXingNeiRong:
			 DialogUtils.showDialogEditTextBig(CustomRecordEditActivity.this,"提醒内容",txt_custinsert_tiXingNeiRong);
			break;
		case R.id.txt_custRecord_gengJinTime:
			 DateUtil.setDate(CustomRecordEditActivity.this, txt_custRecord_gengJinTime);
			break;
		case R.id.txt_custRecord_shangJiJieDuan:
			 // List choices come from the ConstantForEdit arrays, so submitted values are always
			 // entries from those arrays.
			 DialogUtils.showDialogList(CustomRecordEditActivity.this,"请选择跟进阶段",ConstantForEdit.SJJD,txt_custRecord_shangJiJieDuan);
			break;
		case R.id.txt_custRecord_chuLiZhuangTai:
			 DialogUtils.showDialogList(CustomRecordEditActivity.this,"请选择处理状态",ConstantForEdit.RecordIsChuLi,txt_custRecord_chuLiZhuangTai);
			break;
		case R.id.txt_custRecord_lianxileixing:
			 DialogUtils.showDialogList(CustomRecordEditActivity.this,"请选择联系类型",ConstantForEdit.RecordType,txt_custRecord_lianxileixing);
			 break;
		case R.id.txt_custRecord_genJinNeiRong:
			 DialogUtils.showDialogEditTextBig(CustomRecordEditActivity.this,"跟进内容",txt_custRecord_genJinNeiRong);
			break;
		// recordId is set only from the update bundle, so an empty value means a new record.
		case R.id.btn_custRecord_commit:
			if(recordId.equals(""))
           	{
				insertData();
           	}
           	else
           	{
           		updateData();
           	}
			break;
		case R.id.btnleft:
			 showDialog();
          	 break;
		// The title-bar "完成" button behaves exactly like the commit button.
		case R.id.btnright:
			if(recordId.equals(""))
           	{
				insertData();
           	}
           	else
           	{
           		updateData();
           	}
       	 	break;
		 }
	}

	 //返回键监控事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with repeat count 0, opens the exit prompt, so holding
        // the key does not stack dialogs; every key reports itself as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	showDialog();   
        }
        return false;
    }
    
    /**
     * Only "退出编辑" leaves the form; "继续编辑" just dismisses the prompt and keeps the entered data.
     */
    public void showDialog()
    {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(CustomRecordEditActivity.this);
  		 builder.setMessage("您正处于编辑模式中，要退出吗?");
  		 builder.setTitle("系统提示");  
		 builder.setNegativeButton("退出编辑", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface arg0, int arg1) {
		    	  returnLastView();
		      }
		  });
		  builder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  
			  }
		  });
			 
		  builder.create().show();
    }
    
    
    /**
     * Reuses the incoming intent, so its original extras such as OperationType and data travel
     * along with the added username, rootPath, unionId and targetId 1; finish removes this form
     * from the back stack.
     */
    public void returnLastView() {
        Intent intent = getIntent();
		intent.putExtra("username", username);
		intent.putExtra("rootPath", rootPath);
		intent.putExtra("unionId", unionId);
 		intent.putExtra("targetId", 1);
        intent.setClass(CustomRecordEditActivity.this, CustomerViewActivity.class);
        this.startActivity(intent);
        this.finish();
    }
    
    
	/**
	 * what == 1 means success, and the message depends on recordId; any other value is shown as a
	 * toast built from msg.obj.
	 */
	class InsretHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Skips the dialog if the activity is already closing, since a dialog shown on a
			// finishing activity would be pointless.
			if (isFinishing()) {
				return;
			}
			//提交成功
			if (msg.what == 1) {
				   AlertDialog.Builder builder = new AlertDialog.Builder(CustomRecordEditActivity.this);
					if(recordId.equals(""))
					{
						builder.setMessage("跟进记录新增成功..");
					}
					else
					{
						builder.setMessage("跟进记录修改成功..");
					}
					
					
					  builder.setTitle("系统提示");  
					  builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface arg0, int arg1) {
						    	 // Confirming the success dialog returns to the customer view, the
						    	 // same exit path as abandoning the edit.
						    	 returnLastView();
						      }
						  });
						 
					  builder.create().show();
			}
			//提交失败
			else 
			{
				Toast.makeText(CustomRecordEditActivity.this, "result:" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
