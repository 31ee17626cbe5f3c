/*
 * Shows avatar and content images through the shared ImageLoader singleton, picking one of five
 * static DisplayImageOptions sets by image kind and, for avatars, by a role string. Each display
 * method turns a null URL into an empty string and prepends PREFIX, except
 * showContentImageWithoutPrefix. Each one also passes the user's isOlnyDownloadPicInWifi setting
 * and the caller's Context to displayImage. The options sets are built once in static initializers
 * and shared by all callers, so changing one changes every view that uses it. pause and resume
 * forward to the same loader, and getDiskImage asks it for the cached file of a prefixed key.
 */
package com.callenor.tweemee.utils.imagehelper;

import android.content.Context;
import android.widget.ImageView;

import com.callenor.imageloader.core.DisplayImageOptions;
import com.callenor.imageloader.core.ImageLoader;
import com.callenor.imageloader.core.listener.ImageLoadingListener;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.top.widget.RecyclingImageView;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

public class ImageDisplayHelper {

	/**
	 * Generic avatar set with default_user_icon for loading, empty and failed states. All five
	 * sets read TMApplication.imgDownloadOSSBucket as the downloader extra when this class is
	 * initialized, so a bucket assigned later is not seen by them.
	 */
	public static DisplayImageOptions avatorOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_user_icon)
    .showImageForEmptyUri(R.drawable.default_user_icon)
    .showImageOnFail(R.drawable.default_user_icon)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .resetViewBeforeLoading(true)
    .extraForDownloader(TMApplication.imgDownloadOSSBucket)
    .build();
	
	/**
	 * Chosen whenever the role equals "M".
	 */
	public static DisplayImageOptions avatorMeeOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_avator_mee)
    .showImageForEmptyUri(R.drawable.default_avator_mee)
    .showImageOnFail(R.drawable.default_avator_mee)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .resetViewBeforeLoading(true)
    .extraForDownloader(TMApplication.imgDownloadOSSBucket)
    .build();
	
	/**
	 * Fallback avatar set, used for every role other than "M". The TMHeaderView methods also use
	 * it for a null role.
	 */
	public static DisplayImageOptions avatorTweeOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_avator_twee)
    .showImageForEmptyUri(R.drawable.default_avator_twee)
    .showImageOnFail(R.drawable.default_avator_twee)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .resetViewBeforeLoading(true)
    .extraForDownloader(TMApplication.imgDownloadOSSBucket)
    .build();
	
	
	/**
	 * Placeholder set shared by showContentImage, showContentImageWithoutPrefix and
	 * showVideoImage.
	 */
	public static DisplayImageOptions contentOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_content)
    .showImageForEmptyUri(R.drawable.default_content)
    .showImageOnFail(R.drawable.default_content)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .resetViewBeforeLoading(true)
    .extraForDownloader(TMApplication.imgDownloadOSSBucket)    
    .build();
	
	
	/**
	 * Unlike the other four sets, it names no placeholder drawables; showImage and showHitTagImage
	 * use it.
	 */
	public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true).resetViewBeforeLoading(true)
	.extraForDownloader(TMApplication.imgDownloadOSSBucket)
	.build();
	
	public static final String PREFIX = "oss://";
	
	/**
	 * Sets frame "H" whatever the role, then uses the mee set for role "M" and the twee set for
	 * any other role, null included. The image goes into the header's inner ImageView.
	 */
	public void showWhiteAvator(TMHeaderView img, String imgUrl, String role,  Context context){
		final DisplayImageOptions options = avatorOptions;
		if (img != null) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			img.setFrame("H");
			if (role != null) {
				DisplayImageOptions useOptions = null;
				if(role.equals("M")){
					useOptions = avatorMeeOptions;
				}else{
					useOptions = avatorTweeOptions;
				}
				
				if (useOptions != null) {
					ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img.getImageView(), useOptions,
							TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
				}
			} else {
				final DisplayImageOptions useOptions = avatorTweeOptions;
				if (useOptions != null) {
					ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img.getImageView(), useOptions,
							TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
				}
			}
		}
	
	}
	
	
	/**
	 * Here the frame follows the role: "M" gets frame "M" with the mee set, and any other role,
	 * null included, gets frame "T" with the twee set.
	 */
	public void showAvator(TMHeaderView img, String imgUrl, String role,  Context context){
		final DisplayImageOptions options = avatorOptions;
		if (img != null) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			
			if (role != null) {
				
				DisplayImageOptions useOptions = null;
				if(role.equals("M")){
					img.setFrame("M");
					useOptions = avatorMeeOptions;
				}else{
					img.setFrame("T");
					useOptions = avatorTweeOptions;
				}
			
				if (useOptions != null) {
					ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img.getImageView(), useOptions,
							TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
				}
			} else {
				img.setFrame("T");
				final DisplayImageOptions useOptions = avatorTweeOptions;
				if (useOptions != null) {
					ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img.getImageView(), useOptions,
							TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
				}
			}
		}
	
	}
	
	/**
	 * Role "M" maps to the mee set and any other non-null role to the twee set. A null role falls
	 * back to avatorOptions with its default_user_icon placeholders, which the header methods
	 * never use.
	 */
	public void showAvator(RecyclingImageView img, String imgUrl, String role, Context context) {
		final DisplayImageOptions options = avatorOptions;
		if (img != null) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			if (role != null) {
				
				DisplayImageOptions useOptions = null;
				if(role.equals("M")){
					useOptions = avatorMeeOptions;
				}else if(role.equals("T")){
					useOptions = avatorTweeOptions;
				}else{
					useOptions = avatorTweeOptions;
				}
			
				if (imgUrl != null) {
					ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, useOptions,
							TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
				}
			} else if (imgUrl != null) {
				// no role: fall back to the generic avatar options
				ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, options,
						TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
			}
		}
	}
	
	/**
	 * Same role-to-options mapping as the RecyclingImageView overload, for a plain ImageView.
	 */
	public void showAvator(ImageView img, String imgUrl, String role, Context context) {
		final DisplayImageOptions options = avatorOptions;
		if (img != null) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			if (role != null) {
				
				DisplayImageOptions useOptions = null;
				if(role.equals("M")){
					useOptions = avatorMeeOptions;
				}else if(role.equals("T")){
					useOptions = avatorTweeOptions;
				}else{
					useOptions = avatorTweeOptions;
				}
			
				if (imgUrl != null) {
					ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, useOptions,
							TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
				}
			} else if (imgUrl != null) {
				// no role: fall back to the generic avatar options
				ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, options,
						TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
			}
		}
	}

	/**
	 * Static, so callers need no instance. It sets CENTER_CROP before loading, which replaces any
	 * scale type the view had.
	 */
	public static void showContentImage(ImageView img, String imgUrl, Context context) {
		if (img != null ) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			if (imgUrl != null) {
				
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, contentOptions,
						TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
			}
		}
	}
	/**
	 *  客户端直接上传到oss的url不需要前缀
	 */
	public static void showContentImageWithoutPrefix(ImageView img, String imgUrl, Context context) {
		// The key goes to the loader as given, and FIT_CENTER keeps the whole image visible
		// instead of cropping it.
		if (img != null ) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			if (imgUrl != null) {
				
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				ImageLoader.getInstance().displayImage(imgUrl, img, contentOptions,
						TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
			}
		}
	}

	/**
	 * Same as showContentImage except for FIT_CENTER, so the whole frame is shown instead of being
	 * cropped to fill the view.
	 */
	public void showVideoImage(ImageView img, String imgUrl, Context context) {
		if (img != null ) {
			if (imgUrl == null) {
				imgUrl = "";
			}
			if (imgUrl != null) {
				
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, contentOptions,
						TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
			}
		}
	}

    /**
     * The only method that hands a loading listener to the loader, so callers can react to the
     * result. The argument after the listener is passed as null.
     */
    public static void showHitTagImage (ImageView img, String imgUrl,ImageLoadingListener imageLoadingListener, Context context) {
        final DisplayImageOptions options = defaultOptions;
        if (img != null ) {
            if (imgUrl == null) {
                imgUrl = "";
            }
            if (imgUrl != null) {
                ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, options, imageLoadingListener,null,
                TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
            }
        }
    }
    
    /**
     * Plain prefixed load with defaultOptions that leaves the view's scale type as it is.
     */
    public static void showImage (ImageView img, String imgUrl, Context context) {
        final DisplayImageOptions options = defaultOptions;
        if (img != null ) {
            if (imgUrl == null) {
                imgUrl = "";
            }
            if (imgUrl != null) {
                ImageLoader.getInstance().displayImage(PREFIX + imgUrl, img, options,
                        TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), context);
            }
        }
    }
    
    /**
     * pause and resume act on the same singleton that every display method here uses.
     */
    public static void pause(){
    	ImageLoader.getInstance().pause();
    }
    
    public static void resume(){
    	ImageLoader.getInstance().resume();
    }
    
    public String getDiskImage(String imgUrl){
    	
    	return 	ImageLoader.getInstance().getDiskFile(PREFIX + imgUrl);
    	
    }

}
