/*
 * Feeds a two-tab list whose tab is picked by the inherited showWhich field: 0 shows tag-history
 * entries and any other value shows followed users. getCount and getItemViewType agree that a null
 * or empty list yields a single placeholder row of type 2, whose text depends on the inherited
 * hasLoadedTab flags. getView dispatches on that type to builders that reuse recycled rows through
 * holder objects kept in each view's tag. Clicks go to the inherited listener or open another home
 * page, and the adapter keeps the last video holder registered with it so stopAllVideo can stop
 * it.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageListAdapter_Twee extends BaseHomePageListAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Last video row holder passed to addCurrentVideoView; cleared again by stopAllVideo.
	 */
	private ContentViewHolder holder;
	private ArrayList<TagHistory> mTagList;
	private ArrayList<UserInfo> mIdolList;
	private Context mContext;
	
	/**
	 * The lists are stored by reference, so later changes by the caller show after a refresh;
	 * mContext must be an Activity for tag avatar clicks, since getTagItem casts it.
	 */
	public HomePageListAdapter_Twee(ArrayList<TagHistory> tagList, ArrayList<UserInfo> idolList, Context mContext,
			ContentViewHolder.OnContentItemListener listener) {
		this.mContext = mContext;
		this.mTagList = tagList;
		this.mIdolList = idolList;
		this.mInflater = LayoutInflater.from(mContext);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Starts at 1 so an empty or null list still gives one placeholder row; e.g. showWhich 0
		// with five tags gives 5, with none gives 1.
		int result = 1;
		if (showWhich == 0) {
			if (mTagList != null && mTagList.size() != 0)
				result = mTagList.size();
		} else if (mIdolList != null && mIdolList.size() != 0) {
			result = mIdolList.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// The placeholder type 2 falls to default, so getItem returns null for that row.
		switch (getItemViewType(position)) {
		case 0:
			result = mTagList.get(position);
			break;
		case 1:
			result = mIdolList.get(position);
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// 2 is the empty/loading placeholder row
		int result = 2;
		// Must stay in step with getCount: type 0 or 1 is returned only when the matching list has
		// rows, so position then indexes within that list.
		switch (showWhich) {
		case 0:
			if (mTagList != null && mTagList.size() != 0)
				result = 0;
			break;
		case 1:
			if (mIdolList != null && mIdolList.size() != 0)
				result = 1;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public int getViewTypeCount() {
		// Three types, matching the values getItemViewType returns: tag rows, user rows and the
		// placeholder.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			convertView = getTagItem(position, convertView);
			break;
		case 1:
			convertView = getMeeItem(position, convertView);
			break;
		case 2:
			// The placeholder is inflated fresh each time; it shows a loading message until the
			// current tab's load flag is set, then an empty-list message.
			convertView = mInflater.inflate(R.layout.list_item_empty, null);
			TextView wenan = (TextView) convertView.findViewById(R.id.wenan);
			if (showWhich == 0) {
				if (hasLoadedTab1)
					wenan.setText("还没有打出任何标签");
				else
					wenan.setText("拼命加载中。。。");
			} else {
				if (hasLoadedTab2)
					wenan.setText("眼界太高，都入不了我的法眼");
				else
					wenan.setText("拼命加载中。。。");
			}
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Binds one followed user; child views are looked up once per new row and read back from the
	 * tag afterwards, so a recycled view must be one built here.
	 */
	private View getMeeItem(int position,View convertView){
		IdolViewHolder contentHolder;
		if (convertView == null) {
			contentHolder = new IdolViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_mytwees, null);
			contentHolder.icon = (TMHeaderView) convertView.findViewById(R.id.icon);
			contentHolder.name = (TextView) convertView.findViewById(R.id.name);
			contentHolder.signature = (TextView) convertView.findViewById(R.id.signature);
			contentHolder.strengthValue = (TextView) convertView.findViewById(R.id.strength_value);
			contentHolder.ll_kanhao_homepage= (LinearLayout) convertView.findViewById(R.id.ll_kanhao_homepage);
			convertView.setTag(contentHolder);
		} else {
			contentHolder = (IdolViewHolder) convertView.getTag();
		}
		final UserInfo idol = (UserInfo) getItem(position);
		//set click listener
		contentHolder.ll_kanhao_homepage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> params  = new HashMap<String, String>();
				params.put("sid", idol.sid);
				listener.onClickUserIcon(idol.sid,"M");
			}
		});
		contentHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickUserIcon(idol.sid,"M");
			}
		});
		new ImageDisplayHelper().showAvator(contentHolder.icon, idol.icon, "M", mContext);
		contentHolder.name.setText(idol.nickName == null ? "" : idol.nickName);
		contentHolder.signature.setText(idol.signature == null ? "" : idol.signature);
		contentHolder.strengthValue.setText(idol.strengthValue == null ? "" : idol.strengthValue);
		// The strength icon is drawn above the value; setCompoundDrawables needs explicit bounds,
		// so they are set to the drawable's minimum size.
		Drawable left = mContext.getResources().getDrawable(R.drawable.icon_strength_mee);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		contentHolder.strengthValue.setCompoundDrawables(null, left, null, null);
		return convertView;
	}
	
	private View getTagItem(int position,View convertView){
		TagViewHolder  contentHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_tag, null);
			contentHolder = new TagViewHolder();
			contentHolder.icon = (TMHeaderView) convertView.findViewById(R.id.user_icon);
			contentHolder.name = (TextView) convertView.findViewById(R.id.name);
			contentHolder.time = (TextView) convertView.findViewById(R.id.list_item_comment_time);
			contentHolder.count = (TextView) convertView.findViewById(R.id.content);
			contentHolder.tag = (ImageView) convertView.findViewById(R.id.icon_tag);
			convertView.setTag(contentHolder);
		} else {
			contentHolder = (TagViewHolder) convertView.getTag();
		}
		final TagHistory tag = (TagHistory) getItem(position);
		// The avatar shows the tag owner with that owner's role; tapping it opens the owner's home
		// page.
		new ImageDisplayHelper().showAvator(contentHolder.icon, tag.tag.owner.icon, tag.tag.owner.role, mContext);
		contentHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils
						.nextToHomePageActivity((Activity) mContext, tag.tag.owner.role,
								tag.tag.owner.sid);
			}
		});
		String showName = null;
		// Html.fromHtml renders the "To:" prefix in black followed by the nickname; a null
		// nickname gives empty text.
		if(tag.tag.owner.nickName == null){
			showName = "";
		}else{
			showName = "<font color='black'>To:</font>" + tag.tag.owner.nickName;
		}
		contentHolder.name.setText(Html.fromHtml(showName));
		// If createdTimestamp is not a number, it is logged and the time text is cleared.
		try {
			contentHolder.time.setText(DateTimeUtils
					.getDisplayTime(Long.parseLong(tag.createdTimestamp)));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			contentHolder.time.setText("");
		}
		String text = null ;
		// An allPoured value of "1" adds a prefix; either way the count and tag name are rendered
		// red, e.g. count 3 and name X give 贴了3个X with 3 and X in red.
		if(tag.allPoured != null && tag.allPoured.equals("1")){
			text = "倾其所有，贴了<font color='red'>" + tag.tag.count + "</font>个<font color='red'>" + tag.tag.name +"</font>";
		}else{
			text = "贴了<font color='red'>" + tag.tag.count + "</font>个<font color='red'>" + tag.tag.name +"</font>";
		}
		contentHolder.count.setText(Html.fromHtml(text));
		new ImageDisplayHelper();
		// The image address comes from the tag's icon name mapped through OssNameUtils.bigTag.
		ImageDisplayHelper.showImage(contentHolder.tag, OssNameUtils.bigTag(tag.tag.icon),
				mContext);
		return convertView;
	}
	
	/**
	 * Cached child views of a user row, stored in the row's tag.
	 */
	static class IdolViewHolder {
		LinearLayout ll_kanhao_homepage;
		TMHeaderView icon;
		TextView name;
		TextView time;
		TextView signature;
		TextView strengthValue;
	}
	
	/**
	 * Cached child views of a tag row, stored in the row's tag.
	 */
	static class TagViewHolder {
		TMHeaderView icon;
		TextView name;
		TextView time;
		TextView count;
		ImageView tag;
	}

	/**
	 * Stops the registered holder once and forgets it, so repeated calls do nothing until a new
	 * holder is added.
	 */
	@Override
	public void stopAllVideo() {
		if (holder != null) {
			holder.stopVideoView();
			holder = null;
		}
	}

	@Override
	public void addCurrentVideoView(ContentViewHolder holder) {
		// Replaces any earlier holder without stopping it; call stopAllVideo first if the earlier
		// video must stop.
		this.holder = holder;
	}
}
