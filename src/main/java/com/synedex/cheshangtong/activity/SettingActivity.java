/*
 * Settings screen. init wires six text rows to onClick, which dispatches to password change, cache
 * clearing, version check, the two about pages and re-login. The version check is asynchronous:
 * checkVersion hands a VersionHandler to the version invoke. The handler compares the server
 * version with the installed one and opens a dialog through initDialog, whose upgrade button
 * starts UpdateService with appName and downUrl. Cache clearing and re-login each ask for
 * confirmation in a dialog before acting.
 */
package com.synedex.cheshangtong.activity;

import com.synedex.cheshangtong.constant.Constant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.cheshangtong.BaseActivity;
import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.invoke.IVersionInvoke;
import com.synedex.cheshangtong.invoke.impl.VersionInvokeImpl;
import com.synedex.cheshangtong.service.UpdateService;
import com.synedex.cheshangtong.util.DataClearManager;
import com.synedex.cheshangtong.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 系统设置Activity
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	TextView txt_changePwd,txt_clearCache,txt_checkVersion,txt_aboutECAR,txt_aboutUS,txt_setting_logout;
	/**
	 * Sent to UpdateService as the Key_App_Name extra.
	 */
	public static final String appName = "ECAR";
	IVersionInvoke vInvoke = new VersionInvokeImpl();
	VersionHandler handler;
	/**
	 * serverVersion, localVersion and updateContent are overwritten by each successful version
	 * reply. downUrl is the address sent to UpdateService as Key_Down_Url.
	 */
	String localVersion = "", serverVersion = "", updateContent = "\n", downUrl = Constant.host("https://downloads.example:8000/android/ECAR.apk");
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_setting;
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
		return "系统设置";
	}

	@Override
	protected void initRight() {
		findViewById(R.id.btnright).setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		txt_changePwd = (TextView) findViewById(R.id.txt_changePwd);
		txt_changePwd.setOnClickListener(this);
		txt_clearCache = (TextView) findViewById(R.id.txt_clearCache);
		txt_clearCache.setOnClickListener(this);
		txt_checkVersion = (TextView) findViewById(R.id.txt_checkVersion);
		txt_checkVersion.setOnClickListener(this);
		txt_aboutECAR = (TextView) findViewById(R.id.txt_aboutECAR);
		txt_aboutECAR.setOnClickListener(this);
		txt_aboutUS = (TextView) findViewById(R.id.txt_aboutUS);
		txt_aboutUS.setOnClickListener(this);
		txt_setting_logout = (TextView) findViewById(R.id.txt_setting_logout);
		txt_setting_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_changePwd:
				changePWD();
				break;
			case R.id.txt_clearCache:
				clearCache(SettingActivity.this);
				break;
			case R.id.txt_checkVersion:
				checkVersion();
				break;
			case R.id.txt_aboutECAR:
				aboutECAR();
				break;
			case R.id.txt_aboutUS:
				aboutUS();
				break;
			case R.id.txt_setting_logout:
				exitLogin();
			default:
				break;
		}
	}

	public void changePWD() {
		Intent intent = new Intent(this, ChangePwdActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a confirmation dialog from dialog_textview; only the confirm button clears the cache,
	 * and both buttons dismiss it. onClick passes the activity itself as context.
	 */
	public void clearCache(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).create();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mInflater.inflate(R.layout.dialog_textview, null);
		TextView title = (TextView) dialogView.findViewById(R.id.Dialog_title);
		TextView content = (TextView) dialogView.findViewById(R.id.Dialog_textContent);
		Button btnCommit = (Button) dialogView.findViewById(R.id.Dialog_btnOk);
		Button btnCancel = (Button) dialogView.findViewById(R.id.Dialog_btnCancel);
		btnCommit.setVisibility(View.VISIBLE);
		btnCommit.setText("确定");
		btnCancel.setText("取消");
		title.setText("清理缓存");
		content.setText("你确定要清理缓存吗？");
		dialog.setView(dialogView);
		// A touch outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DataClearManager.cleanInternalCache(context); // 清理本地缓存
				Toast.makeText(context, "本地缓存清理成功", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void checkVersion() {
		Map<String,String> map = new HashMap<String, String>();
		handler = new VersionHandler();
		// Nothing is shown here; the result arrives later in VersionHandler.handleMessage.
		vInvoke.getVersion(handler,map);
	}
	
	class VersionHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries comma-separated text: the first field is the server version and each
			// later field becomes one line of release notes. Example: "2.1, fix A, fix B" gives
			// serverVersion "2.1" and updateContent " fix A\n fix B\n".
			if (msg.what == 1) {
				updateContent = "";
				String[] data = msg.obj.toString().trim().split(",");
				serverVersion = data[0].trim();
				for (int i = 1; i < data.length; i++) {
					updateContent = updateContent + data[i] + "\n"; // 拼接升级内容
				}
				localVersion = Utils.getVersionName(SettingActivity.this);
				// The comparison is exact string equality with the installed version name, so any
				// difference, higher or lower, offers the upgrade.
				if (!serverVersion.equals(localVersion)) {
					updateContent = "发现新版本 V" + serverVersion + "\n" + updateContent;
					initDialog(updateContent, 1);
				} else {
					updateContent = "当前版本为最新版，无需更新\n版本号： V" + serverVersion;
					initDialog(updateContent, 0);
				}
			} else if (msg.what == 0) {
				// what 0 means the request failed; a reply with any other what value shows
				// nothing.
				Toast.makeText(SettingActivity.this, "网络异常，请稍候重试...",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * message is the dialog's text. id 1 shows the upgrade button. id 0 hides it. Other ids leave
	 * the layout's default buttons and title.
	 */
	public void initDialog(String message, int id) {
		final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).create();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mInflater.inflate(R.layout.dialog_textview, null);
		TextView title = (TextView) dialogView.findViewById(R.id.Dialog_title);
		TextView content = (TextView) dialogView.findViewById(R.id.Dialog_textContent);
		Button btnCommit = (Button) dialogView.findViewById(R.id.Dialog_btnOk);
		Button btnCancel = (Button) dialogView.findViewById(R.id.Dialog_btnCancel);
		if (id == 1) {
			btnCommit.setVisibility(View.VISIBLE);
			btnCommit.setText("马上升级");
			btnCancel.setText("我知道了");
			title.setText("版本检测");
		} else if (id == 0) {
			btnCommit.setVisibility(View.GONE);
			btnCancel.setText("我知道了");
			title.setText("版本检测");
		}
		content.setText(message);
		dialog.setView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		// The click handler is attached even when id 0 hides the button. When clicked, it starts
		// UpdateService with appName and downUrl and then closes the dialog.
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this,UpdateService.class);
				intent.putExtra("Key_App_Name", appName);
				intent.putExtra("Key_Down_Url",downUrl);
				startService(intent);
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void aboutECAR() {
		Intent intent = new Intent(this, AboutECARActivity.class);
		startActivity(intent);
	}

	public void aboutUS() {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The positive button starts LoginActivity with upload set to "normal" and then ends the whole
	 * process with System.exit(0). The negative button only closes the dialog.
	 */
	public void exitLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要重新登录吗?");
		builder.setTitle("系统提示");
		builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
				intent.putExtra("upload", "normal");
				startActivity(intent);
				System.exit(0);
			}
		});
		builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
