/*
 * Shows the launch screen: it starts the push agent, checks for a network, loads saved preferences
 * and asks VersionInvokeImpl for the server's version, with VersionHandler taking the reply. If
 * the reply matches the installed version, or the request fails while a network exists, initSkip
 * opens login with the flag "normal". A different version shows initDialog, whose two buttons open
 * login with "isUploading" or "noUpload", the first after starting UpdateService. Each of these
 * paths finishes this screen, and initSkip also raises the stored launch count.
 */
package com.synedex.cheshangtong.activity;

import com.synedex.cheshangtong.constant.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.IVersionInvoke;
import com.synedex.cheshangtong.invoke.impl.VersionInvokeImpl;
import com.synedex.cheshangtong.service.UpdateService;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.SharedPreferencesTools;
import com.synedex.cheshangtong.util.Utils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {

	private MyApplication application = null;
	
	SharedPreferencesTools shapt;
	// 定义Handler的变量 
	VersionHandler vHandler;
	
	/**
	 * Download location passed to UpdateService when the user accepts the update.
	 */
	String downUrl = "";
	
	Map<String,String> param = null;
	
	String closeflag = "";
	String username = "";
	String server = "";
	int appExecCount = 0;
	
	String localVersion = "";
	String serverVersion = "";
	/**
	 * Holds the update notes shown in the dialog; VersionHandler appends one line per note after
	 * this leading newline.
	 */
	String updateContent = "\n";
	public static final String appName = "ECAR";
	
	IVersionInvoke vInvoke = new VersionInvokeImpl();
	
	private PushAgent mPushAgent;

	
	//dialog与Skip的控制常量
	public static final int CHECK_VERSION_SKIP_FINISH = 0;
	public static final int CHECK_VERSION_SKIP_NORMAL = 1;
	public static final int CHECK_VERSION_SKIP_WAITED = 2;

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {	
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Umeng消息服务
		application = (MyApplication) getApplication();
		mPushAgent  = PushAgent.getInstance(WelcomeActivity.this);
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
		mPushAgent.enable();  
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		setContentView(R.layout.activity_welcome);
		
		//获取上次执行的持久化数据
		shapt = SharedPreferencesTools.getSPInstance(WelcomeActivity.this);
		// Loaded before getVersion is called, so the map is ready when the version reply reaches
		// initSkip.
		param = shapt.getSharedPreferences();
		
		//下载路径
		downUrl = Constant.host("https://update.example:8000/android/ECAR.apk");
		
		// With no network, a dialog that cannot be cancelled offers only an exit button; the
		// version request below is still sent.
		checkNetWork();
		getVersion();
		
	}

	/**
	 * 数据填充与界面跳转
	 */
	public void initSkip(String isUpload){

		// On a first run or after the preferences are cleared there is nothing to restore, so the
		// count starts at 1 and 2 is stored for the next launch.
		if(param == null || param.size() == 0){
			appExecCount = 1;
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, LoginActivity.class);					
			intent.putExtra("upload",isUpload); 
			startActivity(intent);
			
			saveData(appExecCount+1);
		
		}else{

						username = param.get("username");
						application.setUsername(username);
						
						server = param.get("server");
						application.setServerName(server);
				
						String strCount = param.get("appExecCount");
						// A non-empty stored map must hold a numeric appExecCount, otherwise
						// parseInt throws here. For example, a stored "5" leads to 6 being saved.
						appExecCount = Integer.parseInt(strCount);

						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this, LoginActivity.class);					
						intent.putExtra("upload",isUpload); 
						startActivity(intent);
						
						saveData(appExecCount+1);
						
		}

	}
	
	
	/**
	 * 数据持久化
	 */
	public void saveData(int NumCount){

		// Writes a map that holds only appExecCount through SharedPreferencesTools.
		SharedPreferencesTools shapt = SharedPreferencesTools.getSPInstance(WelcomeActivity.this);
		Map<String,String> param = new HashMap<String,String>();
		param.put("appExecCount", NumCount+"");
		
		shapt.setSharedPreferences(param);

	}
	
	/**
	 * 网络验证
	 */
	public void checkNetWork() {

		DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				Utils.exitApplication(WelcomeActivity.this);
			}
		};

		// 验证网络
		if (Utils.checkNetwork(WelcomeActivity.this) == false) {
			new AlertDialog.Builder(WelcomeActivity.this)
					.setTitle("系统提示")
					.setMessage("没有检测到网络或当前网络不可用")
					.setPositiveButton("我知道了", exitListener).setCancelable(false)
					.show();

		} else {

			String netType = Utils.getNetworkType(WelcomeActivity.this);

			if (netType.equals("wifi")) {
				netType = "WIFI网络";

			}

			if (netType.equals("mobile")) {
			
			}
		}

	}
	
	/**
	 * 弹出提示（Toast）
	 * @param showMsg
	 */
	public void showToast(String showMsg){

		Toast toast = Toast.makeText(WelcomeActivity.this,showMsg,Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
		
	}
	
	
	/**
	 * 获取最新版本号
	 */
	public void getVersion(){
		
		// Sends an empty parameter map. The reply comes back later as a Message to vHandler, which
		// was created on this thread.
		Map<String,String> map = new HashMap<String,String>();
		vHandler = new VersionHandler();
		vInvoke.getVersion(vHandler,map);
	
	}
	
	/**
	 * A what==1 message carries "version,line,line,..."; e.g. "2.1.0, Fix A, Fix B" gives
	 * serverVersion "2.1.0" and content "\n Fix A\n Fix B\n", because the lines are not trimmed. A
	 * what==0 message shows a toast and, with a network, opens login as a same version does.
	 * Nothing is done once the screen is finishing.
	 */
	class VersionHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
			if(isFinishing()){
				return;
			}
			if(msg.what == 1){
				String[] data = msg.obj.toString().trim().split(",");
				serverVersion = data[0].trim();
				for(int i=1;i< data.length;i++){
					updateContent = updateContent + data[i] + "\n"; 
				}
				localVersion = Utils.getVersionName(WelcomeActivity.this);
				
				//比对localVersion与serverVersion
				if(!serverVersion.equals(localVersion)){
					
					// The check is a plain string comparison, so any difference opens the update
					// dialog, not only a newer server version.
					initDialog();
					
				}else{
					initSkip("normal");
					finish();
					
				}
				
			}
			if(msg.what == 0){
				// Without a network nothing navigates from here, which leaves the screen to the
				// no-network dialog.
				showToast("网络异常，请稍候重试...");
				if(Utils.checkNetwork(WelcomeActivity.this)){
					initSkip("normal");
					finish();
				}
			}
		
		}
	
	}

	public void initDialog(){
		
		AlertDialog dialog = new AlertDialog.Builder(WelcomeActivity.this).create();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_textview, null);
        
        TextView title = (TextView) dialogView.findViewById(R.id.Dialog_title);
        TextView content = (TextView) dialogView.findViewById(R.id.Dialog_textContent);
        Button btnCommit = (Button) dialogView.findViewById(R.id.Dialog_btnOk),
               btnCancel = (Button) dialogView.findViewById(R.id.Dialog_btnCancel);
       
        //dialog控件属性定义
        btnCommit.setText("马上升级");
        
        btnCancel.setText("以后再说");
        
        title.setText("发现新版本  V" + serverVersion);  
      
        content.setText(updateContent);
        
        dialog.setView(dialogView);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        
        btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Starts UpdateService with the app name and download URL, then continues to login
				// with the "isUploading" flag.
				Intent intent = new Intent(WelcomeActivity.this, UpdateService.class); 
				
				intent.putExtra("Key_App_Name",appName); 
				
				intent.putExtra("Key_Down_Url",downUrl); 
				
				//启动服务： 
				
				startService(intent);
				
				showToast("升级程序已转至后台运行...");
				
				initSkip("isUploading");
				finish();
				
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				
				// Declining skips the update and passes "noUpload" to login.
				initSkip("noUpload");
				finish();
			}
		});
		
		dialog.show();

	}

	
}
