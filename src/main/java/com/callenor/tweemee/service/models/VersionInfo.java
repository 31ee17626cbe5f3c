/*
 * Describes an available app release: the platform code, the download link, the version name and
 * code, the size, and whether the update is forced.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class VersionInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String appCode; // android/ios

	public String downLoadURL;
	
	public String descr;//按换行符\n 进行分割
	
	public String forceToUpdate;
	
	public String versionName;
	
	public String versionCode;
	
	public String plateformType;
	
	public String size;

}
