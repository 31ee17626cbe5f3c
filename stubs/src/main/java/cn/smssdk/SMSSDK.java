package cn.smssdk;

import android.content.Context;
import android.util.Log;

import com.dravotix.android.spruce.util.ENVConfig;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Mob SMSSDK: a verification code request goes to the backend stand-in
 * (POST baseUrl/stub/sms/send), which makes the code, logs it and checks it later.
 */
public class SMSSDK {

	private static final String TAG = "SMSSDK";

	public static void initSDK(Context context, String appkey, String appSecret) {
	}

	/** Asks the handler on the calling thread; unless it returns true, sends on a background thread. */
	public static void getVerificationCode(final String country, final String phone, OnSendMessageHandler handler) {
		if (handler != null && handler.onSendMessage(country, phone)) {
			return;
		}
		new Thread("SMSSDK send") {
			@Override
			public void run() {
				try {
					JsonObject body = new JsonObject();
					body.addProperty("zone", country);
					body.addProperty("phone", phone);
					HttpURLConnection c = (HttpURLConnection) new URL(ENVConfig.getString("baseUrl", "http://127.0.0.1:18765") + "/stub/sms/send").openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					int code = c.getResponseCode();
					if (code != 200) {
						Log.e(TAG, "sending the code to +" + country + " " + phone + " failed: HTTP " + code);
					}
					c.disconnect();
				} catch (IOException e) {
					Log.e(TAG, "sending the code to +" + country + " " + phone + " failed", e);
				}
			}
		}.start();
	}
}
