/*
 * Posts a local file plus text fields as a multipart request through Apache HttpClient, on a new
 * thread for each call, and reports progress and the result to a listener. The listener is one
 * field on the singleton. Each call captures it when it starts, so a later
 * setOnUploadProcessListener affects only later uploads.
 */
package com.synedex.cheshangtong.util;

import com.synedex.cheshangtong.net.CustomMultipartEntity;
import com.synedex.cheshangtong.net.HttpClientUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 图片上传（单例）。Each uploadFile call posts one file as multipart/form-data on its own thread
 * and reports to the listener from that thread: initUpload with the request size in bytes, then
 * onUploadProcess with the bytes sent so far, then onUploadDone with a code and the server's
 * answer or the error.
 */
public class ImgUpLoadUtil {
	private static ImgUpLoadUtil uploadUtil;
	/** 上传成功，message 为服务器返回内容 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错或网络异常 */
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private OnUploadProcessListener onUploadProcessListener;

	private ImgUpLoadUtil() {
	}

	public static ImgUpLoadUtil getInstance() {
		if (uploadUtil == null) {
			synchronized (ImgUpLoadUtil.class) {
				if (uploadUtil == null) {
					uploadUtil = new ImgUpLoadUtil();
				}
			}
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * @param filePath 本地文件路径
	 * @param fileKey 文件部分的名称（如 "img"）
	 * @param requestURL 上传地址
	 * @param param 其余表单字段
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// Captured here so that a listener set for another upload while this one runs does not
		// receive this upload's callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, requestURL, param, listener);
			}
		}.start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL,
			Map<String, String> param, final OnUploadProcessListener listener) {
		// Checked before any other callback, so a missing file gets only onUploadDone and no
		// initUpload.
		if (!file.exists()) {
			listener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Counts are narrowed from long to int, as initUpload's total is, so
							// the two stay comparable for bodies under 2 GB.
							listener.onUploadProcess((int) num);
						}
					});
			for (String key : param.keySet()) {
				// Each field is sent as UTF-8 text so that Chinese values arrive intact. The
				// fields come before the file part in the body.
				entity.addPart(key, new StringBody(param.get(key), Charset.forName("UTF-8")));
			}
			entity.addPart(fileKey, new FileBody(file));
			// The total length is known only after every part is added, which is why initUpload is
			// called here. A 2 MB file plus short fields gives a little over 2 MB.
			listener.initUpload((int) entity.getContentLength());

			HttpPost httpPost = new HttpPost(requestURL);
			httpPost.setEntity(entity);
			// 与其他请求共用会话
			if (HttpClientUtil.JSESSIONID != null) {
				httpPost.setHeader("Cookie", "JSESSIONID=" + HttpClientUtil.JSESSIONID);
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			// The body is read for every status, but only a success status passes it to the
			// listener. Any other status reports just the code.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status == HttpClientUtil.SUCCESS_CODE) {
				listener.onUploadDone(UPLOAD_SUCCESS_CODE, result);
			} else {
				listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a bad URL or a network failure, ends in the server-error code
			// with the exception's message.
			listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		}
	}

	/**
	 * 上传状态回调，在上传线程中调用
	 */
	public interface OnUploadProcessListener {
		/** 上传结束：responseCode 为结果码，message 为服务器返回内容或错误信息 */
		void onUploadDone(int responseCode, String message);

		/** 已发送的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，fileSize 为请求的总字节数 */
		void initUpload(int fileSize);
	}
}
