/*
 * Carries one advertisement as public fields, where openWith says how it is opened and args holds
 * the parameter that goes with that action.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Advertise implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public String title;
	public OpenWith openWith;
	public String content;
	public String picture;
	public String args;// 根据打开参数,值为pkTask的时候,这个参数即为pkTask的sid
	public String styleBgColor;// 广告的背景色
	/**
	 * toString prints sid, title, openWith, content, picture and args, and prints openWith through
	 * its own toString.
	 */
	@Override
	public String toString() {
		return "Advertise [sid=" + sid + ", title=" + title + ", openWith=" + openWith + ", content=" + content + ", picture=" + picture + ", args=" + args
				+ "]";
	}
	
	
}
