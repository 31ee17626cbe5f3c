/*
 * Binds one feed item to an inflated row layout and handles what the user can do with it.
 * getContentItem fills the avatar, up to three tag badges, text, timestamp, topic and counters
 * from a Content. It then shows either a picture or a video poster and wires click handlers that
 * read the shared mContent field, so a click acts on whichever item was bound last. Video playback
 * is a small state machine kept in status: a tap registers the holder with VideoViewListener,
 * downloads the clip with DownloadVideoTask and plays it in a VideoView, and stopVideoView lets
 * the owner cancel it. The like button calls OnContentItemListener.onLike and runs a two-leg heart
 * animation from the button to the avatar.
 */
package com.callenor.tweemee.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.imageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.callenor.imageloader.core.listener.ImageLoadingListener;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMConfigCenter;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.TouchImageViewActivity;
import com.callenor.tweemee.controller.squara.UMShareUtils;
import com.callenor.tweemee.controller.task.DownloadVideoTask;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.FileHandler;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.video.core.VideoProcesser.VideoProgressListener;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.callenor.tweemee.widget.SoundEffectHelper.OnSoundListener;
import com.callenor.tweemee.widget.TitlePopup;
import com.callenor.tweemee.widget.TitlePopup.OnItemOnClickListener;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * One instance owns one inflated row view. Callers rebind it by calling getContentItem with new
 * content; the views and listeners are looked up once in the constructor and then reused.
 */
public class ContentViewHolder {
	/**
	 * The second leg of the heart animation. initAnim builds it, and the end listener of
	 * content_set starts it.
	 */
	private AnimationSet content_set2;
	private AnimationSet content_set;
	/**
	 * Start (1), turning (2) and end (3) points of the heart's flight. measureViewWithCoors
	 * computes them in window pixels relative to the heart's own position.
	 */
	private float content_X1;
	private float content_Y1;
	private float content_X2;
	private float content_Y2;
	private float content_X3;
	private float content_Y3;

	/**
	 * Milliseconds for the first leg. It is derived from the x distance covered so that both legs
	 * together last content_TOTAL_DURATION.
	 */
	private int content_duration_1;

	private int content_duration_2;

	/**
	 * Total heart flight time in milliseconds, split between the two legs.
	 */
	private int content_TOTAL_DURATION = 500;
	private Content mContent;

	private final int VIDEO_STATUE_PLAYING = 1;

	private final int VIDEO_STATUE_LOADING = 2;

	private final int VIDEO_STATUE_STOP = 3;

	/**
	 * Current playback state. The play button's click handler and resetButton switch on it; it
	 * starts at STOP so the first tap begins a download.
	 */
	private int status = VIDEO_STATUE_STOP;

	private VideoView videoView;

	private View convertView;

	private TextView time;

	private RelativeLayout rl_to_show_pic;

	private TextView text_content;

	private ImageView content_img;

	private TextView name;

	private TMHeaderView content_icon;

	private TextView topic;
	private OnContentItemListener listener;
	private TextView btn_like;

	private TextView left_btn_txtv;

	private TextView right_btn_txtv;

	private LinearLayout left_button_ll;

	private LinearLayout right_button_ll;

	private ImageView iv_play;

	private ImageView content_heart;

	private ImageView ic_content_detail_header_send;
	/**
	 * Share sheet returned by ActionSheetView.showSheetShare. mShareListener dismisses it when any
	 * share result arrives.
	 */
	private Dialog dialog;

	private ProgressBar loading;

	private Activity mContext;

	private RelativeLayout tag1, tag2, tag3;
	
	private HitTagListenner hitTagListenner;

	private VideoViewListener vvlistener;

	/**
	 * Key of the video whose download is wanted right now. A finished download whose key no longer
	 * matches is ignored, and stopVideoView nulls it to cancel a pending play.
	 */
	private String mVideoKey;

