/*
 * Binds a list of TagHistory rows into recycled list item views, one row per tag, showing its
 * name, hit count and icon image. A second list of Booleans, read by the same position, decides
 * for each row whether the latest-hit count and up to three recent user avatars are shown.
 * setListBoolean swaps that list in, and the new flags take effect the next time the list view
 * calls getView. Each row caches its child views in a ViewHoder stored as the view's tag, and
 * getView resets the visibility of the count and avatar views as it binds, so a reused row does
 * not keep state from its last item.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;
import java.util.List;

public class TagMeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater;
	private List<TagHistory> lists;
	/**
	 * Parallel to lists: entry i gates the latest block of row i, so it needs at least as many
	 * entries as lists wherever that block is reached. The constructor replaces this initial empty
	 * list.
	 */
	private List<Boolean> listsBoolean = new ArrayList<Boolean>();

	public TagMeAdapter(Context context, List<TagHistory> lists,
			List<Boolean> listsBoolean) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.lists = lists;
		this.listsBoolean = listsBoolean;
	}
	/**
	 * Does not call notifyDataSetChanged, so rows already drawn keep their old flags until they
	 * are bound again.
	 */
	public void setListBoolean(List<Boolean> listsBoolean){
		this.listsBoolean = listsBoolean;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return lists != null && lists.size() > 0 ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// A new row inflates the layout once and caches its children in a holder kept as the
		// view's tag. A recycled row reuses that holder, so findViewById runs once per view and
		// not once per bind.
		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.item_tag_me_adapter, null);
			hoder = new ViewHoder();
			hoder.adapter_tag_me_name = (TextView) convertView
					.findViewById(R.id.adapter_tag_me_name);
			hoder.icon_1 = (TMHeaderView) convertView
					.findViewById(R.id.icon_1);
			hoder.icon_2 = (TMHeaderView) convertView
					.findViewById(R.id.icon_2);
			hoder.icon_3 = (TMHeaderView) convertView
					.findViewById(R.id.icon_3);
			hoder.adapter_tag_me_latest_tag_count = (TextView) convertView
					.findViewById(R.id.adapter_tag_me_latest_tag_count);

			hoder.adapter_tag_me_tag_count = (TextView) convertView
					.findViewById(R.id.adapter_tag_me_tag_count);
			hoder.test_my_tag = (ImageView) convertView
					.findViewById(R.id.test_my_tag);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		TagHistory mySelfTag = lists.get(position);
		hoder.adapter_tag_me_name.setText(mySelfTag.tag.name);
		hoder.adapter_tag_me_tag_count.setText(mySelfTag.countTagHitted);
		// The tag icon is loaded from OssNameUtils.bigTag of the tag's icon value on every bind,
		// including recycled rows.
		new ImageDisplayHelper().showImage(hoder.test_my_tag, OssNameUtils.bigTag(mySelfTag.tag.icon), context);
		// The latest block is considered only when the recent-hit count is non-null, non-empty and
		// not "0". For example, "5" passes, while "0" or "" falls to the final else branch.
		if(mySelfTag.countLastestTagHitted !=null && !mySelfTag.countLastestTagHitted.equals("0") && !mySelfTag.countLastestTagHitted.equals("")){
			// With a qualifying count, the row's Boolean flag still decides; a false flag hides
			// the count and all three avatars.
			if(listsBoolean.get(position)){
				hoder.adapter_tag_me_latest_tag_count.setVisibility(View.VISIBLE);
				hoder.adapter_tag_me_latest_tag_count.setText("+ "+mySelfTag.countLastestTagHitted);
				if(mySelfTag.lastest3UsersHitteds !=null){
					// Avatars fill from the right: in each case user 0 goes to icon_3, user 1 to
					// icon_2 and user 2 to icon_1. Unused slots become INVISIBLE, so the layout
					// keeps their space. With 2 users, icon_1 is hidden, icon_3 shows user 0 and
					// icon_2 shows user 1.
					switch (mySelfTag.lastest3UsersHitteds.size()) {
					case 0:
						hoder.icon_1.setVisibility(View.INVISIBLE);
						hoder.icon_2.setVisibility(View.INVISIBLE);
						hoder.icon_3.setVisibility(View.INVISIBLE);
						break;
					case 1:
						hoder.icon_1.setVisibility(View.INVISIBLE);
						hoder.icon_2.setVisibility(View.INVISIBLE);
						hoder.icon_3.setVisibility(View.VISIBLE);
						new ImageDisplayHelper().showAvator(hoder.icon_3, mySelfTag.lastest3UsersHitteds.get(0).icon, mySelfTag.lastest3UsersHitteds.get(0).role, context);
						break;
					case 2:
						hoder.icon_1.setVisibility(View.INVISIBLE);
						hoder.icon_2.setVisibility(View.VISIBLE);
						hoder.icon_3.setVisibility(View.VISIBLE);
						new ImageDisplayHelper().showAvator(hoder.icon_3, mySelfTag.lastest3UsersHitteds.get(0).icon, mySelfTag.lastest3UsersHitteds.get(0).role, context);
						new ImageDisplayHelper().showAvator(hoder.icon_2, mySelfTag.lastest3UsersHitteds.get(1).icon, mySelfTag.lastest3UsersHitteds.get(1).role, context);
						break;
					case 3:
						hoder.icon_1.setVisibility(View.VISIBLE);
						hoder.icon_2.setVisibility(View.VISIBLE);
						hoder.icon_3.setVisibility(View.VISIBLE);
						new ImageDisplayHelper().showAvator(hoder.icon_3, mySelfTag.lastest3UsersHitteds.get(0).icon, mySelfTag.lastest3UsersHitteds.get(0).role, context);
						new ImageDisplayHelper().showAvator(hoder.icon_2, mySelfTag.lastest3UsersHitteds.get(1).icon, mySelfTag.lastest3UsersHitteds.get(1).role, context);
						new ImageDisplayHelper().showAvator(hoder.icon_1, mySelfTag.lastest3UsersHitteds.get(2).icon, mySelfTag.lastest3UsersHitteds.get(2).role, context);
						break;

					// Lists longer than three land here and change neither avatar visibility nor
					// images.
					default:
						break;
					}
				}else{
					// A null user list hides all three avatars while the "+ n" count stays
					// visible.
					hoder.icon_1.setVisibility(View.INVISIBLE);
					hoder.icon_2.setVisibility(View.INVISIBLE);
					hoder.icon_3.setVisibility(View.INVISIBLE);
				}
			}else{
				hoder.adapter_tag_me_latest_tag_count.setVisibility(View.INVISIBLE);
				hoder.icon_1.setVisibility(View.INVISIBLE);
				hoder.icon_2.setVisibility(View.INVISIBLE);
				hoder.icon_3.setVisibility(View.INVISIBLE);
			}

		}else{
			// A missing, empty or "0" count hides the count and the avatars without reading
			// listsBoolean.
			hoder.adapter_tag_me_latest_tag_count.setVisibility(View.INVISIBLE);
			hoder.icon_1.setVisibility(View.INVISIBLE);
			hoder.icon_2.setVisibility(View.INVISIBLE);
			hoder.icon_3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, created on inflation and fetched back through getTag.
	 */
	static class ViewHoder {
		TextView adapter_tag_me_name ,adapter_tag_me_tag_count;
		public TMHeaderView icon_1;
		public TMHeaderView icon_2;
		public TMHeaderView icon_3;
		TextView adapter_tag_me_latest_tag_count;
		ImageView test_my_tag;

	}


}
