/*
 * Describes how an item is opened through an action string, along with a sid and a description,
 * and Advertise holds one of these.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class OpenWith implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;
	public String action;//根据打开参数
	public String descr;
	@Override
	public String toString() {
		return "OpenWith [sid=" + sid + ", action=" + action + ", descr=" + descr + "]";
	}

	
}
