/*
 * Keeps the signed-in user and app settings for the whole process in one shared instance. The
 * current UserInfo is cached in memory and backed by ENVConfig.sp under USER_INFO; getInstance
 * calls getUser on every access, so a saved user is loaded lazily. Most other methods are
 * setter/getter pairs that commit a boolean or string to ENVConfig.sp, or store lists through
 * PersistenceUtil using Gson TypeToken types. Local contents, ads, location fields and the static
 * isFirstTurnaround flag live only in memory and are lost when the process ends. Search history
 * keys include the current user's sid, so a user must be loaded before those calls.
 */
package com.callenor.tweemee.base;

import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.util.ENVConfig;
import com.dravotix.android.spruce.util.PersistenceUtil;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.TypePageInfo;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMUserCenter {
	private static final String USER_INFO = "USER_INFO";
	private static final String TAGS = "TAGS";
	private static final String LOCALTAGS = "LOCALTAGS";

	private static final String TYPEPAGEINFO = "TYPEPAGEINFO";
	private static final String IS_NULL = "";
	private static final String HISTORYSEARCH = "HISTORYSEARCH";
	private final String IS_PAY_WARN = "IS_PAY_WARN";
	private final String IS_SEND_INFORMATION = "IS_SEND_INFORMATION";
	private final String IS_ONLY_WIFI = "IS_SHOW_PIC_IN_WIFI_ONLY";
	private static final String HISTORYIMAGE = "HISTORYIMAGE";
	private static final String MAP_STR = "MAP_STR";
	private static final String MAP_PAGE_STR = "MAP_PAGE_STR";

	private static final String GUIDE_JIEBANG = "GUIDE_JIEBANG";
	private static final String GUIDE_TURNAROUND = "GUIDE_TURNAROUND";
	private static final String GUIDE_ROLLCALL = "GUIDE_ROLLCALL";
	/**
	 * getIsFirstOpenInVersion reads only this exact key, so changing the string makes every
	 * install report a first open again (default true).
	 */
	private static final String GUIDE_VERSION = "GUIDE_VERSION+1.2.2";
	private static final String GUIDE_DETAILROLL = "GUIDE_DETAILROLL";
	private static final String GUIDE_YINGZHAN = "GUIDE_YINGZHAN";
	private static final String GUIDE_MIJI = "GUIDE_MIJI";
	private static final String GUIDE_THOME = "GUIDE_THOME";
	private static final String SHOW_WELCOME_CONTENT = "SHOW_WELCOME_CONTENT";
	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a half-constructed instance.
	 */
	private static volatile TMUserCenter userCenter;
	/**
	 * Static and never persisted, so it starts false in each new process and is shared by every
	 * caller.
	 */
	private static boolean isFirstTurnaround = false;
	
	private UserInfo user;
	/**
	 * Stays null until the first addLocalContent, so getLocalContents can return null.
	 */
	private ArrayList<Content> localContents;
	
	/**
	 * Only refreshed by isAlreadyGetTags; reading the field directly may give a stale value.
	 */
	public boolean alreadyGetTags;
	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from creating two instances. getUser then reads storage only while no user is cached.
	 */
	public static TMUserCenter getInstance() {
		if (userCenter == null) {
			synchronized (TMUserCenter.class) {
				if (userCenter == null) {
					userCenter = new TMUserCenter();
				}
			}
		}
		userCenter.getUser();
		
		return userCenter;
	}

	/**
	 * Plain HashMap shared through a public field; it is not synchronized and not persisted.
	 */
	public Map<String, List<Advertise>> mapAd = new HashMap<String, List<Advertise>>();
	public double latitude;// 纬度
	public double longitude;// 经度
	public double openLatitude;// 纬度
	public double openLongitude;// 经度
	public String mapAddress;// 位置
	public String cityName;// 城市
	public String applyStatus;// 认证状态



	private TMUserCenter() {

	}

	/**
	 * Falls back to "M" when no user is stored or the role is null or empty; for example, after
	 * reset() this returns "M".
	 */
	public String getCurrentRole() {
		UserInfo u = getUser();
		if (u != null && !TextUtils.isEmpty(u.role)) {
			return u.role;
		} else {
			return "M";
		}
	}
	/**
	 * @return true if tags from the network are stored, false otherwise
	 */
	public boolean isAlreadyGetTags(){
		// Re-reads the stored TAGS list on every call, caches the result in alreadyGetTags and
		// reports it.
		alreadyGetTags=getTagsFromNet().size()>0?true:false;
		return alreadyGetTags;
	}

	public void setWarn(boolean iswarn) {
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(IS_PAY_WARN, iswarn);
		editor.commit();
	}

	public boolean isWarn() {
		// Defaults to true, so the warning is on until setWarn(false) is committed.
		return ENVConfig.sp.getBoolean(IS_PAY_WARN, true);
	}

	public void setSendInformation(boolean isSend) {
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(IS_SEND_INFORMATION, isSend);
		editor.commit();
	}

	public boolean isSendInformation() {
		return ENVConfig.sp.getBoolean(IS_SEND_INFORMATION, false);
	}
	
	public void setOlnyShowPicInWifi(boolean show) {
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(IS_ONLY_WIFI, show);
		editor.commit();
	}
	
	public boolean isOlnyDownloadPicInWifi() {
		return ENVConfig.sp.getBoolean(IS_ONLY_WIFI, false);
	}

	/**
	 * Keeps memory and storage in step: null removes the stored entry, so a later getUser cannot
	 * bring the old user back.
	 */
	public void setUser(UserInfo user) {
		this.user = user;
		if (user != null) {
			PersistenceUtil.saveObjectToSharePreferences(user, USER_INFO);
		} else {
			Editor editor = ENVConfig.sp.edit();
			editor.remove(USER_INFO);
			editor.commit();
		}

	}

	/**
	 * Reads storage only while no user is cached, so storage changes made elsewhere are not seen
	 * until setUser replaces the cache. Any result that is neither a UserInfo nor the IS_NULL
	 * marker leaves user null, and the next call tries again.
	 */
	public UserInfo getUser() {
		if (user == null) {
			Object object = PersistenceUtil.getObjectFromSharePreferences(
					USER_INFO, UserInfo.class);
			
			if (object instanceof String) {
				
				if (((String) object).equals(IS_NULL)) {
					user = null;
				}
			} else if (object instanceof UserInfo) {
				user = (UserInfo) object;
			}
		}

		return user;
	}

	public void setUserImageByPhone(String str, String phone) {
		Editor editor = ENVConfig.sp.edit();
		// The key is per phone number; for phone 123 it is HISTORYIMAGE@123.
		editor.putString(HISTORYIMAGE + "@" + phone, str);
		editor.commit();
	}

	/**
	 * With no user this returns a fixed marker string. Otherwise an unsaved phone yields
	 * "default@" plus the role, e.g. "default@M".
	 */
	public String getUserImageByPhone(String phone) {
		return getUser() != null ? ENVConfig.sp.getString(HISTORYIMAGE + "@"
				+ phone, "default" + "@" + getUser().role) : "初次进APP";
	}

	public void setState(String str) {
		Editor editor = ENVConfig.sp.edit();
		editor.putString("houwei", str);
		editor.commit();
	}

	public String getState() {
		// Returns an empty string until setState has stored a value.
		return ENVConfig.sp.getString("houwei", "");
	}

	/**
	 * Uses the user field directly, not getUser, so a user must already be loaded, for example
	 * through getInstance. A null list deletes the key.
	 */
	public void setUserHistoryLists(List<String> list) {
		if (list != null) {
			PersistenceUtil.saveListToSharePreferences(list, HISTORYSEARCH
					+ "@" + user.sid);
		} else {
			Editor editor = ENVConfig.sp.edit();
			editor.remove(HISTORYSEARCH + "@" + user.sid);
			editor.commit();
		}

	}

	public List<String> getUserHistoryLists() {
		// The anonymous TypeToken subclass keeps the generic List<String> type that erasure would
		// drop, so Gson can rebuild the list elements.
		Type type = new TypeToken<List<String>>() {
		}.getType();
		List<String> resut = PersistenceUtil.getListFromSharePreferences(
				HISTORYSEARCH + "@" + user.sid, type);
		return resut;
	}

	public void setTagMap(String mapStr) {
		Editor editor = ENVConfig.sp.edit();
		editor.putString(MAP_STR, mapStr);
		editor.commit();
	}

	public String getTagMap() {
		return ENVConfig.sp.getString(MAP_STR, "");
	}

	public void setTagMapPage(String mapStr) {
		Editor editor = ENVConfig.sp.edit();
		editor.putString(MAP_PAGE_STR, mapStr);
		editor.commit();
	}

	public String getTagMapPage() {
		return ENVConfig.sp.getString(MAP_PAGE_STR, "");
	}

	public void setTagsFromNet(List<TagCatalog> tagTypeList) {
		// Same pattern as the other list setters: null deletes the stored entry instead of saving
		// an empty list.
		if (tagTypeList != null) {
			PersistenceUtil.saveListToSharePreferences(tagTypeList, TAGS);
		} else {
			Editor editor = ENVConfig.sp.edit();
			editor.remove(TAGS);
			editor.commit();
		}
	}

	public List<TagCatalog> getTagsFromNet() {
		Type type = new TypeToken<List<TagCatalog>>() {
		}.getType();
		List<TagCatalog> resut = PersistenceUtil.getListFromSharePreferences(
				TAGS, type);
		return resut;
	}

	public void setTagsFromLocal(List<TagCatalog> tagTypeList) {
		if (tagTypeList != null) {
			PersistenceUtil.saveListToSharePreferences(tagTypeList, LOCALTAGS);
		} else {
			Editor editor = ENVConfig.sp.edit();
			editor.remove(LOCALTAGS);
			editor.commit();
		}
	}

	public List<TagCatalog> getTagsFromLocal() {
		Type type = new TypeToken<List<TagCatalog>>() {
		}.getType();
		List<TagCatalog> resut = PersistenceUtil.getListFromSharePreferences(
				LOCALTAGS, type);
		return resut;
	}

	public void setTypePageInfo(List<TypePageInfo> tagTypeList) {
		if (tagTypeList != null) {
			PersistenceUtil.saveListToSharePreferences(tagTypeList,
					TYPEPAGEINFO);
		} else {
			Editor editor = ENVConfig.sp.edit();
			editor.remove(TYPEPAGEINFO);
			editor.commit();
		}
	}

	public List<TypePageInfo> getTypePageInfo() {
		Type type = new TypeToken<List<TypePageInfo>>() {
		}.getType();
		List<TypePageInfo> resut = PersistenceUtil
				.getListFromSharePreferences(TYPEPAGEINFO, type);
		return resut;
	}

	/**
	 * Clears only the user; tags, guide flags and per-user search history stay in storage.
	 */
	public void reset() {
		setUser(null);
	}

	public void addLocalContent(Content contentInList) {
		// Created on first add, so callers never need to create the list themselves.
		if(localContents == null){
			localContents = new ArrayList<Content>();
		}
		localContents.add(contentInList);
	}

	public ArrayList<Content> getLocalContents() {
		return localContents;
	}
	
	/**
	 * Empties the list but keeps the object, so after this getLocalContents returns an empty list
	 * rather than null, unless nothing was ever added.
	 */
	public void removeAllContents(){
		if(localContents != null){
			localContents.clear();
		}
	}
	
	public void setIsFirstOpenInVersion(boolean isOpen){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_VERSION, isOpen);
		editor.commit();
	}
	
	public boolean getIsFirstOpenInVersion(){
		// Defaults to true, so a fresh install counts as the first open in this version.
		return ENVConfig.sp.getBoolean(GUIDE_VERSION, true);
	}
	
	public void setHaveShowTurnaroundGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_TURNAROUND, haveShow);
		editor.commit();
	}
	
	public boolean havaShowTurnaroundGuide(){
		// Guide flags default to false, meaning the guide has not been shown yet.
		return ENVConfig.sp.getBoolean(GUIDE_TURNAROUND, false);
	}
	
	public void setHaveShowJieBangGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_JIEBANG, haveShow);
		editor.commit();
	}
	
	public boolean havaShowJieBangGuide(){
		return ENVConfig.sp.getBoolean(GUIDE_JIEBANG, false);
	}
	
	public void setHaveShowRollCallGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_ROLLCALL, haveShow);
		editor.commit();
	}
	
	public boolean havaShowDetailRollGuide(){
		return ENVConfig.sp.getBoolean(GUIDE_DETAILROLL, false);
	}
	
	public void setHaveShowDetailRollGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_DETAILROLL, haveShow);
		editor.commit();
	}
	
	public boolean havaShowRollCallGuide(){
		return ENVConfig.sp.getBoolean(GUIDE_ROLLCALL, false);
	}

	public void setHaveShowYingZhanGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_YINGZHAN, haveShow);
		editor.commit();
	}
	
	public boolean havaShowYingZhanGuide(){
		return ENVConfig.sp.getBoolean(GUIDE_YINGZHAN, false);
	}

	/**
	 * Although this is an instance method, it writes the static field, so the value is the same
	 * for every caller in the process.
	 */
	public void setIsFirstTurnaround(boolean firstTurnaround){
		isFirstTurnaround = firstTurnaround;
	}
	
	public boolean isFirstTurnaround(){
		return isFirstTurnaround;
	}

	public void setHaveShowMiJiGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_MIJI, haveShow);
		editor.commit();
	}
	
	public boolean haveShowMiJiGuide(){
		return ENVConfig.sp.getBoolean(GUIDE_MIJI, false);
	}
	
	public void setHaveShowTHomeGuide(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(GUIDE_THOME, haveShow);
		editor.commit();
	}
	
	public boolean haveShowTweeHomeGuide(){
		return ENVConfig.sp.getBoolean(GUIDE_THOME, false);
	}
	public boolean showWelcomeContent(){
		// Defaults to false until setShowWelcomeContent(true) is committed.
		return ENVConfig.sp.getBoolean(SHOW_WELCOME_CONTENT, false);
	}
	
	public void setShowWelcomeContent(boolean haveShow){
		Editor editor = ENVConfig.sp.edit();
		editor.putBoolean(SHOW_WELCOME_CONTENT, haveShow);
		editor.commit();
	}
}
