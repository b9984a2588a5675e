/*
 * Uploads a multipart body on a background thread while a progress dialog shows the share of bytes
 * sent, then turns the server's JSON reply into a Message for the caller's Handler. Parts and
 * headers must be added before execute, since doInBackground attaches the entity and shuts down
 * the client's connection manager when done, so each instance serves one upload.
 */
package com.synedex.cheshangtong.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.synedex.cheshangtong.enumerate.ResultEnum;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private  ProgressDialog pd;
	private  long totalSize;
	private  CustomMultipartEntity postEntity = null;
	private  HttpClient httpClient = null;
	private  HttpPost httpPost = null;
	private  Handler handler = null;
    private  Context context;

	public HttpMultipartPost(String url,Context ctx,Handler hdl) {   
		context = ctx;   
		handler = hdl;
		
		// Converts bytes written into a percentage of totalSize, which doInBackground sets before
		// sending: 512 of 2048 bytes gives 25.
		postEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				// triggers onProgressUpdate
				publishProgress((int) ((num / (float) totalSize) * 100));
			}
		});
		httpClient = new DefaultHttpClient();
		httpPost = new HttpPost(url);
	}

	// 在doInBackground 执行之前调用
	@Override
	protected void onPreExecute() {   
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("上传文件中...");
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... arg0) {   
		// Stays null when the request fails; onPostExecute then cannot parse it and reports the
		// network error text.
		String serverResponse = null;

		HttpContext httpContext = new BasicHttpContext();
		try {
			totalSize = postEntity.getContentLength();
			
			httpPost.setEntity(postEntity);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
		
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return serverResponse;

	}
	
	public void addPart(String key,StringBody body){
		postEntity.addPart(key, body);
	}
	
	public void addPart(String key,FileBody body){
		postEntity.addPart(key, body);
	}
	
	public void setHeader(String name,String value){
		httpPost.setHeader(name, value);
	}

	// 在UI线程中更新上传进度
	@Override
	protected void onProgressUpdate(Integer... progress) {   
		pd.setProgress(progress[0]);
	}

	// 在doInBackground 执行完之后调用
	@Override
	protected void onPostExecute(String result) {   
		pd.dismiss();
		Message message = handler.obtainMessage();
		try {
			JSONObject feedBack = new JSONObject(result);
			// what 1 means the reply's resultState equals ResultEnum.SUCCESS; any other state
			// sends what 0 with feedBackInfo as obj, and a missing key or unparsable reply falls
			// to the catch below.
			if(!ResultEnum.SUCCESS.getResult().equals(feedBack.get("resultState"))){
				message.what = 0;
				message.obj = feedBack.get("feedBackInfo");
			}else {
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			message.obj = "网络异常,请稍后重试!";
		}finally {
			// Runs in finally so the handler gets a message whatever the parse outcome.
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onCancelled() {
		
	}

}
