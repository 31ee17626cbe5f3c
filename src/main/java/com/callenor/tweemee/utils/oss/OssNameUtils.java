/*
 * Builds OSS object keys and file names for uploads and derives size-tagged variants of existing
 * names. Generated names begin with System.currentTimeMillis() followed by the user id. Two names
 * made in the same millisecond for the same user and index are therefore identical.
 */
package com.callenor.tweemee.utils.oss;

import android.text.TextUtils;

import com.callenor.tweemee.base.TMUserCenter;

public class OssNameUtils {

	/**
	 * Inserts "_L" before the extension, e.g. "a.jpg" becomes "a_L.jpg". A name with no dot, or
	 * whose last dot is its first character, yields just "_L".
	 */
	public static String bigTag(String oldName){
		String fuzzyName = "";
		String end = "";
		if(!TextUtils.isEmpty(oldName)){
			int index = oldName.lastIndexOf(".");
			if(index>0){
				fuzzyName = oldName.substring(0, index);
				end = oldName.substring(index);
			}
		}
	
		
		StringBuilder sb = new StringBuilder();
		sb.append(fuzzyName).append("_L").append(end);
		return sb.toString();
		
	}
	
	public static String smallTag(String oldName){
		String fuzzyName = "";
		String end = "";
		if(!TextUtils.isEmpty(oldName)){
			int index = oldName.lastIndexOf(".");
			// Unlike bigTag, a dot at index 0 still splits the name, so ".jpg" becomes "_S.jpg". A
			// name with no dot yields "_S".
			if(index>=0){
				fuzzyName = oldName.substring(0, index);
				end =oldName.substring(index);
			}
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(fuzzyName).append("_S").append(end);
		return sb.toString();
	}
	
	public static String generateAvatarKey(String userId){
		return "Picture/Avatar/" + generateAvatarName(userId);
	}
	
	public static String generateAvatarName(String userId){
		long currentTiem = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(currentTiem).append(userId).append("avatar.jpg");
		return sb.toString();
	}
	
	public static String generateContentPicKey(String picIndex){
		// Reads the current user's sid from TMUserCenter, so getUser() must return a user here.
		String userId = TMUserCenter.getInstance().getUser()
				.sid;
		return "Picture/Content/" + generateContentPicName(userId, picIndex);
	}
	
	public static String generateContentPicName(String userId ,String index){
		long currentTiem = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		// E.g. time 1437559760473, user "u1" and index "1" give "1437559760473u1cp1.jpg".
		sb.append(currentTiem).append(userId).append("cp").append(index).append(".jpg");
		return sb.toString();
	}
	
	public static String generateContentVideoKey(String videoName){
		// Expects a finished name, such as one from generateContentVideoName. Unlike the picture
		// key, it adds no timestamp of its own.
		return "Video/Content/" + videoName;
	}
	
	public static String generateContentVideoName(String userId ,String index){
		long currentTiem = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(currentTiem).append(userId).append("cv").append(index).append(".mp4");
		return sb.toString();
	}

}
