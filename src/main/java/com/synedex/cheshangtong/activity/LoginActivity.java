/*
 * Runs a two-step login: first the entered server name is resolved to a root path, then the user
 * name and password are sent to that path. Each step is asynchronous and reports back through its
 * own Handler: getServHandler stores the path in rootPath and, on success, calls userLogin, whose
 * result LoginResultHandler turns into either an error dialog or the move to IndexActivity2. The
 * session values live in public static fields and in MyApplication, and a successful login saves
 * them to SharedPreferences.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.IServerInvoke;
import com.synedex.cheshangtong.invoke.IUserinfoInvoke;
import com.synedex.cheshangtong.invoke.impl.ServerInvokeImpl;
import com.synedex.cheshangtong.invoke.impl.UserInfoInvokeImpl;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.SharedPreferencesTools;
import com.synedex.cheshangtong.util.Utils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {
	
	EditText edtServicePath;
	EditText edtloginName;
	EditText edtloginPwd;
	Button btnLogin;
	TextView version;
	
	/**
	 * Public static fields hold the current session's values where any class can read them; each
	 * login attempt overwrites them.
	 */
	public static String strTX = "";
	public static String loginName = "";
	public static String servPath = "";
	public static String loginPwd = "";
	public static String rootPath = "";
	public static String strUpload = "";
	public static String strMacaddr = "";
	public static String strIPaddr = "";
	public static String serverName = "";
	
	private MyApplication application = null;
	
	int appExecCount = 0;
	Handler handler =  null;
	ProgressDialog dialog = null;
	
	private IUserinfoInvoke userinfoInvoke = new UserInfoInvokeImpl();
	private IServerInvoke servInvoke = new ServerInvokeImpl();
	/**
	 * Both handlers are built during activity construction with the no-argument Handler
	 * constructor, so they bind to the main looper and their handleMessage code may touch views.
	 */
	private LoginResultHandler loginResultHandler= new LoginResultHandler();
	private getServHandler servHandler = new getServHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		application = (MyApplication)getApplication();
		initBars();
	}

	
	public void initBars(){

		// Holds the launcher's "upload" extra, which onClick checks before any network call.
		strUpload = getIntent().getStringExtra("upload");

		edtServicePath = (EditText)findViewById(R.id.txtServicePath);
		edtloginName = (EditText)findViewById(R.id.edtloginname);
		edtloginPwd = (EditText)findViewById(R.id.edtloginpwd);
		
		serverName = application.getServerName();
		loginName = application.getUsername();
		
		// With no stored server name the field is prefilled with "E6".
		if(serverName == null){
			edtServicePath.setText("E6");
		}else{
			edtServicePath.setText(serverName.trim());
		}
		
		// A missing user name or the demo account prefills the demo credentials; any other
		// remembered name is kept but the password box is cleared.
		if(loginName == null || loginName.equals("demo")){
			edtloginName.setText("demo");
			edtloginPwd.setText("PASSWORD_PLACEHOLDER");
		}else{
			edtloginName.setText(loginName.trim());
			edtloginPwd.setText("");
		}

		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		
		version = (TextView)findViewById(R.id.txt_Version);
		version.setText("软件版本  V" + Utils.getVersionName(this));
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnLogin:
			servPath = edtServicePath.getText().toString().trim();
			
			// The server name is stored in the application before the lookup, so it is kept even
			// if the lookup fails.
			application.setServerName(servPath);
			// 第一步，获取服务器路径，第二部验证用户名，第三步进入程序
			
			if(strUpload.equals("")){
				// Only "isUploading" and "noUpload" block the login with a toast; an empty value,
				// "normal" and any unrecognised value all start the same server-path lookup.
				Map<String, String> paramServ = new HashMap<String, String>();
				paramServ.put("server", servPath);
				// The result comes back to servHandler, which chains into userLogin on success.
				servInvoke.getServerPath(servHandler, paramServ);//获取服务路径
			}else if(strUpload.equals("isUploading")){
				Toast.makeText(LoginActivity.this, "客户端正在升级中，请稍候登录...", Toast.LENGTH_LONG).show();
			}else if(strUpload.equals("noUpload")){
				Toast.makeText(LoginActivity.this, "客户端版本没有跟新，请升级后重试...", Toast.LENGTH_LONG).show();
			}else if(strUpload.equals("normal")){
				Map<String, String> paramServ = new HashMap<String, String>();
				paramServ.put("server", servPath);
				servInvoke.getServerPath(servHandler, paramServ);
			}else{
				Map<String, String> paramServ = new HashMap<String, String>();
				paramServ.put("server", servPath);
				servInvoke.getServerPath(servHandler, paramServ);
			}
			
			break;

		default:
			break;
		}
	}

	
	/**
	 * Depends on rootPath having been set by getServHandler's success branch. It always sends
	 * these five parameters.
	 */
	public void userLogin(){
		Map<String, String> params = new HashMap<String, String>();
		loginName = edtloginName.getText().toString().trim();
		loginPwd = edtloginPwd.getText().toString().trim();
		
		// The description sent as "shebei" embeds the trimmed login name.
		String log = "用户"+loginName+"通过安卓设备登录到ERP系统";
		
		params.put("UserName",loginName);
		params.put("UserPwd", loginPwd);
		params.put("banbenhao", "123456");
		params.put("shebei", log);
		params.put("IpStr", strIPaddr);
		
		// The user name is recorded in the application when the request is issued, not in
		// LoginResultHandler's success branch.
		application.setServerPath(rootPath);//设置服务器路径
		userinfoInvoke.login(loginResultHandler, params, rootPath);
		application.setUsername(loginName);//设置获取用户名
	}
	
	/**
	 * The short toast shows at the bottom, the long variant at the centre.
	 */
	public void showToast(String showMsg){
		Toast toast = Toast.makeText(LoginActivity.this, showMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
	
	public void showToastLong(String showMsg){
		Toast toast = Toast.makeText(LoginActivity.this, showMsg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	//捕捉返回事件按钮    
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {     
		        // 是否触发按键为back键     
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {       
		            // 弹出退出确认对话框 
		        	showExitDialog();
		        }    
		        // 由系统来处理    
		        return false;    
	}
	//退出确认
	protected void showExitDialog () {  
	     // Confirm calls Utils.exitApplication; cancel only lets the dialog close.
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	        builder.setMessage("您确定要退出系统吗?");  
	        builder.setTitle("退出");  
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	            	Utils.exitApplication(LoginActivity.this);
	            }  
	        });  
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which)  
	            {  
	            }  
	        });  
	        builder.create().show();  
	  }
	
	//保存用户数据，方便退出后不用重复输入信息
	public void saveData(){
		// Called only after a successful login. It saves the name, the server and the resolved
		// rootPath so the next launch can prefill them, and sets closeFlag to "0".
		SharedPreferencesTools shapt = SharedPreferencesTools.getSPInstance(this);
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", loginName);
		param.put("server", servPath);
		param.put("rootPath", rootPath);
		param.put("closeFlag", "0");
		shapt.setSharedPreferences(param);
	}
	
	/**
	 * msg.what 1 means success; 0 and 2 through 6 each show msg.obj's text in the same dialog, and
	 * other codes are ignored. msg.obj must be non-null because toString is called before the
	 * switch.
	 */
	class LoginResultHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			
			String strProm = msg.obj.toString();
			switch (msg.what) {
			case 0:
				new AlertDialog.Builder(
						LoginActivity.this)
						.setTitle("系统提示")
						.setMessage(strProm)
						.setPositiveButton(
								"我知道了",
								null).show();
				break;
			case 1://登录成功
				// The progress dialog is shown and dismissed within this one call. It is dismissed
				// before finish() so its window is not left on a finishing activity.
				dialog = new ProgressDialog(LoginActivity.this);
				dialog.setMessage("正在登录，请稍后...");
				dialog.setCancelable(false);
				dialog.show();
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,
						IndexActivity2.class);
				startActivity(intent);
				// Saving runs after startActivity but still uses this activity's static values,
				// which stay set.
				saveData();//保存数据，为下次用户直接登录
				dialog.dismiss();
				LoginActivity.this.finish();
				break;
				
			case 2:
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("系统提示")
						.setMessage(strProm)
						.setPositiveButton("我知道了", null).show();
				break;
			case 3:
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("系统提示").setMessage(strProm)
						.setPositiveButton("我知道了", null).show();
				break;
			case 4:
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("系统提示").setMessage(strProm)
						.setPositiveButton( "我知道了", null).show();
				break;
			case 5:
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("系统提示").setMessage(strProm)
						.setPositiveButton("我知道了", null).show();
				break;
			case 6:
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("系统提示").setMessage(strProm)
						.setPositiveButton("我知道了", null).show();
				break;
			}
		}
	}
	
	
	/**
	 * msg.obj is copied into rootPath in every case, so on failure rootPath holds the error text
	 * shown in the dialog. Only what == 1 proceeds to userLogin.
	 */
	class getServHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			rootPath = msg.obj.toString();
			switch (msg.what) {
			case 0:
				new AlertDialog.Builder(LoginActivity.this).setTitle("系统提示").setMessage(rootPath)
				.setPositiveButton("我知道了",null).show();
				break;
			case 1://获取路径成功，进行登录
				userLogin();
				break;
			case 2:
				new AlertDialog.Builder(LoginActivity.this).setTitle("系统提示").setMessage(rootPath)
				.setPositiveButton("我知道了",null).show();
				break;
			}
		}
	}
}
