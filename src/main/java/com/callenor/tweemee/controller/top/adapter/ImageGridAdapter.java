/*
 * Lays out a ranked user grid that can have three extra kinds of cells: blank header spacers sized
 * to the banner height, content cells showing avatar, rank, name and strength, and footer cells.
 * When the "view more" button is shown, content is padded with empty content cells to a multiple
 * of three and followed by three footer cells, with the middle one labelled "查看更多". getCount works
 * out the padding and stores it in spacingCount, which getItemViewType and getView then read, so
 * the count must be taken before any views are built. The role passed in picks the strength icon
 * and crown image used for every cell.
 */
package com.callenor.tweemee.controller.top.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
	/**
	 * Role code; "M" and "T" pick different icon sets, and any other non-empty value leaves the
	 * layout icons unchanged.
	 */
	private String mRole;

static class ViewHolder {
	     ImageView heardImageView;
	     public View ll_text;
	     ImageView crown;
	    TextView strength;
	    TextView name;
	}

	private final int ITEM_VIEW_TYPE_CONTENT = 0;
	private final int ITEM_VIEW_TYPE_FOOTER = 1;
	private final int ITEM_VIEW_TYPE_HEADER = 2;
	private AbsListView.LayoutParams mImageViewLayoutParams;
	/**
	 * Target cell height; zero until setItemHeight is called, when the shared layout params still
	 * use MATCH_PARENT.
	 */
	private int mItemHeight = 0;
	private final Context mContext;
	private ArrayList<UserInfo> mList;
	private int mNumColumns;
	
	//最后显示查看更多的一栏需要设置的高度
	private int footerHeight = 100;
	//排行榜的条目数
	private int listcount = 28;
	//顶部需要多少个空白条目（ banner 正好占据3个条目的高度）
	private int headerSpacingCount = 0;
	//列表底部需显示留白和查看更多占据三个条目（一个查看更多，两个留白）
	private int footerSpaceCount = 3;
	//列表底部需要多少个空白条目
	private int spacingCount;
	//是否显示查看更多按钮
	private boolean showMoreButton = false;
	//是否有 banner
	private boolean havaBanner = true;

	public ImageGridAdapter(Context context,ArrayList<UserInfo> userListData,String role) {
		super();
		mContext = context;
		mImageViewLayoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.mList = userListData;
		mRole = role;
	}

	@Override
	public int getCount() {
		int listSize = 0;
		if(mList == null || mList.size() == 0){
			return 0;
		}
		if (mList != null) {
			// listcount is overwritten with the real list size here, so its starting value of 28
			// is only used before the first count.
			listcount = mList.size();
		}
		
		if(showMoreButton){
			// Pads the content to a multiple of three; for example, 28 users give 28 % 3 = 1 and
			// so 2 empty cells, while a remainder of 0 would give 3, which is set back to 0.
			spacingCount = footerSpaceCount-(listcount % footerSpaceCount);
			if(spacingCount == 3){
				spacingCount = 0;
			}
			// With a banner and the button, 28 users give 28 + 2 + 3 + 3 = 36 cells.
			listSize = listcount+spacingCount +footerSpaceCount+headerSpacingCount;
		}else{
			listSize = listcount+headerSpacingCount;
		}
		return listSize;
	}

	@Override
	public UserInfo getItem(int position) {
		// Header spacer positions come before the first user, so they are taken off to index the
		// list.
		int realPositon = position - headerSpacingCount;
		if(mList != null && realPositon < mList.size()){
			return mList.get(realPositon);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type = ITEM_VIEW_TYPE_CONTENT;
		if(position < headerSpacingCount){
			type = ITEM_VIEW_TYPE_HEADER;
		}else if(position >= listcount+ headerSpacingCount){
			if(position >= listcount + spacingCount+ headerSpacingCount){
				type = ITEM_VIEW_TYPE_FOOTER;
			}
		}
		return type;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		
		switch (getItemViewType(position)) {
			case ITEM_VIEW_TYPE_CONTENT:
				final ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_top, null);
					viewHolder.heardImageView = (ImageView) convertView.findViewById(R.id.header_img);
					viewHolder.ll_text = convertView.findViewById(R.id.ll_text);
					viewHolder.crown = (ImageView) convertView.findViewById(R.id.crown);
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
					viewHolder.strength = (TextView) convertView.findViewById(R.id.strength);
					// The role icons are set only when a cell is first inflated, so recycled cells
					// keep the icons of this adapter's role.
					if(!TextUtils.isEmpty(mRole)){
						Drawable img_off = null;
						if(mRole.equals("M")){
							img_off = mContext.getResources().getDrawable(R.drawable.icon_strength_mee);
							viewHolder.crown.setImageResource(R.drawable.ic_crown_yellow);
						}else if(mRole.equals("T")){
							img_off = mContext.getResources().getDrawable(R.drawable.icon_strength_twee);
							viewHolder.crown.setImageResource(R.drawable.icon_pk_twee);
						}
						if(img_off != null){
							img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
							viewHolder.strength.setCompoundDrawables(img_off,null,null, null);
						}
					}
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Check the height matches our calculated column width
				if (convertView.getLayoutParams() == null || convertView.getLayoutParams().height != mItemHeight) {
					convertView.setLayoutParams(mImageViewLayoutParams);
					convertView.setPadding(1,0,1, 0);
				}
				
				// Padding positions past the last user reuse a content cell with everything
				// hidden.
				if (position >= listcount + headerSpacingCount) {
					viewHolder.crown.setVisibility(View.GONE);
					viewHolder.ll_text.setVisibility(View.GONE);
					viewHolder.heardImageView.setVisibility(View.GONE);
					viewHolder.name.setText("");
					viewHolder.strength.setText("");
							
				} else {
					// The first three ranked users get the crown.
					if (position < (headerSpacingCount+3)) { // 0,1,2 topviews
						viewHolder.crown.setVisibility(View.VISIBLE);
					} else {
						viewHolder.crown.setVisibility(View.GONE);
					}
					UserInfo userInfo = getItem(position);
					viewHolder.ll_text.setVisibility(View.VISIBLE);
					viewHolder.heardImageView.setVisibility(View.VISIBLE);
					// The rank shown is 1-based after the header spacers; with a banner, position
					// 3 is shown as "1.".
					viewHolder.name.setText(userInfo.nickName ==null?"":(position + 1- headerSpacingCount)+"."+userInfo.nickName);
					viewHolder.strength.setText(userInfo.strengthValue ==null?"":" "+userInfo.strengthValue);
					new ImageDisplayHelper().showAvator(viewHolder.heardImageView, userInfo.icon, userInfo.role, mContext);
				}
				
				break;
			case ITEM_VIEW_TYPE_FOOTER:
				if(convertView == null){
					convertView = new TextView(mContext);
					convertView.setBackgroundResource(R.color.red_11);	
					((TextView) convertView).setTextColor(mContext.getResources().getColor(android.R.color.white));
					((TextView) convertView).setGravity(Gravity.CENTER);
					((TextView) convertView).setTextSize(15);
					((TextView) convertView).setPadding(0, -2, 0, 2);
				}
				// Among the three footer positions, only the middle one gets the label; for
				// example, 28 users with a banner put it at 28 + 2 + 1 + 3 = 34.
				if(position == listcount + spacingCount +1+headerSpacingCount){
					((TextView) convertView).setText("查看更多");
				}else{
					((TextView) convertView).setText("");
				}
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
				convertView.setLayoutParams(param);
				break;
			case ITEM_VIEW_TYPE_HEADER :
				// Header spacers are never reused, and each one is a blank view as tall as the
				// banner.
				convertView = new View(mContext);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,TopFragmentAdapter.bannerH);
				convertView.setLayoutParams(params);
				break;
			default:
				break;
		}
		return convertView;
	}

	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		// New params are built so that getView sees the changed height and resizes existing cells
		// on the refresh.
		mImageViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
		notifyDataSetChanged();
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}

	public void setShowMoreButton(boolean showMore) {
		showMoreButton = showMore;
	}
	/**
	 * With a banner, three spacer cells are added before the users, which with three columns fill
	 * one row of banner height.
	 */
	public void setHaveBanner(boolean haveBanner) {
		havaBanner = haveBanner;
		if(havaBanner){
			headerSpacingCount = 3;
		}else{
			headerSpacingCount = 0;
		}
		notifyDataSetChanged();
	}
}
