/*
 * Shows a per-user summary of customer counts for a date range. The default range runs from the
 * first day of the current month to today. At startup it reads the user name and server path from
 * the application object, fills in the dates and requests the counts. The reply arrives through a
 * DataHandler, and StringToPage splits its text into up to six key/value label pairs. The right
 * button re-reads both date labels, checks that the start is not after the end, and requests the
 * counts again.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.ICustomerInvoke;
import com.synedex.cheshangtong.invoke.impl.CustomerInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 客户统计页面
 */
@SuppressLint("HandlerLeak") public class CustomerStatisticsActivity extends Activity implements View.OnClickListener {
	ICustomerInvoke invoke = new CustomerInvokeImpl();
	private MyApplication application = null;
	// 界面控件
	TextView title; // 标题
	ImageView btnLeft; // 左键
	TextView btnRight; // 右键
	ListView list;
	TextView txt_username,txt_startDate,txt_endDate;
	TextView txtCountKey1,txtCountKey2,txtCountKey3,txtCountKey4,txtCountKey5,txtCountKey6;
	TextView txtCountValue1,txtCountValue2,txtCountValue3,txtCountValue4,txtCountValue5,txtCountValue6;

	// 数据
	String username = "";
	String rootPath = "";
	String startDate = "";
	String endDate = "";
	DataHandler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_statistics);
		application = (MyApplication) getApplication();
        // initData runs before init, so the request goes out before any view is looked up. init
        // then displays the dates that initData computed. StringToPage relies on the views that
        // init finds, so they must be set before a reply is handled.
        initData();
		init();
	}

	public void initData(){
		username = application.getUsername();
		rootPath = application.getServerPath();
		Calendar date = Calendar.getInstance(Locale.CHINA);
		int y = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the m+1. For example, day 15 of month index 2 gives
		// startDate "y-3-1" and endDate "y-3-15", with no zero padding.
		int m = date.get(Calendar.MONTH);
		int d = date.get(Calendar.DATE);
		startDate = y+"-"+(m+1)+"-"+1;
		endDate = y+"-"+(m+1)+"-"+d;		
		loadData();
	}
	
	public void loadData(){
		// The request carries the user name, a fixed LAN=EN, and the range as time1/time2 in the
		// same y-m-d form that the date labels hold.
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", username);
		map.put("LAN", "EN");
		map.put("time1", startDate);
		map.put("time2", endDate);
		// A fresh handler is made for every request and binds to the calling thread's looper.
		// onCreate and button clicks both call from the UI thread, so the reply updates views
		// there.
		handler = new DataHandler();
		invoke.loadCountGraph(rootPath, handler, map);
	}
	
	public void commitSelect() {		
		// The labels are expected to hold y-m-d text with integer parts, as set by initData or by
		// DateUtil.setDate2. A part that is not a number makes Integer.parseInt throw
		// NumberFormatException, and fewer than three parts cause ArrayIndexOutOfBoundsException.
		startDate =  ""+txt_startDate.getText();
		endDate = ""+txt_endDate.getText();
		String startParts[] = startDate.split("-");
		String endParts[] = endDate.split("-");
		int startYear = Integer.parseInt(startParts[0]);
		int startMonth = Integer.parseInt(startParts[1]);
		int startDay = Integer.parseInt(startParts[2]);
		int endYear = Integer.parseInt(endParts[0]);
		int endMonth = Integer.parseInt(endParts[1]);
		int endDay = Integer.parseInt(endParts[2]);
		// Compares the year, then the month, then the day, so a request is sent only when the
		// start is on or before the end. For example, month 2 day 28 to month 3 day 1 of the same
		// year passes at the month step, and two equal dates reach loadData.
		if (startYear > endYear) {
			Toast.makeText(this, "起始时间不能大于终止时间", Toast.LENGTH_LONG).show();
		} else if (startYear == endYear) {
			if (startMonth > endMonth) {
				Toast.makeText(this, "起始时间不能大于终止时间", Toast.LENGTH_LONG).show();
			} else if (startMonth == endMonth) {
				if (startDay > endDay) {
					Toast.makeText(this, "起始时间不能大于终止时间", Toast.LENGTH_LONG)
							.show();
				} else {
					loadData();
				}
			} else {
				loadData();
			}
		} else {
			loadData();
		}
	}

	public void init() {
		title = (TextView) findViewById(R.id.txttitle);
		title.setText("客户统计");

		btnLeft = (ImageView) findViewById(R.id.btnleft);
		btnLeft.setOnClickListener(this);

		btnRight = (TextView) findViewById(R.id.btnright);
		btnRight.setOnClickListener(this);
		
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_username.setText(username);		
		
		txt_startDate = (TextView) findViewById(R.id.txt_startDate);
		txt_startDate.setOnClickListener(this);
		txt_startDate.setText(startDate);
		
		txt_endDate = (TextView) findViewById(R.id.txt_endDate);
		txt_endDate.setOnClickListener(this);
		txt_endDate.setText(endDate);
		
		txtCountKey1 = (TextView) findViewById(R.id.txtCountKey1);
		txtCountKey2 = (TextView) findViewById(R.id.txtCountKey2);
		txtCountKey3 = (TextView) findViewById(R.id.txtCountKey3);
		txtCountKey4 = (TextView) findViewById(R.id.txtCountKey4);
		txtCountKey5 = (TextView) findViewById(R.id.txtCountKey5);
		txtCountKey6 = (TextView) findViewById(R.id.txtCountKey6);

		txtCountValue1 = (TextView) findViewById(R.id.txtCountValue1);
		txtCountValue2 = (TextView) findViewById(R.id.txtCountValue2);
		txtCountValue3 = (TextView) findViewById(R.id.txtCountValue3);
		txtCountValue4 = (TextView) findViewById(R.id.txtCountValue4);
		txtCountValue5 = (TextView) findViewById(R.id.txtCountValue5);
		txtCountValue6 = (TextView) findViewById(R.id.txtCountValue6);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnleft:
			this.finish();
			break;
		case R.id.btnright:
			commitSelect();
			break;
		case R.id.txt_startDate:
			DateUtil.setDate2(this, txt_startDate);
			break;
		case R.id.txt_endDate:
			DateUtil.setDate2(this, txt_endDate);
			break;
		default:
			break;
		}
	}
	public void StringToPage(String msg){		
		// Expects comma-separated key=value pairs, at least five of them. For example,
		// "a=1,b=2,c=3,d=4,e=5" fills keys a to e and values 1 to 5. Fewer pairs, or a pair with
		// no "=", throws ArrayIndexOutOfBoundsException.
		String str[] = msg.trim().split(",");
		String str0[] = str[0].split("=");
		String str1[] = str[1].split("=");
		String str2[] = str[2].split("=");
		String str3[] = str[3].split("=");
		String str4[] = str[4].split("=");
		// Starts as two empty strings, so the sixth key and value show blank unless the message
		// contains the marker tested below. Only then is a sixth pair read.
		String str5[] = {"","",};
		if(msg.indexOf("已成交")!=-1){  // 已成交
			str5 = str[5].split("=");
		}	
		
		txtCountKey1.setText(str0[0]);
		txtCountKey2.setText(str1[0]);
		txtCountKey3.setText(str2[0]);
		txtCountKey4.setText(str3[0]);
		txtCountKey5.setText(str4[0]);
		txtCountKey6.setText(str5[0]);
		txtCountValue1.setText(str0[1]);
		txtCountValue2.setText(str1[1]);
		txtCountValue3.setText(str2[1]);
		txtCountValue4.setText(str3[1]);
		txtCountValue5.setText(str4[1]);
		txtCountValue6.setText(str5[1]);
	}
	
	class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("test", String.valueOf(msg.obj));
			// A what of 1 counts as success. Any other value shows the text of msg.obj as a toast.
			if (1 != msg.what) {
				Toast.makeText(CustomerStatisticsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				// A success with no payload is reported as a network problem.
				if (null == msg.obj) {
					Toast.makeText(CustomerStatisticsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				} else {
					StringToPage(msg.obj.toString());
				}
			}
		}
	}
}
