/*
 * Older launch screen: the logo fades in over three seconds, and the start and end of that
 * animation drive everything else. At the start it checks the network and reads saved preferences.
 * At the end, an empty store means a first run, which reveals guide pages in a SwitchLayout with a
 * row of indicator images. Otherwise the stored data is copied into MyApplication and closeFlag
 * picks the next screen. Tapping an indicator snaps the pages to it, swiping moves the highlighted
 * indicator, and swiping past the last page opens login.
 */
package com.synedex.cheshangtong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.grub.OnViewChangeListener;
import com.synedex.cheshangtong.grub.SwitchLayout;
import com.synedex.cheshangtong.uplus.MyApplication;
import com.synedex.cheshangtong.util.SharedPreferencesTools;
import com.synedex.cheshangtong.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivityOld extends Activity {

	SwitchLayout switchLayout;
	LinearLayout linearLayout;
	/**
	 * One indicator per guide page; the disabled indicator marks the current page, mCurSel.
	 */
	ImageView[] mImageView;
	int mViewCount;
	int mCurSel;
	
	SharedPreferencesTools shapt;
	Map<String,String> param = null;
	String closeflag = "";
	String username = "";
	String rootPath = "";
	String servPath = "";
	int appExecCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);

		RelativeLayout logo = (RelativeLayout) findViewById(R.id.logo);
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		linearLayout = (LinearLayout) findViewById(R.id.linerLayoutID);
		// The guide pages and indicators stay hidden unless this is a first run.
		switchLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);

		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(3000);
		logo.startAnimation(fadeIn);

		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Preferences are read when the fade starts, so param is ready by the time it
				// ends.
				checkNetWork();
				shapt = SharedPreferencesTools.getSPInstance(WelcomeActivityOld.this);
				param = shapt.getSharedPreferences();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// On a first run the guide is shown instead of navigating, and 2 is stored as the
				// next count. The guide is left by swiping past its last page.
				if(param == null || param.size() == 0){
					appExecCount = 1;
					initMyGrub();
					saveData(appExecCount+1);
				}else{
					
					closeflag = param.get("closeFlag");
					username = param.get("username");
					rootPath = param.get("rootPath");
					servPath = param.get("server");
					// 与 WelcomeActivity 一样把保存的用户和服务器交给 MyApplication，首页从那里读取
					MyApplication application = (MyApplication) getApplication();
					application.setUsername(username);
					application.setServerName(servPath);
					application.setServerPath(rootPath);
					String strCount = param.get("appExecCount");
					// Any non-empty store must hold a numeric appExecCount, otherwise parseInt
					// throws on the missing value.
					appExecCount = Integer.parseInt(strCount);
					
					// A missing or empty flag and "1" both open login, while "0" goes straight to
					// IndexActivity2 with the saved user. Any other value starts nothing.
					if(closeflag == null || closeflag.equals("")){
						Intent intent = new Intent();
						intent.setClass(WelcomeActivityOld.this, LoginActivity.class);
						intent.putExtra("upload", "normal");
						intent.putExtra("username", "");
						intent.putExtra("server", "");
						startActivity(intent);
						saveData(appExecCount+1);
					}else{

						if(closeflag.equals("0")){
													
							Intent intent = new Intent();
							intent.setClass(WelcomeActivityOld.this, IndexActivity2.class);
							intent.putExtra("username", username);
							intent.putExtra("rootPath", rootPath);				
							startActivity(intent);
							saveData(appExecCount+1);
						}
						else if(closeflag.equals("1")){
							
							Intent intent = new Intent();
							intent.setClass(WelcomeActivityOld.this, LoginActivity.class);
							intent.putExtra("upload", "normal");
							intent.putExtra("username", "");
							intent.putExtra("rootPath", rootPath);	
							intent.putExtra("server", servPath);
							startActivity(intent);
							saveData(appExecCount+1);
						}
					}
					
				}
				
			}

		});
	}
	
	
	public void checkNetWork() {

		DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				Utils.exitApplication(WelcomeActivityOld.this);
			}
		};

		// 验证网络
		if (Utils.checkNetwork(WelcomeActivityOld.this) == false) {
			new AlertDialog.Builder(WelcomeActivityOld.this)
					.setTitle("系统提示")
					.setMessage("没有检测到网络或当前网络不可用")
					.setPositiveButton("我知道了", exitListener).setCancelable(false)
					.show();

		} else {

			String netType = Utils.getNetworkType(WelcomeActivityOld.this);

			if (netType.equals("wifi")) {
				netType = "WIFI网络";

			}

			if (netType.equals("mobile")) {
			
			}
		}

	}
	
	public void showToast(String showMsg){

		Toast toast = Toast.makeText(WelcomeActivityOld.this,showMsg,Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
		
	}
	
	public void saveData(int NumCount){

		SharedPreferencesTools shapt = SharedPreferencesTools.getSPInstance(WelcomeActivityOld.this);
		Map<String,String> param = new HashMap<String,String>();
		param.put("appExecCount", NumCount+"");
		
		shapt.setSharedPreferences(param);

	}


	private void initMyGrub() {

		switchLayout.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);

		// The page count comes from the pages, so the indicator row must have at least that many
		// ImageView children.
		mViewCount = switchLayout.getChildCount();
		mImageView = new ImageView[mViewCount];

		for (int i = 0; i < mViewCount; i++) {
			mImageView[i] = (ImageView) linearLayout.getChildAt(i);
			mImageView[i].setEnabled(true);
			mImageView[i].setOnClickListener(new MOnClickListener());
			mImageView[i].setTag(i);
		}

		mCurSel = 0;

		// Page 0 starts out selected.
		mImageView[mCurSel].setEnabled(false);

		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());

	}

	private void setCurPoint(int pos) {

		// Ignores positions outside 0..mViewCount-1 and the current position. For example, with 3
		// pages, setCurPoint(1) from 0 re-enables indicator 0 and disables indicator 1.
		if (pos < 0 || pos > mViewCount - 1 || mCurSel == pos) {

			return;

		}

		mImageView[mCurSel].setEnabled(true);

		mImageView[pos].setEnabled(false);

		mCurSel = pos;

	}

	private class MOnViewChangeListener implements OnViewChangeListener {

		@Override
		public void onViewChange(int index) {
		
			System.out.println("view:--" + index);

			// A negative or unchanged index needs no work.
			if (index < 0 || mCurSel == index) {

				return;

			}
			// Swiping past the last page opens login and finishes the activity. setCurPoint then
			// ignores that index.
			if (index > mViewCount - 1) {
				System.out.println("finish activity");
				
				Intent intent = new Intent();
				intent.setClass(WelcomeActivityOld.this, LoginActivity.class);
				intent.putExtra("upload", "normal");
				startActivity(intent);
				finish();
			}
			setCurPoint(index);

		}

	}

	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The tag set in initMyGrub holds this indicator's page index.
			int pos = (Integer) v.getTag();

			System.out.println("pos:--" + pos);

			setCurPoint(pos);

			// Moves the pages to match the tapped indicator.
			switchLayout.snapToScreen(pos);

		}

	}


}
