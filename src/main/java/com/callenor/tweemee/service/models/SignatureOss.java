/*
 * Holds a signature string together with the JSON data it goes with.
 */
package com.callenor.tweemee.service.models;

public class SignatureOss {

	public String signature;
	public String data; //json格式的供客户端打包上传

}
