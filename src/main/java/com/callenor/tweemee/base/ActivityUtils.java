/*
 * Static helpers that open other screens from an activity. Most build a parameter map and hand it
 * to Route together with a target activity class name, a result code and a task name such as
 * getTopicDetailHeader. startTaggingAnim instead starts a dialog activity directly with an intent.
 */
package com.callenor.tweemee.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.controller.home.TagsWallActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.squara.ContentDetailActivity;
import com.callenor.tweemee.controller.squara.TopicActivity;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.widget.TagSucessDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityUtils {
	public static void startTaggingAnim(Activity context, Intent data){
		if(data != null){
			// The serializable extra "whiteNeed" is forwarded unchanged under "tagInfo"; when data
			// is null nothing starts.
			ArrayList<Tag> baiNeed = (ArrayList<Tag>) data.getSerializableExtra("whiteNeed");
			Intent intent = new Intent(context,TagSucessDialog.class);
			intent.putExtra("tagInfo",baiNeed);
			context.startActivity(intent);
		}
		
	}
	
	public static void nextToTopicActivity(Activity context, String sid) {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("topicSid",sid);
		Route.route().nextController(context, TopicActivity.class.getName(),Route.WITHOUT_RESULTCODE,"getTopicDetailHeader", params);
		
	}
	
	public static void nextToContentDetail(Activity context, String sid,Content content,String whichTab) {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("clickWhichButton", whichTab);
		params.put("content",content);
		params.put("sid", sid);
		// A null tab opens the detail with WITHOUT_RESULTCODE; any non-null tab opens it with code
		// 13023 instead.
		if (whichTab==null) {
			Route.route().nextController(context, ContentDetailActivity.class.getName(),Route.WITHOUT_RESULTCODE, "getContentDetail",params);
		}else{
			Route.route().nextController(context, ContentDetailActivity.class.getName(),13023, "getContentDetail",params);
		}
		
	}
	
	public static void nextToTagWall(Activity context,String role,String sid){
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("sid",sid);
		param.put("role", role);
		Route.route().nextController(context, TagsWallActivity.class.getName(),Route.WITHOUT_RESULTCODE,"getTagsWall",param);
		
	}
	
	public static void nextToHomePageActivity(Activity context,String role,String sid){
		// Both role and sid must be non-empty, otherwise the call does nothing.
		if(TextUtils.isEmpty(role) || TextUtils.isEmpty(sid))
		{
			return;
		}
		HashMap<String,String> homePageParams = new HashMap<String,String>();
		homePageParams.put("sid", sid);
		// Only role "M" opens the Mee home page; any other non-empty role, for example "T", opens
		// the Twee page.
		if (role.equals("M")) {
			Route.route().nextController(context, HomePageActivity_Mee.class.getName(), Route.WITHOUT_RESULTCODE, "getHomepageInfo",homePageParams);
		}else{
			Route.route().nextController(context, HomePageActivity_Twee.class.getName(), Route.WITHOUT_RESULTCODE, "getHomepageInfo",homePageParams);
		}
	}
	
}
