/*
 * Checks the app version by posting params on a new Thread to a fixed path under a base URL built
 * once in the constructor. It then hands the Handler either the raw reply (what=1) or an error
 * text (what=0).
 */
package com.synedex.cheshangtong.invoke.impl;

import com.synedex.cheshangtong.constant.Constant;
import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.invoke.IVersionInvoke;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.util.Map;

public class VersionInvokeImpl implements IVersionInvoke{
	//写死的ip服务器地址
	private String rootPath=null;
	
	public VersionInvokeImpl(){
		rootPath=Constant.host("http://update.example:8080");
	}
	/**
	 * 获取版本信息
	 */
	@Override
	public void getVersion(final Handler handler, final Map<String, String> params) {
		Thread thread=new Thread(){
			public void run() {
				Message msg=handler.obtainMessage();
				String url=rootPath+"/json/checkVersionAndroid.ashx";
				try{
					String result=HttpClientUtil.httpPost(url, params);
					msg.what=1;
					msg.obj=result;
				}catch(Exception e){
					msg.what=0;
					msg.obj="网络异常,请稍候重试...";
				}		
				// This send sits after the try/catch rather than in finally, but it still runs
				// once after both a success and a caught Exception.
				handler.sendMessage(msg);	
			};
		};
		thread.start();
	}
	
}
