/*
 * Describes one entry on a tag wall, with a weight, a value, hit counts and a position, all kept
 * as strings.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class TagWallItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;
	public String idolTagSid;
	public String name;
	public String icon;
	public String descr;
	public String weightValue;
	public String countLastestTagHitted;
	public String countTagHitted;
	public String value;
	public String position;
	
}
