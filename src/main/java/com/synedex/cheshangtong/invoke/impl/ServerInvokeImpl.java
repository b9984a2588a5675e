/*
 * Runs HTTP POST requests off the calling thread and reports each result to a caller-supplied
 * Handler as one Message. Every method starts a new Thread that appends a fixed path to a base URL
 * and posts the params map through HttpClientUtil.httpPost. On success it sets what=1 with the
 * response text; on any exception it sets what=0 with an error text. getServerPath uses the base
 * set in the constructor, while the other two methods take the base as an argument.
 */
package com.synedex.cheshangtong.invoke.impl;

import com.synedex.cheshangtong.constant.Constant;
import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.invoke.IServerInvoke;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.util.Map;

public class ServerInvokeImpl implements IServerInvoke{
	//写死的ip服务器地址
	private String rootPath=null;
	
	/**
	 * rootPath is assigned only here, so every getServerPath call on this instance posts to the
	 * same base.
	 */
	public ServerInvokeImpl(){
		rootPath=Constant.host("http://api.example:8080");
	}
	/**
	 * 获取服务器地址
	 */
	@Override
	public void getServerPath(final Handler handler, final Map<String, String> params) {
		Thread thread=new Thread(){
			public void run() {
				Message msg=handler.obtainMessage();
				String httpUrl=rootPath+"/json/getserverurl.ashx";
				try{
					String result=HttpClientUtil.httpPost(httpUrl, params);
					// An empty body is reported as what=2. A null result throws at this call and
					// is reported as what=0 by the catch block.
					if(result.equals("")){
						msg.what=2;
						msg.obj="服务器地址解析错误..";
					}else{
						msg.what=1;
						msg.obj=result;
					}
				}catch(Exception e){
					e.printStackTrace();
					msg.what=0;
					msg.obj="服务器地址解析错误.";
				}finally{
					// Sending in finally gives the Handler exactly one message per call, whether
					// the post succeeded or threw.
					handler.sendMessage(msg);			
				}
			};
		};
		thread.start();
	}
	/**
	 * 获取系统公告列表
	 */
	@Override
	public void getSystemNews(final String serverPath,
			final Handler handler, final Map<String, String> params) {
		Thread thread=new Thread(){
			public void run() {
				Message msg=handler.obtainMessage();
				String url=serverPath+"/json/news_list.ashx";
				try{
					String result=HttpClientUtil.httpPost(url, params);
					// There is no empty-body check here, so an empty response is delivered as
					// what=1 with that text in obj.
					msg.what=1;
					msg.obj=result;
				}catch(Exception e){
					e.printStackTrace();
					msg.what=0;
					msg.obj="网络错误,请稍后重试";
				}finally{
					handler.sendMessage(msg);
				}
			};
		};
		thread.start();
	}
	/**
	 * 获取新闻详细信息
	 */
	@Override
	public void getNewsView(final String rootpath, final Handler handler, final Map<String, String> params) {
		Thread thread=new Thread(){
			public void run() {
				Message msg=handler.obtainMessage();
				String url=rootpath+"/json/news_view.ashx";
				try{
					String result=HttpClientUtil.httpPost(url, params);
					msg.what=1;
					msg.obj=result;
				}catch(Exception e){
					e.printStackTrace();
					msg.what=0;
					msg.obj="网络错误，请稍候重试";
				}finally{
					handler.sendMessage(msg);
				}
			};
		};
		thread.start();
	}
}
