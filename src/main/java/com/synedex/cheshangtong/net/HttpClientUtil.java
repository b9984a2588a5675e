/*
 * Sends HTTP requests to the server with a new Apache DefaultHttpClient per call and keeps one
 * session id in the static JSESSIONID field that every method shares. Each method attaches that id
 * as a JSESSIONID cookie when it is set, and the synchronous methods replace it with the value
 * getSessionId parses from each Set-Cookie header of a 200 response. httpGet swallows failures and
 * returns an empty string, the String-returning httpPost and httpPost_1 variants throw on send
 * errors, non-200 status or a missing body, and the void httpPost overloads hand a multipart body
 * to HttpMultipartPost, which runs in the background and reports through a Handler.
 */
package com.synedex.cheshangtong.net;

import android.content.Context;
import android.os.Handler;

import com.synedex.cheshangtong.util.ImagesUtil;
import com.synedex.cheshangtong.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpClientUtil {
	
	/**
	 * Static and mutable, so it survives between calls and is read and written by every request
	 * method here; null means no cookie header is sent.
	 */
	public static String JSESSIONID = null;
	
	/**
	 * Only status 200 counts as success; any other code, including other 2xx codes, is treated as
	 * a failure.
	 */
	public static final int SUCCESS_CODE = 200;
	
	/**
	 * @Description: get http 
	 * @param address
	 * @param parameterMap
	 * @return 
	 * @throws Exception
	 */
	public static String httpGet(String address,Map<String,String> parameterMap) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpEntity entity;
		String result = "";
		// The query string always ends with a trailing ampersand, and an empty map still yields a
		// bare question mark; for example {q="a b"} turns the address into address?q=a+b& because
		// URLEncoder encodes the space as a plus. Only values are encoded, keys go in as given.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("?");
    	for(String key : parameterMap.keySet()){
    		stringBuilder.append(key).append("=").append(URLEncoder.encode(parameterMap.get(key),"UTF-8")).append("&");
    	}
    	String url = address + stringBuilder.toString();
		HttpGet getRequest = new HttpGet(url);
		
		if(JSESSIONID != null){
			getRequest.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
		}
		
		try {
			HttpResponse response = httpClient.execute(getRequest);
			if (SUCCESS_CODE == response.getStatusLine().getStatusCode()) {
				entity = response.getEntity();
				// Every Set-Cookie header overwrites JSESSIONID in turn, so with several headers
				// the last one wins.
				Header[] headers = response.getHeaders("set-cookie");
				for (int i = 0; i < headers.length; i++) {
					String val = headers[i].getValue();
					String sessionId = getSessionId(val);
					
					if (JSESSIONID == null || !JSESSIONID.equals(sessionId)) {
						JSESSIONID = sessionId;
					}
				}
				if (entity != null) {
					BufferedReader br = new BufferedReader(new InputStreamReader(
							entity.getContent()));
					String line = "";

					// Lines are joined without separators, so line breaks in the response body are
					// lost.
					for (; (line = br.readLine()) != null; result += line)
						;
					return result;
				}
			}
		} catch (Exception e) {
		} 
		// A non-200 status, a missing entity or any exception inside the try all end here with an
		// empty string, so callers cannot tell a failure from an empty body.
		return "";
	}
	
	/**
	 * @Description: post http 
	 * @param address
	 * @param params
	 * @return 
	 * @throws Exception
	 */
	public static String httpPost(String address, Map<String, String> params)
			throws Exception {

		HttpClient httpClient = new DefaultHttpClient();

		HttpResponse response = null;
		HttpEntity entity = null;

		Set<String> keys = params.keySet();

		List<NameValuePair> postParam = new ArrayList<NameValuePair>();

		String result = "";
		UrlEncodedFormEntity postEntity;
		try {
			
			for (String key : keys) {
				postParam.add(new BasicNameValuePair(key, params.get(key)));
			}
			 
			// Parameters are sent as a UTF-8 form body; the explicit content-type header that
			// follows repeats the charset.
			postEntity = new UrlEncodedFormEntity(postParam, HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(address);
			httpPost.setHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded; charset=utf-8");
			if(JSESSIONID != null){
				httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			httpPost.setEntity(postEntity);
			 
			response = httpClient.execute(httpPost);
			 
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and rethrown, so unlike httpGet this method never returns a
			// value after a failed send.
			throw e;
		}

		int status = response.getStatusLine().getStatusCode();
		if (SUCCESS_CODE != status){
			throw new Exception("请求的数据异常![" + status + "]");
		}else{
			Header[] headers = response.getHeaders("set-cookie");
			for (int i = 0; i < headers.length; i++) {
				String val = headers[i].getValue();
				String sessionId = getSessionId(val);
				
				if (JSESSIONID == null || !JSESSIONID.equals(sessionId)) {
					JSESSIONID = sessionId;
				}
			}
		}

		entity = response.getEntity();
		if (entity == null) {
			// A 200 response without a body is reported as an error instead of an empty string.
			throw new Exception("返回数据异常null值!");
		}

		// InputStreamReader without a charset decodes the body with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				entity.getContent()));
		String line = "";
		while ((line = br.readLine()) != null) {
			result += line;
		}

		return result;
	}
	
	
	/**
	 * Starts the upload asynchronously: the method returns once execute is called and the server
	 * answer arrives later as a Message on the handler. Exceptions while adding parts are printed,
	 * not rethrown, and JSESSIONID is not refreshed from this response.
	 */
	public static void httpPost(String address,Context context,Handler handler, Map<String, String> params,File file) throws Exception {
		
		HttpMultipartPost poster = new HttpMultipartPost(address,context,handler);
		Set<String> keys = params.keySet();
		 
		try {
			for (String key : keys) {
				// Values that StringUtil.isEmpty reports as empty are left out of the body instead
				// of sent as blank parts.
				if(StringUtil.isEmpty(params.get(key))){
					continue;
				}
				StringBody stringBody = new StringBody(params.get(key),Charset.forName(HTTP.UTF_8));
				poster.addPart(key, stringBody);
			}
			// The file goes in under the fixed part name file, and only when it exists on disk;
			// otherwise the request carries text fields alone.
			if(file != null && file.exists()){
				poster.addPart("file", new FileBody(file));
			}
			if(JSESSIONID != null){
				poster.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			
			poster.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronous counterpart of the single-file upload: builds the same multipart body, executes
	 * it on the calling thread, and applies the same status, cookie and body checks as the form
	 * post.
	 */
	public static String httpPost_1(String address, Map<String, String> params,File file)
			throws Exception {

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		HttpEntity entity = null;

		Set<String> keys = params.keySet();

		MultipartEntity postEntity = new MultipartEntity();
		
		String result = "";
		try {
			for (String key : keys) {
				if(StringUtil.isEmpty(params.get(key))){
					continue;
				}
				postEntity.addPart(key, new StringBody(params.get(key),Charset.forName(HTTP.UTF_8)));
			}
			if(file != null && file.exists()){
				postEntity.addPart("file", new FileBody(file));
			}
			
			HttpPost httpPost = new HttpPost(address);
			httpPost.setEntity(postEntity);
			
			if(JSESSIONID != null){
				httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			
			response = httpClient.execute(httpPost);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		int status = response.getStatusLine().getStatusCode();
		if (SUCCESS_CODE != status){
			throw new Exception("请求的数据异常![" + status + "]");
		}else{
			Header[] headers = response.getHeaders("set-cookie");
			for (int i = 0; i < headers.length; i++) {
				String val = headers[i].getValue();
				String sessionId = getSessionId(val);
				
				if (JSESSIONID == null || !JSESSIONID.equals(sessionId)) {
					JSESSIONID = sessionId;
				}
			}
		}

		entity = response.getEntity();
		if (entity == null) {
			throw new Exception("返回数据异常null值!");
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(
				entity.getContent()));
		String line = "";
		while ((line = br.readLine()) != null) {
			result += line;
		}

		return result;
	}
	
	
	public static void httpPost(String address,Context context,Handler handler, Map<String, String> params,Map<String, String> fparams) throws Exception {
		
		HttpMultipartPost poster = new HttpMultipartPost(address,context,handler);
		
		Set<String> keys = params.keySet();
		 
		try {
			for (String key : keys) {
				if(StringUtil.isEmpty(params.get(key))){
					continue;
				}
				StringBody stringBody = new StringBody(params.get(key),Charset.forName(HTTP.UTF_8));
				poster.addPart(key, stringBody);
			}
			
			Set<String> fkeys = fparams.keySet();
			for(String fkey : fkeys){
				if(StringUtil.isEmpty(fparams.get(fkey))){
					continue;
				}
				// Each non-empty value is a file path and its map key becomes the part name; a
				// path that does not exist is skipped without error.
				File file = new File(fparams.get(fkey));
				if(file.exists()){
					// ImagesUtil.compressImageByPath gets the path and the same File before
					// FileBody wraps it, so the part is read from that file only after the call
					// returns.
					ImagesUtil.compressImageByPath(fparams.get(fkey), file);
					poster.addPart(fkey, new FileBody(file));
				}
			}
			
			if(JSESSIONID != null){
				poster.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			
			poster.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronous form of the multi-file upload, with the same per-path handling as the
	 * asynchronous overload and the same response checks as the form post.
	 */
	public static String httpPost_1(String address, Map<String, String> params,Map<String, String> fparams)
			throws Exception {

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		HttpEntity entity = null;

		Set<String> keys = params.keySet();

		MultipartEntity postEntity = new MultipartEntity();
		
		String result = "";
		try {
			for (String key : keys) {
				if(StringUtil.isEmpty(params.get(key))){
					continue;
				}
				postEntity.addPart(key, new StringBody(params.get(key),Charset.forName(HTTP.UTF_8)));
			}
			Set<String> fkeys = fparams.keySet();
			for(String fkey : fkeys){
				if(StringUtil.isEmpty(fparams.get(fkey))){
					continue;
				}
				File file = new File(fparams.get(fkey));
				if(file.exists()){
					ImagesUtil.compressImageByPath(fparams.get(fkey), file);
					postEntity.addPart(fkey,new FileBody(file));
				}
			}
			
			HttpPost httpPost = new HttpPost(address);
			httpPost.setEntity(postEntity);
			
			if(JSESSIONID != null){
				httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			}
			
			response = httpClient.execute(httpPost);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		int status = response.getStatusLine().getStatusCode();
		if (SUCCESS_CODE != status){
			throw new Exception("请求的数据异常![" + status + "]");
		}else{
			Header[] headers = response.getHeaders("set-cookie");
			for (int i = 0; i < headers.length; i++) {
				String val = headers[i].getValue();
				String sessionId = getSessionId(val);
				
				if (JSESSIONID == null || !JSESSIONID.equals(sessionId)) {
					JSESSIONID = sessionId;
				}
			}
		}

		entity = response.getEntity();
		if (entity == null) {
			throw new Exception("返回数据异常null值!");
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(
				entity.getContent()));
		String line = "";
		while ((line = br.readLine()) != null) {
			result += line;
		}

		return result;
	}
	
	/**
	 * Takes the text between the first = and the next ; of a Set-Cookie value: JSESSIONID=abc123;
	 * Path=/ splits on = into JSESSIONID, abc123; Path and /, and the second piece cut at ; gives
	 * abc123. The cookie name is not checked, so any cookie's value is returned, and a value
	 * without = throws ArrayIndexOutOfBoundsException.
	 */
	public static String getSessionId(String str){
		String[] val1 = str.split("=");
		String[] val2 = val1[1].split(";");
		return val2[0];
	}

}
