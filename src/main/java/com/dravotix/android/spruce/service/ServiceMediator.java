/*
 * Holds the request header values shared across the app and downloads an update package to a local
 * file. httpHeader is one static, mutable object. Its fields start empty, except versionCode at 0
 * and clientId, and values assigned to it are read by every later request. downloadAPK streams the
 * file to disk while reporting progress, and returns a ServiceResponse whose operatCode is the
 * download url.
 */
package com.dravotix.android.spruce.service;

import android.content.Context;

import com.dravotix.android.spruce.util.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务层基类. httpHeader is shared by every request (NetworkAccess sends its fields).
 */
public class ServiceMediator {

	public static HttpHeader httpHeader = new HttpHeader();

	public static class HttpHeader {
		public String appCode = "";
		public String deviceId = "";
		public String userAgent = "";
		public String sourceCode = "";
		public String plateformType = "";
		public String deviceManufacturer = "";
		public String versionName = "";
		public int versionCode;
		public String token = "";
		public String userAccount = "";
		/** replaced by the push client id once push has registered */
		public String clientId = "clientId";
	}

	/**
	 * 下载安装包 to UpdateUtil.getUpdatePath, reporting progress 0..1 to util. Success: code 0 and
	 * the file as the response.
	 */
	public static ServiceResponse<?> downloadAPK(String url, UpdateUtil util, Context context) {
		ServiceResponse<File> result = new ServiceResponse<File>();
		// ViewModelManager copies the operatCode into TaskToken.requestUrl, so task results show
		// which url was fetched.
		result.setOperatCode(url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 is a failure that carries that status, e.g. 404 gives
			// returnCode 404.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result.setReturnCode(conn.getResponseCode());
				result.setReturnDesc("下载失败");
				return result;
			}
			// -1 when the server sends no length; progress is then not reported.
			long total = conn.getContentLength();
			File file = new File(UpdateUtil.getUpdatePath(context));
			InputStream in = conn.getInputStream();
			try {
				// FileOutputStream replaces any earlier file at the update path.
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0 && util != null) {
							// The fraction done, e.g. 4096 of 8192 bytes gives 0.5.
							util.downloadProgress((float) done / total);
						}
					}
				} finally {
					// The nested finally blocks close both streams even when a read or write
					// throws.
					out.close();
				}
			} finally {
				in.close();
			}
			result.setResponse(file);
			result.setReturnCode(0);
		} catch (Exception e) {
			// Any exception, including a failed connect or write, ends as code -1.
			result.setReturnCode(-1);
			result.setReturnDesc("下载失败");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