	/**
	 * Inflates the row with no parent, caches every child view, wires the like button and forces
	 * the picture view to a square of the window width. The listeners passed in must not be null,
	 * because the click handlers call them directly.
	 */
	@SuppressLint("InflateParams")
	public ContentViewHolder(Activity context, OnContentItemListener listener, VideoViewListener vvlistener, HitTagListenner hitTagListenner) {
		mContext = context;
		this.listener = listener;
		this.vvlistener = vvlistener;
		this.hitTagListenner = hitTagListenner;
		convertView = LayoutInflater.from(context).inflate(R.layout.list_item_content, null);
		rl_to_show_pic = (RelativeLayout) convertView.findViewById(R.id.rl_to_show_pic);
		text_content = (TextView) convertView.findViewById(R.id.text_content);
		content_img = (ImageView) convertView.findViewById(R.id.img_content);
		name = (TextView) convertView.findViewById(R.id.name);
		time = (TextView) convertView.findViewById(R.id.time);
		content_icon = (TMHeaderView) convertView.findViewById(R.id.icon);
		topic = (TextView) convertView.findViewById(R.id.topic);
		left_btn_txtv = (TextView) convertView.findViewById(R.id.left_btn_txtv);
		right_btn_txtv = (TextView) convertView.findViewById(R.id.right_btn_txtv);
		left_button_ll = (LinearLayout) convertView.findViewById(R.id.left_button_ll);
		right_button_ll = (LinearLayout) convertView.findViewById(R.id.right_button_ll);
		iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
		ic_content_detail_header_send = (ImageView) convertView.findViewById(R.id.ic_content_detail_header_send);
		loading = (ProgressBar) convertView.findViewById(R.id.loading);
		content_heart = (ImageView) convertView.findViewById(R.id.content_heart);
		tag1 = (RelativeLayout) convertView.findViewById(R.id.tag1);
		tag2 = (RelativeLayout) convertView.findViewById(R.id.tag2);
		tag3 = (RelativeLayout) convertView.findViewById(R.id.tag3);
		btn_like = (TextView) convertView.findViewById(R.id.like);

		// Liking notifies the owner first, then hides the button before the animation, so the
		// heart flies from where the button was. initAnim must run before startAnim because
		// startAnim plays the content_set that initAnim creates.
		btn_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLike();
				btn_like.setVisibility(View.GONE);
				initAnim();
				startAnim();
			}
		});

		umShareUtils = new UMShareUtils(mContext);
		
		// Default is a square, center-cropped picture; showVideoContent later switches the scale
		// type to FIT_CENTER for posters.
		content_img.setScaleType(ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)content_img.getLayoutParams();
		params.width = params.height = TMApplication.windowWidth;
		content_img.setLayoutParams(params);
	}

	private void requestLike() {
		listener.onLike(mContent);
	}

	public View getView() {
		return convertView;
	}

	/**
	 * Fills the row for one Content and returns the same convertView on every call. position is
	 * captured by the tag click handlers. mContent.idol and mContent.createdTimestamp must be
	 * non-null, because they are dereferenced without checks.
	 */
	View getContentItem(final int position, Content content) {
		// The media container is reset to a square on each bind, because a previous video bind may
		// have resized it to the poster's aspect ratio.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl_to_show_pic.getLayoutParams();
		param.height = param.width = TMApplication.windowHeidth;
		rl_to_show_pic.setLayoutParams(param);
		umShareUtils.initShare();
		// Stored in the field rather than captured, so every handler below reads the content bound
		// last.
		mContent = content;
		new ImageDisplayHelper().showAvator(content_icon, mContent.idol.icon, "M", mContext);
		content_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.nextToHomePageActivity(mContext, mContent.idol.role, mContent.idol.sid);
			}
		});
		if (mContent.tags != null) {
			int tagsize = mContent.tags.size();
			// More than three tags still fill only three slots. For example, five tags give
			// Math.min(5, 3) = 3 and take case 3.
			switch (Math.min(tagsize, 3)) {
			case 0:
				tag1.setVisibility(View.GONE);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
				break;
			case 1:
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
				new ImageDisplayHelper();
				ImageDisplayHelper.showImage((ImageView) tag1.findViewById(R.id.iv_tag), OssNameUtils.bigTag(mContent.tags.get(0).icon), mContext);
				if (mContent.tags.get(0).count != null) {
					try {
						// A count above 99 is capped, so "150" shows "99+" and "42" shows as is. A
						// non-numeric count throws NumberFormatException and the label is left
						// unchanged.
						String showCount = Integer.parseInt(mContent.tags.get(0).count) > 99 ? "99+" : mContent.tags.get(0).count;
						((TextView) tag1.findViewById(R.id.hiv_test)).setText(showCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				tag1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener receives the tag slot index (0 here) and the bind position
						// minus one.
						hitTagListenner.onHitTagWithTag(mContent, 0, position - 1);
					}
				});
				
				break;
			case 2:
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.VISIBLE);
				tag3.setVisibility(View.GONE);
				new ImageDisplayHelper();
				ImageDisplayHelper.showImage((ImageView) tag1.findViewById(R.id.iv_tag), OssNameUtils.bigTag(mContent.tags.get(0).icon), mContext);
				if (mContent.tags.get(0).count != null) {
					try {
						String showCount = Integer.parseInt(mContent.tags.get(0).count) > 99 ? "99+" : mContent.tags.get(0).count;
						((TextView) tag1.findViewById(R.id.hiv_test)).setText(showCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				tag1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hitTagListenner.onHitTagWithTag(mContent, 0, position - 1);
					}
				});
				new ImageDisplayHelper();
				ImageDisplayHelper.showImage((ImageView) tag2.findViewById(R.id.iv_tag), OssNameUtils.bigTag(mContent.tags.get(1).icon), mContext);
				if (mContent.tags.get(1).count != null) {
					try {
						String showCount = Integer.parseInt(mContent.tags.get(1).count) > 99 ? "99+" : mContent.tags.get(1).count;
						((TextView) tag2.findViewById(R.id.hiv_test)).setText(showCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();

					}
				}
				tag2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hitTagListenner.onHitTagWithTag(mContent, 1, position - 1);
					}
				});
				break;
			case 3:
				tag1.setVisibility(View.VISIBLE);
				tag2.setVisibility(View.VISIBLE);
				tag3.setVisibility(View.VISIBLE);
				new ImageDisplayHelper();
				ImageDisplayHelper.showImage((ImageView) tag1.findViewById(R.id.iv_tag), OssNameUtils.bigTag(mContent.tags.get(0).icon), mContext);
				if (mContent.tags.get(0).count != null) {
					try {
						String showCount = Integer.parseInt(mContent.tags.get(0).count) > 99 ? "99+" : mContent.tags.get(0).count;
						((TextView) tag1.findViewById(R.id.hiv_test)).setText(showCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				tag1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hitTagListenner.onHitTagWithTag(mContent, 0, position - 1);
					}
				});

				new ImageDisplayHelper();
				ImageDisplayHelper.showImage((ImageView) tag2.findViewById(R.id.iv_tag), OssNameUtils.bigTag(mContent.tags.get(1).icon), mContext);
				if (mContent.tags.get(1).count != null) {
					try {
						String showCount = Integer.parseInt(mContent.tags.get(1).count) > 99 ? "99+" : mContent.tags.get(1).count;
						((TextView) tag2.findViewById(R.id.hiv_test)).setText(showCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				tag2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hitTagListenner.onHitTagWithTag(mContent, 1, position - 1);
					}
				});

				new ImageDisplayHelper();
				ImageDisplayHelper.showImage((ImageView) tag3.findViewById(R.id.iv_tag), OssNameUtils.bigTag(mContent.tags.get(2).icon), mContext);
				if (mContent.tags.get(2).count != null) {
					try {
						String showCount = Integer.parseInt(mContent.tags.get(2).count) > 99 ? "99+" : mContent.tags.get(2).count;
						((TextView) tag3.findViewById(R.id.hiv_test)).setText(showCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				tag3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hitTagListenner.onHitTagWithTag(mContent, 2, position - 1);
					}
				});

				break;
			// More than three tags is capped above, so only the first three fill the slots.
			default:
				break;
			}
		} else {
			tag1.setVisibility(View.GONE);
			tag2.setVisibility(View.GONE);
			tag3.setVisibility(View.GONE);
		}
		// 视频和图片都没有
		if (TextUtils.isEmpty(mContent.picture) && TextUtils.isEmpty(mContent.videoPicture)) {
			// With neither a picture nor a poster, the whole media area collapses and its children
			// are hidden.
			rl_to_show_pic.setVisibility(View.GONE);
			iv_play.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.GONE);
			content_img.setVisibility(View.INVISIBLE);
		}
		// 直接有视频和图片的一个
		else {
			// When both fields are set, the picture wins and the video is not shown.
			rl_to_show_pic.setVisibility(View.VISIBLE);
			content_img.setVisibility(View.VISIBLE);
			// 图片
			if (!TextUtils.isEmpty(mContent.picture)) {
				showImageContent();
			}
			// 视频
			else if (!TextUtils.isEmpty(mContent.videoPicture)) {
				showVideoContent();
			}
		}
		// An empty body hides the text view entirely instead of leaving an empty line.
		if (TextUtils.isEmpty(mContent.content))
			text_content.setVisibility(View.GONE);
		else {
			text_content.setVisibility(View.VISIBLE);
			text_content.setText(mContent.content);
		}

		name.setText(mContent.idol.nickName);
		// createdTimestamp is parsed with Long.valueOf, so a non-numeric value throws
		// NumberFormatException.
		time.setText(DateTimeUtils.getDisplayTime(Long.valueOf(mContent.createdTimestamp)));

		// The topic is shown wrapped in '#' on both sides. Tapping it opens the topic screen by
		// sid.
		if (mContent.topic != null && !TextUtils.isEmpty(mContent.topic.name)) {
			topic.setVisibility(View.VISIBLE);
			topic.setText("#" + mContent.topic.name + "#");
			topic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.nextToTopicActivity(mContext, mContent.topic.sid);
				}
			});
		} else
			topic.setVisibility(View.GONE);

		// 左右提示语
		left_btn_txtv.setText((TextUtils.isEmpty(mContent.totalComments) || mContent.totalComments.equals("0")) ? "" : mContent.totalComments);

		// Counters of "0" or empty show as blank text rather than a zero.
		right_btn_txtv.setText((TextUtils.isEmpty(mContent.totalTags) || mContent.totalTags.equals("0")) ? "" : mContent.totalTags);

		// 左右事件
		left_button_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.nextToContentDetail(mContext, mContent.sid, mContent, "PL");
			}
		});
		
		// Both counters open the same detail screen; they differ only in the mode string passed
		// ("PL" or "BQ").
		right_button_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.nextToContentDetail(mContext, mContent.sid, mContent, "BQ");
			}
		});
		// 右上角点击更多
		ic_content_detail_header_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a fresh popup on each tap, sized with dip2px so it keeps the same
				// physical size across densities. Item 0 reports the content, item 1 opens the
				// share sheet.
				TitlePopup titlePopup = new TitlePopup(mContext, ScreenDensityUtils.dip2px(mContext, 95), ScreenDensityUtils.dip2px(mContext, 27));
				titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
					@Override
					public void onItemClick(int position) {
						switch (position) {
						case 0:
							// 举报
							ActionSheetView actionSheetView = new ActionSheetView(mContext);
							actionSheetView.showSheetWithContent(mContext, new ActionSheetView.OnActionSheetSelectedContent() {

								@Override
								public void onClickActionSheetContent(int whichButton, Content contentInList) {
									// Only the two report buttons send a postContentOffenceReport
									// task with the content sid and a description. Any other
									// button sends nothing. mContext must be a Controller or the
									// cast fails.
									HashMap<String, String> params = new HashMap<String, String>();
									switch (whichButton) {
									case R.id.btn_positive:
										params.put("contentSid", contentInList.sid);
										params.put("descr", "图文不符");
										((Controller) mContext).doTask("postContentOffenceReport", params);
										break;
									case R.id.btn_negative:
										params.put("contentSid", contentInList.sid);
										params.put("descr", "惨不忍睹");
										((Controller) mContext).doTask("postContentOffenceReport", params);
										break;
									}
								}
							}, mContent);
							ActionSheetView.setImageShow(View.GONE, View.GONE);
							ActionSheetView.setDialogText("图文不符", "惨不忍睹", "算了，放他一马");
							break;
						case 1:// 分享
							// Each share option rebuilds the platform map, looks up the target by
							// its display name, prepares the share content and sends it. Results
							// of all three go to mShareListener.
							dialog = ActionSheetView.showSheetShare(mContext, new ActionSheetView.OnShareClickLisenner() {
								@Override
								public void clickWXShare() {
									umShareUtils.initPlatformMap();
									SHARE_MEDIA platform = umShareUtils.getPlatformsMap().get("微信");
									umShareUtils.initWXShare(mContent);
									UMShareUtils.mController.directShare(mContext, platform, mShareListener);
								}

								@Override
								public void clickWBShare() {
									umShareUtils.initPlatformMap();
									// This option installs a SinaSsoHandler and uses postShare;
									// the other two use directShare.
									UMShareUtils.mController.getConfig().setSsoHandler(new SinaSsoHandler());
									SHARE_MEDIA platform = umShareUtils.getPlatformsMap().get("新浪微博");
									umShareUtils.initWBShare(mContent);
									UMShareUtils.mController.postShare(mContext, platform, mShareListener);
								}

								@Override
								public void clickPYQShare() {
									umShareUtils.initPlatformMap();
									SHARE_MEDIA platform = umShareUtils.getPlatformsMap().get("朋友圈");
									umShareUtils.initPYQShare(mContent);
									UMShareUtils.mController.directShare(mContext, platform, mShareListener);
								}
							});
							break;
						}
					}

				});
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			}
		});
		return convertView;
	}

	/**
	 * Created once in the constructor. initShare runs on every bind.
	 */
	private UMShareUtils umShareUtils;

	/**
	 * Dismisses the share sheet for any result code. A code of 200 also shows the success toast,
	 * and -102 shows the failure toast.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SnsPostListener() {

		@Override
		public void onStart() {
			
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			if (stCode == 200) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			} else if (stCode == -102) { // 分享失败

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	};

	/**
	 * Shows the poster and prepares tap-to-play. videoView is the VideoView declared in the
	 * layout, so it is looked up here rather than created.
	 */
	private void showVideoContent() {
		videoView = (VideoView) convertView.findViewById(R.id.video_content);
		content_img.setScaleType(ScaleType.FIT_CENTER);
		if (content_img != null) {
			if (mContent.videoPicture == null) {
				mContent.videoPicture = "";
			}
			// The last arguments pass the user's Wi-Fi-only download setting and the activity to
			// the loader.
			ImageLoader.getInstance().displayImage("oss://" + mContent.videoPicture, content_img, ImageDisplayHelper.contentOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					content_img.setImageResource(R.drawable.default_content);
					// The URI is stored as a tag so a late completion for an earlier bind can be
					// recognized and ignored.
					content_img.setTag(imageUri);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View is, Bitmap loadedImage) {
					// Only the load matching the current tag resizes views and sets the bitmap.
					if (content_img.getTag().equals(imageUri)) {
						@SuppressWarnings("unused")
						int height = loadedImage.getHeight();
						@SuppressWarnings("unused")
						int width = loadedImage.getWidth();

						// Landscape posters keep the window width and get a proportional height.
						// For example, with windowWidth 1080 and a 1080x720 poster, h = 1080 * 720
						// / 1080 = 720. The container and video view both get that height.
						if (loadedImage.getHeight() < loadedImage.getWidth()) {
							int h = (TMApplication.windowWidth * loadedImage.getHeight()) / loadedImage.getWidth();

							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl_to_show_pic.getLayoutParams();
							param.width = TMApplication.windowHeidth;
							param.height = h;
							rl_to_show_pic.setLayoutParams(param);
							
							RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
							vp.width = TMApplication.windowHeidth;
							vp.height = h;
							videoView.setLayoutParams(vp);

						} else {
							// Portrait or square posters keep a square container and narrow the
							// video instead. With windowWidth 1080 and a 720x1080 poster, w = 1080
							// * 720 / 1080 = 720. Integer division truncates any remainder.
							int w = (TMApplication.windowWidth * loadedImage.getWidth()) / loadedImage.getHeight();
							
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl_to_show_pic.getLayoutParams();
							param.height = param.width = TMApplication.windowHeidth;
							rl_to_show_pic.setLayoutParams(param);
							
							RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
							vp.width = w;
							vp.height = TMApplication.windowHeidth;
							// Centering keeps the narrowed video in the middle of the square
							// container.
							vp.addRule(RelativeLayout.CENTER_IN_PARENT);
							videoView.setLayoutParams(vp);
						}

						content_img.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			}, TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), mContext);

			iv_play.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			iv_play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// PLAYING stops playback, and STOP starts a download. In LOADING a tap does
					// nothing, so repeated taps cannot start a second download.
					if (status == VIDEO_STATUE_PLAYING) {
						if (videoView != null && videoView.isPlaying()) {
							stopVideoView();
						}
					} else if (status == VIDEO_STATUE_STOP) {
						// Registering first lets the owner track which holder is playing,
						// presumably so it can stop it through stopVideoView.
						vvlistener.addCurrentVideoView(ContentViewHolder.this);
						status = VIDEO_STATUE_LOADING;
						resetButton();
						loading.setVisibility(View.VISIBLE);
						// The key is recorded before the download starts so the completion
						// callback can check that this request is still wanted.
						mVideoKey = mContent.video;
						downloadVideo(mVideoKey);

					}
				}

				// Downloads the clip for videoKey and, on success, plays it from the start. The
				// key is passed in as a final parameter so each callback compares its own request
				// with mVideoKey.
				private void downloadVideo(final String videoKey) {
					new DownloadVideoTask(mContext, new VideoProgressListener() {

						@Override
						public void onProcessComplete(String videoPath) {
							// If the user stopped or restarted playback meanwhile, mVideoKey
							// differs (or is null) and the result is dropped, apart from showing
							// the poster again.
							if (!TextUtils.equals(videoKey, mVideoKey)) {
								content_img.setVisibility(View.VISIBLE);
								return;
							}

							// An empty path means the download failed. That branch resets to STOP
							// and shows the network toast.
							if (!TextUtils.isEmpty(videoPath)) {
								// Audio focus is requested before playback so other apps' music
								// pauses while the clip plays.
								stopOtherAppMusic();
								status = VIDEO_STATUE_PLAYING;
								resetButton();
								videoView.setVisibility(View.VISIBLE);
								videoView.setVideoPath(videoPath);
								// Playback starts only once the player is prepared. The poster is
								// hidden at that point, so it stays visible until frames are
								// ready.
								videoView.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										videoView.seekTo(0);
										videoView.start();
										loading.setVisibility(View.GONE);
										content_img.setVisibility(View.INVISIBLE);

									}
								});

								// At the end of the clip the state returns to STOP and the poster
								// is shown again, so the next tap downloads and plays afresh.
								videoView.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										iv_play.setVisibility(View.VISIBLE);
										content_img.setVisibility(View.VISIBLE);
										status = VIDEO_STATUE_STOP;
										resetButton();
										removeVideoView();
									}
								});

								// Playback errors reset the same way as completion and then show a
								// retry toast.
								videoView.setOnErrorListener(new OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										loading.setVisibility(View.GONE);
										iv_play.setVisibility(View.VISIBLE);
										content_img.setVisibility(View.VISIBLE);
										status = VIDEO_STATUE_STOP;
										resetButton();
										removeVideoView();
										Toast.makeText(mContext, "视频无法播放，请点击重试吧！", Toast.LENGTH_LONG).show();
										// Returning true marks the error as handled, so the
										// completion listener is not also called.
										return true;
									}
								});

							} else {
								loading.setVisibility(View.GONE);
								iv_play.setVisibility(View.VISIBLE);
								content_img.setVisibility(View.VISIBLE);
								status = VIDEO_STATUE_STOP;
								resetButton();
								Toast.makeText(mContext, "您的网络不太稳定，推蜜加载失败，刷新试试吧！", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onProcess(int count) {

						}
					}).execute(videoKey);
				}
			});
		}
	}

	/**
	 * Shows a still picture: a square of the window width, no play button, and a tap opens the
	 * full-screen zoom view with the picture URL.
	 */
	private void showImageContent() {
		content_img.setScaleType(ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content_img.getLayoutParams();
		// Restores the square size, because the same view may have been sized for a video poster
		// on a previous bind.
		params.width = params.height = TMApplication.windowWidth;
		content_img.setLayoutParams(params);

		iv_play.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.GONE);

		if (content_img != null) {
			if (mContent.videoPicture == null) {
				mContent.videoPicture = "";
			}
			new ImageDisplayHelper();
			ImageDisplayHelper.showContentImage(content_img, mContent.picture, mContext);

			content_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("bitmapUrl", mContent.picture);
					Route.route().nextController(mContext, TouchImageViewActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
				}
			});
		}
	}

	/**
	 * Callbacks the owner supplies for row actions. onLike receives the content bound at the time
	 * of the tap.
	 */
	public interface OnContentItemListener {
		void onLike(Content mContent);

		void onClickUserIcon(String role, String sid);
	}

	/**
	 * Lets the owner track the holder that is currently playing. It is called with this holder
	 * just before a download starts.
	 */
	public interface VideoViewListener {
		void addCurrentVideoView(ContentViewHolder contentViewHolder);

		void stopAllVideo();
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 into the app's image folder and returns the full
	 * path. On an IOException it returns an empty string instead of throwing.
	 */
	public String saveFile(Bitmap bm, String fileName) {
		try {
			String path = new FileHandler(mContext).getImagePath();
			File myCaptureFile = new File(path + fileName);
			// The stream is closed in the finally block, so it is released even if compress or
			// flush throws.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			return path + fileName;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void addVideoView() {
		videoView = new VideoView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(content_img.getWidth(), content_img.getHeight());
		rl_to_show_pic.addView(videoView, 1, params);
	}

	/**
	 * Only hides the view and keeps it attached, so the same layout VideoView is reused on the
	 * next play.
	 */
	private void removeVideoView() {
		if (videoView != null && videoView.getParent() != null) {
			videoView.setVisibility(View.GONE);
		}
	}

	/**
	 * The follow button appears only when have is true, the author's sid is non-empty, the author
	 * is neither the current user nor an official account, and isFollow equals "0". Any other case
	 * hides it.
	 */
	public void showLike(boolean have) {
		if (have && !TextUtils.isEmpty(mContent.idol.sid) && !TMUserCenter.getInstance().getUser().sid.equals(mContent.idol.sid) && !TMConfigCenter.isOfficialAccount(mContent.idol.sid)
				&& !TextUtils.isEmpty(mContent.idol.isFollow) && mContent.idol.isFollow.equals("0")) {
			btn_like.setVisibility(View.VISIBLE);
		} else {
			btn_like.setVisibility(View.GONE);
		}
	}

	public void setUserName(String string) {
		name.setText(string);
	}

	/**
	 * Cancels playback or a pending download and returns the row to the poster with a play button.
	 * It is safe to call when nothing is playing.
	 */
	public void stopVideoView() {
		// Clearing the key first makes a download that finishes later drop its result.
		mVideoKey = null;
		if (videoView != null) {
			videoView.stopPlayback();
			loading.setVisibility(View.GONE);
			iv_play.setVisibility(View.VISIBLE);
			content_img.setVisibility(View.VISIBLE);
			status = VIDEO_STATUE_STOP;
			resetButton();
			removeVideoView();
		} else if (loading.getVisibility() == View.VISIBLE) {
			iv_play.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			content_img.setVisibility(View.VISIBLE);
			status = VIDEO_STATUE_STOP;
		}
	}

	/**
	 * Plays the first heart leg, which chains into the second, together with the follow sound. The
	 * sound's completion callback does nothing.
	 */
	private void startAnim() {
		content_heart.startAnimation(content_set);

		SoundEffectHelper soundHelper = new SoundEffectHelper();
		soundHelper.playSound(R.raw.follow, mContext, new OnSoundListener() {
			@Override
			public void onPlayComplete() {

			}
		});

	}

	/**
	 * Computes the flight path from the on-screen positions of the like button, avatar and heart.
	 * It must run after layout so getLocationInWindow returns real positions.
	 */
	@SuppressWarnings("deprecation")
	private void measureViewWithCoors() {
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		btn_like.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		int[] location = new int[2];
		btn_like.getLocationInWindow(location);
		// getLocationInWindow fills [x, y], so top holds the button's x and right its y. The same
		// holds for top2 and right2 on the avatar.
		int top = location[0];
		int right = location[1];

		int[] location2 = new int[2];
		content_icon.getLocationInWindow(location2);
		int top2 = location2[0];
		int right2 = location2[1];

		content_heart.getLocationInWindow(location2);
		int top3 = location2[1];

		// Positions are made relative to the heart's y, because the translate animation moves the
		// heart from its own layout position.
		content_X1 = top + 5;
		content_Y1 = right - top3;

		content_X3 = top2 + content_icon.getMeasuredWidth() * 0.5f;
		content_Y3 = right2 - top3;

		// The turning point lies 85% of the way from the avatar back toward the button. So the
		// first leg covers 15% of the horizontal distance.
		content_X2 = content_X3 + (content_X1 - content_X3) * 0.85f;
		content_Y2 = 1f;

		// Because X2 - X1 = 0.15 * (X3 - X1), this split does not depend on where the views are,
		// as long as X3 differs from X1. It gives about 75 ms for the first leg and about 425 ms
		// for the second, out of 500.
		this.content_duration_1 = (int) (content_TOTAL_DURATION * (content_X2 - content_X1) / (content_X3 - content_X1));
		this.content_duration_2 = content_TOTAL_DURATION - content_duration_1;
	}

	/**
	 * Builds both legs as sets of separate x and y translations, so x moves linearly while y
	 * eases. The result is an arc: rising and slowing toward Y2, then falling faster onto the
	 * avatar.
	 */
	private void initAnim() {
		measureViewWithCoors();

		// false makes each child keep its own interpolator instead of sharing the set's.
		content_set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(content_X1, content_X2, 0f, 0f);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0f, 0f, content_Y1, content_Y2);
		translateAnimationY.setInterpolator(new DecelerateInterpolator());
		translateAnimationY.setStartOffset(0);
		content_set.addAnimation(translateAnimationY);
		content_set.addAnimation(translateAnimationX);
		content_set.setDuration(content_duration_1);
		// Fill-after holds the heart at the turning point until the second leg starts.
		content_set.setFillAfter(true);

		content_set2 = new AnimationSet(false);
		TranslateAnimation translateAnimationX2 = new TranslateAnimation(content_X2, content_X3, 0f, 0f);
		translateAnimationX2.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY2 = new TranslateAnimation(0f, 0f, content_Y2, content_Y3);
		translateAnimationY2.setInterpolator(new AccelerateInterpolator());
		content_set2.addAnimation(translateAnimationY2);
		content_set2.addAnimation(translateAnimationX2);
		content_set2.setDuration(content_duration_2);
		// After the second leg the heart is hidden, so it does not stay on the avatar.
		content_set2.setAnimationListener(new TranslateAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				content_heart.setVisibility(View.GONE);
			}
		});
		// The second set is captured in a final local so the first set's end listener can start
		// it.
		final Animation nextSet = content_set2;
		content_set.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				content_heart.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				content_heart.startAnimation(nextSet);
			}
		});
	}

	/**
	 * Maps status to the play button: hidden while loading, the pause icon while playing, the play
	 * icon when stopped.
	 */
	private void resetButton() {
		if (iv_play != null) {
			switch (status) {
			case VIDEO_STATUE_LOADING:
				iv_play.setVisibility(View.INVISIBLE);
				break;
			case VIDEO_STATUE_PLAYING:
				iv_play.setVisibility(View.VISIBLE);
				iv_play.setImageResource(R.drawable.btn_video_pause);
				break;
			case VIDEO_STATUE_STOP:
				iv_play.setVisibility(View.VISIBLE);
				iv_play.setImageResource(R.drawable.btn_video_play);
				break;
			}
		}
	}

	/**
	 * Requests transient audio focus for music with no focus listener. Any exception from the
	 * request is ignored, so a failure here never stops playback.
	 */
	private void stopOtherAppMusic() {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			try {
				mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			} catch (Exception e) {

			}
		}

	}

}
