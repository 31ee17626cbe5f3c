/*
 * Collects a user's application form as serializable string fields.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class ApplyCondition implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Most fields start as empty strings, so an unset value reads as "" rather than null, but
	 * favoritePictureFile and pkAreaSid have no initializer and start null.
	 */
	public String userSid="";
	public String name="";
	public String city="";
	public String birthday="";
	public String idno="";
	public String height="";
	public String weight="";
	public String qq="";
	public String profilePicture="";
	public String fullPicture="";
	public String favoritePicture="";
	public String profilePictureFile="";
	public String fullPictureFile="";
	public String favoritePictureFile;
	public String descr="";
	public String cityCode="";
	public String pkAreaSid;

}
