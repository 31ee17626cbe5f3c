/*
 * Feeds a PinnedSectionListView with a failed roll call result: row 0 is a fixed background image,
 * row 1 is a tab that stays pinned, and each later row shows one PkTaskUser with rank, avatar,
 * nickname and vote count. getItemViewType assigns types by position and getView dispatches on
 * them. getCount and getItem share the same offset of 2 for the two fixed rows.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.PinnedSectionListView;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

/**
 * 点名会结果页面的adapter
 *
 */
public class RollCallResultFailedAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	
	private Context activity;
	private Resources resources;
	/**
	 * Kept by reference; a null or empty list leaves only the two fixed rows.
	 */
	private List<PkTaskUser> pkTaskUserList;
	private LayoutInflater mInflater;
	
	
	public static final int ITEM_TYPE_BG = 0;
	public static final int ITEM_TYPE_TAB = 1;
	public static final int ITEM_TYPE_CONTENT= 2;
	
	public RollCallResultFailedAdapter(Activity ctx,List<PkTaskUser> pkTaskUserList){
		this.pkTaskUserList = pkTaskUserList;
		mInflater = LayoutInflater.from(ctx);
		this.activity = ctx;
		this.resources = ctx.getResources();
	}
	
	
	@Override
	public int getCount() {
		
		// A null or empty list gives 2 rows; 4 users give 6.
		if (ViewModelUtiles.isListHasData(pkTaskUserList)) {
			return pkTaskUserList.size() + 2 ;
		}else {
			return 2;
		}
	}

	@Override
	public Object getItem(int position) {
		// Position p maps to pkTaskUserList.get(p - 2); the fixed rows return null.
		if(getItemViewType(position) == ITEM_TYPE_CONTENT && ViewModelUtiles.isListHasData(pkTaskUserList)) {
			return pkTaskUserList.get(position-2);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		switch (type) {
		case ITEM_TYPE_BG:
			convertView = getTaskDetailView(position,convertView);
			break;
		case ITEM_TYPE_TAB:
			convertView = getTabItem(position,convertView);
			break;
		case ITEM_TYPE_CONTENT:
			convertView = getContentItem(position,convertView);
			break;
		
		default:
			break;
		}
		
		return convertView;
	}
	
	
	
	/**
	 * 放置一张背景图片
	 * */
	private View getTaskDetailView(int position,View convertView) {
		// Inflated fresh on each call; the row binds no data, so convertView is not reused.
		View view = mInflater.inflate(R.layout.item_result_failed_bg,null);
		
		return view;
	}

	/**
	 * 放置一个具备粘性的tab
	 * */
	private View getTabItem(int position,View convertView){
		
		View view = mInflater.inflate(R.layout.item_result_failed_tab,null);
		
		return view;
	}
	
	private View getContentItem(int position,View convertView){
		
		PlayerViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new PlayerViewHolder();
			convertView = mInflater.inflate(R.layout.item_result_failed_content, null);
			viewHolder.no = (TextView) convertView.findViewById(R.id.no);
			viewHolder.voteeIcon = (TMHeaderView) convertView.findViewById(R.id.votee_icon);
			viewHolder.votee_nickname = (TextView) convertView.findViewById(R.id.votee_nickname);
			viewHolder.count_votes = (TextView) convertView.findViewById(R.id.count_votes);
			viewHolder.ll_backgroound = (LinearLayout) convertView.findViewById(R.id.ll_backgroound);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (PlayerViewHolder) convertView.getTag();
		}
		
		PkTaskUser data = null;
		// Not null here, because content positions exist only when getCount found data in the
		// list.
		data = (PkTaskUser) getItem(position);
		
		// The stripe follows the list position, so the first user at position 2 is white and the
		// next is gray_100.
		if (position%2==0) {
			viewHolder.ll_backgroound.setBackgroundColor(resources.getColor(R.color.white));
		}else {
			viewHolder.ll_backgroound.setBackgroundColor(resources.getColor(R.color.gray_100));
		}
		viewHolder.no.setText(data.finalRank);
		new ImageDisplayHelper().showAvator(viewHolder.voteeIcon, 
				data.userIcon, data.userRole, activity);
		
		viewHolder.votee_nickname.setText(data.userNickName);
		viewHolder.count_votes.setText(data.countVotes);
		
		return convertView;
	}
	
	
	
	//获取Item定义的类型（背景，tab，内容）
	@Override
	public int getItemViewType(int position) {
		int type = ITEM_TYPE_CONTENT;
		
		if (position == 0) {
			type = ITEM_TYPE_BG;
		}else if (position == 1) {
			type = ITEM_TYPE_TAB;
		}
		
		return type;
	}


	static class PlayerViewHolder {
		TextView no;
		TMHeaderView voteeIcon;
		TextView votee_nickname;
		TextView count_votes;
		LinearLayout ll_backgroound;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the three types 0 to 2 that getItemViewType returns.
		return 3;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// getItemViewType(1) is ITEM_TYPE_TAB, so only the tab row sticks to the top while
		// scrolling.
		return viewType == getItemViewType(1);
	}

}
