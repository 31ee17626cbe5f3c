/*
 * Lays out a feed in which position 0 is always the viewPager view passed in, and positions from 1
 * on map to mContentList at position minus one. When haveNoMoreContent is set, one extra footer
 * row plays an animation. Content rows are bound by ContentViewHolder, which gets this adapter as
 * its VideoViewListener. The holder registers itself through addCurrentVideoView, so stopAllVideo
 * can stop the video that holder plays. Neither setHaveNoMoreContent nor showLikeButton refreshes
 * the list; they take effect on the next count or bind.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;

import java.util.ArrayList;

public class ContentListAdapter extends BaseAdapter implements ContentViewHolder.VideoViewListener,NoMoreContentJiisanAdapter{
	
	public static final int ITEM_TYPE_AD = 0;
	public static final int ITEM_TYPE_CONTENT = 1;
	public static final int ITEM_TYPE_NO_MORE_CONTENT = 2;
	/**
	 * This is the offset between positions and list indices. With 5 contents getCount is 6, or 7
	 * with the footer, and position 3 shows mContentList.get(2).
	 */
	private int AD_COUNT = 1;
	/** 广告只会出现在0位置处  剩余位置都是内容 */
	private final int POSITION_AD = 0 ;
	private ArrayList<Content> mContentList ;
	private Activity mContext ;
    private View viewPager;
    private ContentViewHolder.OnContentItemListener listener;
    private boolean haveNoMoreContent = false;
    private boolean isShowLikeButton = false;
	private ContentViewHolder holder;
	private HitTagListenner hitTagListenner;

	public ContentListAdapter (ArrayList<Content> contentList, Activity context,
                               View viewPager, ContentViewHolder.OnContentItemListener listener, HitTagListenner hitTagListenner){
		super() ;
		mContext = context ;
        this.viewPager = viewPager;
		mContentList = contentList ;
        this.listener = listener;
		this.hitTagListenner = hitTagListenner;
	}

	@Override
	public void setHaveNoMoreContent(boolean have) {
		haveNoMoreContent = have;
	}
	
	@Override
	public int getCount() {
		// Adds one for the ad slot, and one more for the footer only while haveNoMoreContent is
		// true.
		int count = mContentList.size()+AD_COUNT;
		if (haveNoMoreContent) {
			count++;
		}
		return count ;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (position == POSITION_AD) {
			// The ad item is a fixed placeholder string. The row itself is the viewPager returned
			// by getView.
			o = "我是广告我是广告";
		}else if (position - AD_COUNT < mContentList.size()) {
			o = mContentList.get(position - AD_COUNT);
		}else if (haveNoMoreContent) {
			// The footer position has no data item.
			o = null;
		}
		return o ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public int getViewTypeCount() {
		return 3 ;
	}
	
	@Override
	public int getItemViewType(int position) {
		  if (position == POSITION_AD) {
			  return ITEM_TYPE_AD;
		  }else if( haveNoMoreContent && (position == getCount()-1 )){
			  return ITEM_TYPE_NO_MORE_CONTENT ;
		  }else{
			  return ITEM_TYPE_CONTENT ;
		  }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position) ;
		switch (type) {
		case ITEM_TYPE_AD:
			// Returns the same viewPager object every time and ignores convertView.
			convertView = viewPager;
			break;
		case ITEM_TYPE_CONTENT:
			Content content = (Content) getItem(position);
			ContentViewHolder contentHolder;
			// The framework pools recycled views by type, so a non-null convertView here is a
			// content row whose tag is its ContentViewHolder.
			if (convertView == null) {
				contentHolder = new ContentViewHolder(mContext,listener,this,hitTagListenner);
				contentHolder.getView().setTag(contentHolder);
			}
			else {
				contentHolder = (ContentViewHolder) convertView.getTag();
			}
			// getContentItem binds the item and returns the row view. The like flag is reapplied
			// on every bind so that reused rows follow the current setting.
			convertView = contentHolder.getContentItem(position, content);
				contentHolder.showLike(isShowLikeButton);
			break;
			case ITEM_TYPE_NO_MORE_CONTENT:
				// The footer is inflated fresh on each bind instead of reusing convertView. The
				// papa image's drawable must be an AnimationDrawable for the cast and start to
				// work.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grandpa_says_no_more_content, null);
				ImageView papa = (ImageView) convertView.findViewById(R.id.papa);
				AnimationDrawable anim = (AnimationDrawable) papa.getDrawable();
				anim.start();
			break; 
		}
		
		return convertView ;
	}

	@Override
	public void stopAllVideo() {
		// Stops only the most recently registered holder, then clears it, so a second call does
		// nothing.
		if (holder!=null) {
			holder.stopVideoView();
			holder = null;
		}
	}


	@Override
	public void addCurrentVideoView(ContentViewHolder holder) {
		// Only one holder is tracked. A new registration replaces the previous one without
		// stopping it.
		this.holder = holder;
	}

	/**
	 * Stored only. The value reaches rows through showLike on their next bind.
	 */
	public void showLikeButton(boolean IsShowLikeButton) {
		this.isShowLikeButton = IsShowLikeButton;
	}
}
