/*
 * Sends a form-encoded POST to the given URL and wraps the outcome in a NetworkResponse. Map
 * entries become UTF-8 form fields. A 200 status stores the raw body with code 0, and any other
 * status stores text taken from the body's h1 element with code 90001. Encoding or transport
 * exceptions are printed, and the response is returned as newly constructed. Each call builds its
 * own client and shuts its connection manager down before returning.
 */
package com.dravotix.android.spruce.networkaccessor;

import com.dravotix.android.spruce.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PayNetworkAccess {

	static final String TAG = "PayNetworkAccess";

	public static NetworkResponse Pay(String urlString,
            Map<String, String> params) {
		NetworkResponse resultResponse = new NetworkResponse();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			
			// A null or empty map still sends a POST, with an empty form body.
			if (params != null && ! params.isEmpty()) {
				
				for (Map.Entry<String, String> entry : params.entrySet()) {
					pair.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}

			UrlEncodedFormEntity uee = new UrlEncodedFormEntity(pair, "utf-8");
			HttpPost post = new HttpPost(urlString);
			post.setEntity(uee);
			HttpResponse response = httpClient.execute(post);
			// The body is read before the status check so that both branches can use it.
			String respData = EntityUtils.toString(response.getEntity());

			if (response.getStatusLine().getStatusCode() == 200) {
				LogUtil.d(TAG, "Request:" + urlString);
				LogUtil.d(TAG, "Params:" + params);
				LogUtil.d(TAG, "Desc:" + respData);

				resultResponse.setWithData(respData, 0, "请求成功");

			} else {
				String respDesc = "";

				// extract the error description from the <h1> element of the error page
				String h1Start = "<h1>";
				String h1End = "</h1>";
				int startIndex = respData.indexOf(h1Start);
				int endIndex = respData.indexOf(h1End);
				// If either tag is missing, indexOf returns -1 and the description stays empty.
				if (startIndex > 0 && endIndex > 0) {
					respDesc = respData.substring(
							startIndex + h1Start.length(), endIndex);
				}

				LogUtil.e(TAG, "Request:" + urlString);
				LogUtil.e(TAG, "Params:" + params);
				LogUtil.e(TAG, "Desc:" + respDesc);
				
				resultResponse.setWithData(respDesc, 90001, "请求失败");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs after success and after each caught exception, releasing this call's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
		
		return resultResponse;
	}
}
