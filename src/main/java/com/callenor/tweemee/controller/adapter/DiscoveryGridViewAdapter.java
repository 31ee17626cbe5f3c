package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;

/**
 * Fills a grid of user cells, each showing an avatar, a nickname and a strength value taken from a
 * list of UserInfo. getView reuses recycled cells through a ViewHolder stored as the view tag, so
 * findViewById runs only when a cell is first inflated. The list is read on every call, so it must
 * be non-null.
 */
public class DiscoveryGridViewAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<UserInfo> hotMeeLists;
	
	private View viewPager;
	
	public DiscoveryGridViewAdapter(Context mContext,
			ArrayList<UserInfo> hotMeeLists) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.hotMeeLists=hotMeeLists;
	}

	@Override
	public int getCount() {
		// Throws if the list passed to the constructor was null; no empty fallback is given.
		return hotMeeLists.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return hotMeeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		// First use of a cell: inflate it, look up its children once and keep them in the tag for
		// later reuse.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_discovery_grid_adapter, null);
			viewholder=new ViewHolder();
			viewholder.hiv_discovery=(TMHeaderView) convertView.findViewById(R.id.hiv_discovery);
			viewholder.tv_discovery_grid_name=(TextView) convertView.findViewById(R.id.tv_discovery_grid_name);
			viewholder.tv_discovery_grid_shili=(TextView) convertView.findViewById(R.id.tv_discovery_grid_shili);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled cell still holds the previous
		// user's data.
		UserInfo userinfo=hotMeeLists.get(position);
		
		ImageDisplayHelper displayHelper = new ImageDisplayHelper();
		// The helper receives both icon and role, so the avatar display can depend on the user's
		// role.
		displayHelper.showAvator(viewholder.hiv_discovery, userinfo.icon, userinfo.role, mContext);
		
		viewholder.tv_discovery_grid_name.setText(userinfo.nickName);
		viewholder.tv_discovery_grid_shili.setText(userinfo.strengthValue);
		return convertView;
	}

	/**
	 * Caches the three child views of a cell.
	 */
	static class ViewHolder{
		TMHeaderView hiv_discovery;
		TextView tv_discovery_grid_name;
		TextView tv_discovery_grid_shili;
	}
}
