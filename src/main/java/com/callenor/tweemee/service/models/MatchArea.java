/*
 * Holds one match area as a sid and a name, and toString prints both fields.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class MatchArea implements Serializable{
	private static final long serialVersionUID = 3456;
	public String sid;
	public String name;
	@Override
	public String toString() {
		return "MatchArea [sid=" + sid + ", name=" + name + "]";
	}
	
	
}
