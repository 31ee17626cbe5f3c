/*
 * Builds a signed payment request from order details and posts it to the given URL, returning the
 * network response; exceptions from signing or the network call propagate to the caller.
 */
package com.dravotix.android.spruce.pay;

import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.networkaccessor.PayNetworkAccess;

import java.util.HashMap;
import java.util.Map;

public class PMFPay {

	static final String TAG = "PMFPay";

	public NetworkResponse Pay(String orderId,String mdseName,String mdseDesc,String mount,String callBackUrl,String url) throws Exception {
		final Map<String, String> tempParams = new HashMap<String, String>();
		tempParams.put("partner", "000002");
		tempParams.put("orderId", orderId);
		tempParams.put("mdseName",mdseName);
		tempParams.put("body",mdseDesc);
		tempParams.put("notifyUrl", callBackUrl);
		tempParams.put("txnAmount", mount);
		tempParams.put("timeout", "60");
		
		String privateKey = SignUtil.pmfPrivateKey();
		// The signature is computed before sign and sign_type are added, so it covers only the
		// seven order fields above.
		String paramsSigned = SignUtil.buildRequestSign(tempParams, privateKey);
		tempParams.put("sign", paramsSigned);
		tempParams.put("sign_type", "RSA");

		 NetworkResponse response =  PayNetworkAccess.Pay(url, tempParams);

		return response;
	}
}
