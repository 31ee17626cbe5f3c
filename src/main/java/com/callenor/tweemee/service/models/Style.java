/*
 * Holds one visual style (sid, icon, name, background colour and description), and toString prints
 * all five fields.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Style implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;
	public String icon;
	public String name;
	public String bgcolor;
	public String descr;

	@Override
	public String toString() {
		return "Style [sid=" + sid + ", icon=" + icon + ", name=" + name + ", bgcolor=" + bgcolor + ", descr=" + descr + "]";
	}

	
}
