/*
 * Builds share payloads for the Umeng social SDK for three targets: WeChat friends, WeChat Moments
 * and Sina Weibo. Each payload comes from either a Content post or a NewPkTask. initShare must run
 * first, because every init*Share method writes into the static mController it creates. That
 * controller is shared by all instances, so the last init*Share call decides what gets shared. The
 * Content variants use a locally cached picture when one exists and fall back to a bundled icon,
 * while the PK variants always use the icon.
 */
package com.callenor.tweemee.controller.squara;

import android.content.Context;
import android.text.TextUtils;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMConfigCenter;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMShareUtils {
	/**
	 * Static, so every UMShareUtils instance shares it; it is null until initShare runs.
	 */
	public static UMSocialService mController;
	private Context mContext ;
	//分享的平台集合
	private Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
	
	public UMShareUtils (Context context) {
		mContext = context ;
	}
	
	//初始化UMeng分享
	public void initShare () {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().closeToast();
		
	}
	//初始化分享平台
	public void initPlatformMap () {
		// Fills only when empty, so repeated calls add nothing twice; keys are display labels
		// mapped to the SDK platform enum.
		if (mPlatformsMap.size() == 0) {
			mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA);
			mPlatformsMap.put("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
			mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		}
	}

	/**
	 * Returns the live map, not a copy; it stays empty until initPlatformMap has been called.
	 */
	public Map<String, SHARE_MEDIA> getPlatformsMap () {
		return mPlatformsMap ;
	}
	
	//微信分享
	public void initWXShare (Content contentInList) {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext,
				TMConfigCenter.kWeixinAppKey,
				TMConfigCenter.kWeixinAppSecret);
		wxHandler.showCompressToast(false);
		// Registers a new WeChat handler with the SDK on every call, with the compression toast
		// turned off.
		wxHandler.addToSocialSDK();
		
		// 设置图文分享
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		if (!TextUtils.isEmpty(contentInList.content)) {
			weixinContent.setShareContent(TextUtils.isEmpty(contentInList.content)?"" : contentInList.content);
		} else {
			// Empty post text is replaced by a single space rather than left unset.
			weixinContent.setShareContent(" ");
		}
		// 设置title
		weixinContent.setTitle("推蜜里的女孩好有亮点!");
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(TMConfigCenter.baseUrl + "/service/share/content/"+contentInList.sid);
		// 设置分享图片
		String imageUrl = "";
		String filePath = "";
		// Image source priority is picture first, then videoPicture; a post with neither goes
		// straight to the default icon.
		if (!TextUtils.isEmpty(contentInList.picture)) {
			imageUrl = contentInList.picture;
		} else if (!TextUtils.isEmpty(contentInList.videoPicture)) {
			imageUrl = contentInList.videoPicture;
		}
		
		if (!TextUtils.isEmpty(imageUrl)) {
			// Only a local copy is used: getDiskImage maps the remote URL to a disk path, and an
			// empty result sends the code to the default icon below.
			String url = new ImageDisplayHelper().getDiskImage(imageUrl);
			if (!TextUtils.isEmpty(url)) {
				filePath = url;
			}
		}
		
		if (!TextUtils.isEmpty(filePath)) {
			weixinContent.setShareImage(new UMImage(mContext, filePath));
		} else {
			weixinContent.setShareImage(new UMImage(mContext, R.drawable.share_def_icon));
		}
		// Replaces whatever media the shared controller held before.
		mController.setShareMedia(weixinContent);
	}
	
	//新浪微博初始化
	public void initWBShare (Content contentInList ) {
		// 设置分享内容, 不要超过140个字符
		String shareContent = "";
		if (!TextUtils.isEmpty(contentInList.content)) {
			// Cut to 100 characters to leave room for the appended link; e.g. a 150-character post
			// keeps characters 0 to 99, followed by baseUrl + /service/share/content/ + sid.
			if (contentInList.content.length()>100) {
				shareContent = contentInList.content.substring(0,100);
			} else {
				shareContent = contentInList.content;
			}
		}
		// Weibo gets one plain text string with the link inline, unlike the WeChat variants, which
		// set title and target URL separately.
		mController.setShareContent(shareContent+ TMConfigCenter.baseUrl + "/service/share/content/"+contentInList.sid);
		
		//设置sina 回调地址
		mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
		// 设置分享图片
		String imageUrl = "";
		String filePath = "";
		if (!TextUtils.isEmpty(contentInList.picture)) {
			imageUrl = contentInList.picture;
		} else if (!TextUtils.isEmpty(contentInList.videoPicture)) {
			imageUrl = contentInList.videoPicture;
		}
		
		if (!TextUtils.isEmpty(imageUrl)) {
			String url = new ImageDisplayHelper().getDiskImage(imageUrl);
			if (!TextUtils.isEmpty(url)) {
				filePath = url;
			}
		}
		if (!TextUtils.isEmpty(filePath)) {
			// The image goes straight onto the controller instead of into a platform-specific
			// content object.
			mController.setShareMedia(new UMImage(mContext, filePath));
		} else {
			mController.setShareMedia(new UMImage(mContext, R.drawable.share_def_icon));
		}
	}
	
	//朋友圈分享
	public void initPYQShare (Content contentInList) {
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, TMConfigCenter.kWeixinAppKey,
				TMConfigCenter.kWeixinAppSecret);
		// setToCircle(true) makes this handler post to Moments instead of a friend chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		if (!TextUtils.isEmpty(contentInList.content)) {
			circleMedia.setShareContent(contentInList.content);
		} else {
			circleMedia.setShareContent(" ");
		}
		// 设置朋友圈title
		circleMedia.setTitle("推蜜里的女孩好有亮点!");
		
		String imageUrl = "";
		String filePath = "";
		if (!TextUtils.isEmpty(contentInList.picture)) {
			imageUrl = contentInList.picture;
		} else if (!TextUtils.isEmpty(contentInList.videoPicture)) {
			imageUrl = contentInList.videoPicture;
		}
		
		if (!TextUtils.isEmpty(imageUrl)) {
			String url = new ImageDisplayHelper().getDiskImage(imageUrl);
			if (!TextUtils.isEmpty(url)) {
				filePath = url;
			}
		}
		if (!TextUtils.isEmpty(filePath)) {
			circleMedia.setShareImage(new UMImage(mContext, filePath));
		} else {
			circleMedia.setShareImage(new UMImage(mContext, R.drawable.share_def_icon));
		}
		circleMedia.setTargetUrl(TMConfigCenter.baseUrl + "/service/share/content/" + contentInList.sid);
		mController.setShareMedia(circleMedia);
	}
	
	/**
	 * Same flow as initWXShare, but the text and title come from the PK task and the image is
	 * always the default icon.
	 */
	public void initWXSharePk(NewPkTask newPkTask) {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext,
				TMConfigCenter.kWeixinAppKey,
				TMConfigCenter.kWeixinAppSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		
		// 设置图文分享
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		if (!TextUtils.isEmpty(newPkTask.descr)) {
			weixinContent.setShareContent(TextUtils.isEmpty(newPkTask.descr)?"" : newPkTask.descr);
		} else {
			weixinContent.setShareContent(" ");
		}
		// 设置title
		weixinContent.setTitle(newPkTask.name);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(TMConfigCenter.baseUrl + "/service/share/pk" 
					+ "/" + newPkTask.sid
					+ "/" + TMUserCenter.getInstance().getUser().sid);
		// 设置分享图片
		weixinContent.setShareImage(new UMImage(mContext, R.drawable.share_def_icon));
		
		// The target URL set above combines the PK task sid with the current user's sid, so
		// TMUserCenter must hold a user when this runs.
		mController.setShareMedia(weixinContent);
	}
	
	public void initWBSharePk(NewPkTask newPkTask) {
		// 设置分享内容, 不要超过140个字符
		String shareContent = "";
		if (!TextUtils.isEmpty(newPkTask.descr)) {
			// Same 100-character cut as initWBShare, applied to the task description and followed
			// by the PK link carrying the task and user sid.
			if (newPkTask.descr.length()>100) {
				shareContent = newPkTask.descr.substring(0,100);
			} else {
				shareContent = newPkTask.descr;
			}
		}
		mController.setShareContent(shareContent+ TMConfigCenter.baseUrl + "/service/share/pk" 
				+ "/" + newPkTask.sid
				+ "/" + TMUserCenter.getInstance().getUser().sid);
		
		//设置sina 回调地址
		mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
		mController.setShareMedia(new UMImage(mContext, R.drawable.share_def_icon));
	}
	
	/**
	 * Moments counterpart of initWXSharePk; the image is always the default icon.
	 */
	public void initPYQSharePk(NewPkTask newPkTask) {
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, TMConfigCenter.kWeixinAppKey,
				TMConfigCenter.kWeixinAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		if (!TextUtils.isEmpty(newPkTask.descr)) {
			circleMedia.setShareContent(newPkTask.descr);
		} else {
			circleMedia.setShareContent(" ");
		}
		circleMedia.setTitle(newPkTask.name);
		
		circleMedia.setShareImage(new UMImage(mContext, R.drawable.share_def_icon));
		circleMedia.setTargetUrl(TMConfigCenter.baseUrl + "/service/share/pk" 
				+ "/" + newPkTask.sid
				+ "/" + TMUserCenter.getInstance().getUser().sid);
		mController.setShareMedia(circleMedia);
	}
	
	/**
	 * Clears listeners registered on the shared controller's config; initShare must have run.
	 */
	public void clearListeners () {
		mController.getConfig().cleanListeners();
	}
	
}
