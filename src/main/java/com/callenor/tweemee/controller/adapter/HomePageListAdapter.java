/*
 * Drives a two-mode list using the inherited showWhich flag: 0 shows content items and any other
 * value shows fans. When the active list is null or empty, getCount reports one row, and getView
 * fills it with a hint whose text depends on whether that tab has finished loading. Content rows
 * are delegated to ContentViewHolder, which is given this adapter as its video listener. Fan rows
 * are bound through a local holder. The adapter remembers the one holder most recently registered
 * as playing video so that stopAllVideo can halt it.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;

/**
 * 内容及粉丝列表适配器
 */
public class HomePageListAdapter extends BaseHomePageListAdapter implements ContentViewHolder.VideoViewListener {

	private Activity mContext;
	private ArrayList<Content> mContentList;
	private ArrayList<UserInfo> mTweeList;
	private LayoutInflater mInflater;
	private HitTagListenner hitTagListenner;

	public HomePageListAdapter(ArrayList<Content> contentList, ArrayList<UserInfo> tweeList, Activity context, ContentViewHolder.OnContentItemListener listener, HitTagListenner hitTagListenner) {
		mContext = context;
		mContentList = contentList;
		mTweeList = tweeList;
		this.hitTagListenner = hitTagListenner;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (showWhich == 0) {
			// A null or empty list still reports one row so the hint row can be shown.
			return (mContentList == null || mContentList.size() == 0) ? 1 : mContentList.size();
		} else {
			return (mTweeList == null || mTweeList.size() == 0) ? 1 : mTweeList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (showWhich == 0) {
			// Out-of-range positions return null instead of throwing; the fans branch checks only
			// the upper bound.
			if (position < 0 || position >= mContentList.size()) {
				return null;
			}
			return mContentList.get(position);
		} else {
			if (position < mTweeList.size()) {
				return mTweeList.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		switch (showWhich) {
		case 0:
			// The empty type is returned whenever the active list is empty, so only the hint row is shown.
			return (mContentList == null || mContentList.size() == 0) ? ITEM_TYPE_EMPTY : ITEM_TYPE_CONTENT;
		case 1:
			return (mTweeList == null || mTweeList.size() == 0) ? ITEM_TYPE_EMPTY : ITEM_TYPE_FANS;
		}
		return ITEM_TYPE_EMPTY;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three types returned by getItemViewType.
		return 3;
	}

	private final static int ITEM_TYPE_CONTENT = 0;// 内容项
	private final static int ITEM_TYPE_FANS = 1;// 粉丝项
	private final static int ITEM_TYPE_EMPTY = 2;// 空列表提示项

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case ITEM_TYPE_CONTENT:
			convertView = getContentItem(position, convertView);
			break;
		case ITEM_TYPE_FANS:
			convertView = getFansItem(position, convertView);
			break;
		case ITEM_TYPE_EMPTY:
			// The hint row is inflated fresh each time and ignores convertView.
			convertView = mInflater.inflate(R.layout.list_item_empty, null);
			TextView wenan = (TextView) convertView.findViewById(R.id.wenan);
			if (showWhich == 0) {
				// Until hasLoadedTab1 is set the hint reads as loading; after that it says the
				// list is empty. The fans tab follows hasLoadedTab2 the same way.
				if (hasLoadedTab1) {
					wenan.setText("太不上进了，要加油了");
				} else {
					wenan.setText("拼命加载中。。。");
				}
			} else {
				if (hasLoadedTab2) {
					wenan.setText("欣赏我的人还没有出生吧！");
				} else {
					wenan.setText("拼命加载中。。。");
				}
			}
			break;
		}
		return convertView;
	}

	/** 1：显示粉丝详情视图 **/
	private View getFansItem(int position, View convertView) {
		UserViewHolder contentHolder = null;
		if (convertView == null) {
			contentHolder = new UserViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_mytwees, null);
			contentHolder.gap = convertView.findViewById(R.id.gap);
			contentHolder.icon = (TMHeaderView) convertView.findViewById(R.id.icon);
			contentHolder.name = (TextView) convertView.findViewById(R.id.name);
			contentHolder.signature = (TextView) convertView.findViewById(R.id.signature);
			contentHolder.strengthValue = (TextView) convertView.findViewById(R.id.strength_value);
			convertView.setTag(contentHolder);
		} else {
			contentHolder = (UserViewHolder) convertView.getTag();
		}

		final UserInfo fans = (UserInfo) getItem(position);
		// A new listener is attached on every bind so that it captures this row's fans object
		// rather than one from an earlier recycled row; it reports the user's sid with the literal
		// "T".
		contentHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickUserIcon(fans.sid, "T");
			}
		});
		
		ImageDisplayHelper displayHelper = new ImageDisplayHelper();
		displayHelper.showAvator(contentHolder.icon, fans.icon, fans.role, mContext);
		
		contentHolder.name.setText(fans.nickName == null ? "" : fans.nickName);
		contentHolder.signature.setText(fans.signature == null ? "" : fans.signature);
		contentHolder.strengthValue.setText(fans.strengthValue == null ? "" : fans.strengthValue);

		// The top gap is shown only above the first row and hidden on recycled rows.
		if (position == 0) {
			contentHolder.gap.setVisibility(View.VISIBLE);
		} else {
			contentHolder.gap.setVisibility(View.GONE);
		}

		Drawable drawable = null;
		// Role "M" gets the mee strength icon; every other role gets the twee icon.
		if (fans.role.equals("M")) {
			drawable = mContext.getResources().getDrawable(R.drawable.icon_strength_mee);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.icon_strength_twee);
		}
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// intrinsic minimum before being placed above the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		contentHolder.strengthValue.setCompoundDrawables(null, drawable, null, null);

		return convertView;
	}

	/** 0：显示内容详情视图 **/
	private View getContentItem(int position, View convertView) {
			// Only reached when the content list is non-empty, so the cast gets a Content for any
			// in-range position.
			final Content content = (Content) getItem(position);
		ContentViewHolder contentHolder = null;
		if (convertView == null) {
			// The holder gets this adapter as its VideoViewListener, so it can register itself
			// through addCurrentVideoView.
			contentHolder = new ContentViewHolder(mContext, listener, this, hitTagListenner);
			convertView = contentHolder.getView();
			convertView.setTag(contentHolder);
		} else {
			contentHolder = (ContentViewHolder) convertView.getTag();
		}
		contentHolder.getContentItem(position, content);
		// Every content row is rebound with showLike(false) and the current userName, whether the
		// view is new or recycled.
		contentHolder.showLike(false);
		contentHolder.setUserName(userName == null ? "" : userName);
		return convertView;
	}

	static class UserViewHolder {
		View gap;
		TMHeaderView icon;
		TextView name;
		TextView signature;
		TextView strengthValue;
		TextView time;
	}

	// 视频接口
	private ContentViewHolder holder;

	@Override
	public void stopAllVideo() {
		if (holder != null) {
			holder.stopVideoView();
			// The reference is cleared after stopping, so a second call does nothing.
			holder = null;
		}
	}

	@Override
	public void addCurrentVideoView(ContentViewHolder holder) {
		// Overwrites any earlier holder without stopping it, so stopAllVideo then reaches only
		// this one.
		this.holder = holder;
	}

}
