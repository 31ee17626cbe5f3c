package com.dravotix.android.spruce.networkaccessor;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求结果: the body, a code (0 = success, else the HTTP status or -1 without a response), a
 * description and the response headers (keys compared without case).
 */
public class NetworkResponse {
	private String data;
	private int code = -1;
	private String desc = "网络连接失败";
	private Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

	public void setWithData(String data, int code, String desc) {
		this.data = data;
		this.code = code;
		this.desc = desc;
	}

	public String getData() {
		return data;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	void setHeaders(Map<String, List<String>> fields) {
		for (Map.Entry<String, List<String>> e : fields.entrySet()) {
			if (e.getKey() != null) {
				headers.put(e.getKey(), e.getValue());
			}
		}
	}
}
