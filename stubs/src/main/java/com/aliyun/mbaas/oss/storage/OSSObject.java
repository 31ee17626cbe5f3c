package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.dravotix.android.spruce.util.ENVConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Aliyun OSS SDK: the part OSSFile and OSSData share. One request to the object
 * store of the backend stand-in, PUT/GET ENVConfig "ossEndpoint" + /bucket/key, signed by the
 * app's TokenGenerator (asked anew for each request).
 */
abstract class OSSObject {

	interface Progress {
		void onProgress(int current, int total);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected final OSSBucket bucket;
	protected final String objectKey;

	OSSObject(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	static void post(Runnable r) {
		MAIN.post(r);
	}

	byte[] request(String method, byte[] body, String contentType, boolean checkMd5, Progress progress) throws OSSException {
		String resource = "/" + (bucket == null ? null : bucket.getBucketName()) + "/" + objectKey;
		try {
			if (bucket == null) {
				throw new IOException("no bucket");
			}
			String md5 = checkMd5 ? Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body), Base64.NO_WRAP) : "";
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String date = format.format(new Date());
			TokenGenerator generator = OSSClient.getGlobalDefaultTokenGenerator();
			String token = generator == null ? null : generator.generateToken(method, md5, contentType, date, "", resource);

			StringBuilder path = new StringBuilder();
			for (String segment : resource.substring(1).split("/", -1)) {
				path.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(ENVConfig.getString("ossEndpoint", "http://127.0.0.1:18765/oss") + path).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod(method);
			if (token != null) {
				c.setRequestProperty("Authorization", token);
			}
			c.setRequestProperty("Date", date);
			if (contentType.length() > 0) {
				c.setRequestProperty("Content-Type", contentType);
			}
			if (md5.length() > 0) {
				c.setRequestProperty("Content-MD5", md5);
			}
			if (body != null) {
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				copy(new ByteArrayInputStream(body), out, body.length, progress);
				out.close();
			}
			int code = c.getResponseCode();
			if (code / 100 != 2) {
				c.disconnect();
				throw new OSSException(method + " " + resource + ": HTTP " + code);
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream in = c.getInputStream();
			copy(in, data, c.getContentLength(), body == null ? progress : null);
			in.close();
			return data.toByteArray();
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new OSSException(method + " " + resource + " failed: " + e, e);
		}
	}

	static void copy(InputStream in, OutputStream out, int total, Progress progress) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		int done = 0;
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
			done += n;
			if (progress != null && total > 0) {
				progress.onProgress(done, total);
			}
		}
	}
}
