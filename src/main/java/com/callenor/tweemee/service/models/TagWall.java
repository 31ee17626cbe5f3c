/*
 * Holds the header of a tag wall (sid, icon, descr, strengthValue, totalTags and role) together
 * with the TagWallItem entries listed in hexagrams.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TagWall implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;//TagMeeId
	public String icon;
	public String descr;
	public String strengthValue;
	public String totalTags;
	public String role;
	public ArrayList<TagWallItem>hexagrams;
	
	
}
