/*
 * Wraps three user requests: login, a profile call and a password change. Each is posted on its
 * own new Thread to a path under the rootPath or serverPath argument, and the outcome reaches the
 * given Handler as one Message sent from finally. login turns the numeric reply into a message
 * code and text. The other two pass the raw reply on as what=1, or report what=0 on any exception.
 */
package com.synedex.cheshangtong.invoke.impl;

import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.invoke.IUserinfoInvoke;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.util.Map;

public class UserInfoInvokeImpl implements IUserinfoInvoke {

	public UserInfoInvokeImpl() {
	}

	/***
	 * 登录验证
	 */
	@Override
	public void login(final Handler handler, final Map<String, String> params,final String rootPath) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String httpUrl = rootPath+"/json/UserLogin.ashx";
				try {
					String result = HttpClientUtil.httpPost(
							httpUrl, params);
					// The reply must be a plain integer; anything else throws
					// NumberFormatException, which the catch block reports as what=4.
					int iresult=Integer.parseInt(result);
					// This is the default for codes not matched below, so a reply of 4 or 7 yields
					// what=4 with a generic failure text.
					msg.what = 4;
					msg.obj = "登录失败，请稍后重试";
					if (iresult==0) {
						msg.what = 0;
						msg.obj = "密码错误，请重新输入";
					}
					if (iresult==1) {
						msg.what=1;
						msg.obj="验证成功";
					}
					if (iresult==2) {
						msg.what=2;
						msg.obj="用户名填写错误，请重新输入";
					}
					if (iresult==3) {
						msg.what=3;
						msg.obj="用户名不能为空";
					}
					if (result == null) {
						msg.what = 4;
						msg.obj = "网络异常，请稍后重新再试";
					}
					// Here the code and what differ: server code 5 becomes what=6, so Handler code
					// must not assume that what equals the reply.
					if(iresult==5){
						msg.what=6;
						msg.obj="版本过旧，请升级至新版本";
					}
				} catch (Exception e) {
					msg.what = 4;
					msg.obj = "网络异常，请稍后重试";
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

	@Override
	public void getUserInfo(final Handler handler,
			final Map<String, String> params,final String rootPath) {
		Thread thread=new Thread(){
			public void run() {		
				Message msg=handler.obtainMessage();
				String url=rootPath+"/json/userphoto.ashx";
				try{
					String result=HttpClientUtil.httpPost(url, params);
					msg.what=1;
					msg.obj=result;
				}catch(Exception e){
					msg.what=0;
					msg.obj="网络异常，请稍后重试！";
					e.printStackTrace();
				}finally{
					handler.sendMessage(msg);
				}				
			};
		};
		thread.start();
	}

	/**
	 * 修改密码
	 */
	@Override
	public void changePassword(final Handler handler,
			final Map<String, String> params, final String serverPath) {
		Thread thread=new Thread(){
			public void run() {
				Message msg=handler.obtainMessage();
				String url=serverPath+"/hander/login.ashx";
				try{
					String result=HttpClientUtil.httpPost(url, params);
					msg.what=1;
					msg.obj=result;
				}catch(Exception e){
					msg.what=0;
					msg.obj="网络错误，请稍后重试";
					e.printStackTrace();
				}finally{
					handler.sendMessage(msg);
				}
			};
		};
		thread.start();
	}

}
