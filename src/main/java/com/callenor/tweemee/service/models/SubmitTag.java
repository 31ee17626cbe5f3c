/*
 * Carries a tag submission in which every field starts non-null, and count and allPoured start at
 * "0" so they parse as zero when left unset.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class SubmitTag implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid="";
	public String count="0";//被打油标签的个数 默认为0
	public String contentSid="";//无意义
	public String allPoured="0";//名言id-- 也就是新版 动态id id
	@Override
	public String toString() {
		return "HitTag [sid=" + sid + ", count=" + count + ", contentSid=" + contentSid + ", allPoured=" + allPoured + "]";
	}
	

}
