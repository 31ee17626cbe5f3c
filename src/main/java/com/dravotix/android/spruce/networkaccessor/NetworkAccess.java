/*
 * Performs one blocking HTTP call with HttpURLConnection and packs the status, body and headers
 * into a NetworkResponse. Every request carries the values of the shared
 * ServiceMediator.httpHeader as custom headers. A body is written only for POST or when text is
 * given. Errors are logged, not thrown, and an exception before setWithData leaves the result at
 * its defaults.
 */
package com.dravotix.android.spruce.networkaccessor;

import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.util.ENVConfig;
import com.dravotix.android.spruce.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkAccess {
	private static final String TAG = "NetworkAccess";

	public static String venusUrl = ENVConfig.getString("venusUrl", "");

	/**
	 * 同步HTTP请求 (call off the UI thread). Sends the fields of ServiceMediator.httpHeader as
	 * request headers and body (if any) as UTF-8 JSON. Never returns null: without a response the
	 * result keeps code -1.
	 */
	public static NetworkResponse httpRequest(String url, String method, String body) {
		NetworkResponse result = new NetworkResponse();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// Connecting may take up to 15 seconds and each read may wait up to 30 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			ServiceMediator.HttpHeader h = ServiceMediator.httpHeader;
			header(conn, "X-scctoken", h.token);
			header(conn, "X-sccuseraccount", h.userAccount);
			header(conn, "X-sccappcode", h.appCode);
			header(conn, "X-sccdeviceid", h.deviceId);
			header(conn, "X-sccsourcecode", h.sourceCode);
			header(conn, "X-sccplateformtype", h.plateformType);
			header(conn, "X-sccdevicemanufacturer", h.deviceManufacturer);
			header(conn, "X-sccversionname", h.versionName);
			// versionCode is an int, so it is always sent, as "0" when it is unset.
			header(conn, "X-sccversioncode", String.valueOf(h.versionCode));
			header(conn, "X-sccclientid", h.clientId);
			header(conn, "User-Agent", h.userAgent);
			// A POST without a body still sends zero bytes with a fixed length of 0, but no
			// Content-Type.
			if ("POST".equals(method) || body != null) {
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				if (body != null) {
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				}
				conn.setDoOutput(true);
				// Fixed-length mode streams the bytes instead of buffering them and sets
				// Content-Length.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int status = conn.getResponseCode();
			// Status 400 and above reads the error stream, which can be null; the data then stays
			// empty.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String data = "";
			if (in != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					bos.write(buf, 0, n);
				}
				in.close();
				// The body is always decoded as UTF-8, whatever charset the server declares.
				data = bos.toString("UTF-8");
			}
			// Any 2xx status becomes code 0, e.g. 201 gives 0 with "请求成功". A 404 keeps 404 as the
			// code, with the error body as data.
			boolean ok = status >= 200 && status < 300;
			result.setWithData(data, ok ? 0 : status, ok ? "请求成功" : "请求失败");
			result.setHeaders(conn.getHeaderFields());
			LogUtil.d(TAG, method + " " + url + " -> " + status);
		} catch (Exception e) {
			LogUtil.e(TAG, method + " " + url + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private static void header(HttpURLConnection conn, String name, String value) {
		// Null values are skipped, but the empty strings that HttpHeader starts with are still
		// sent.
		if (value != null) {
			conn.setRequestProperty(name, value);
		}
	}
}
