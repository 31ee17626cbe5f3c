/*
 * Shows a list of MySelfTagDetailItem entries, each with the marker's avatar and nickname, the hit
 * count, the creation time and a preview of the tagged content. An unread total passed to
 * setNoReadCount is walked against the items' counts in getRedColor to find index, the last
 * position fully covered by unread hits. getView paints rows up to that index in red with a new
 * badge. notifyDataSetChanged recomputes index before redrawing, so both list changes and count
 * changes keep the highlight in step. Taps open either the content detail or the marker's home
 * page through ActivityUtils.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.models.MySelfTagDetailItem;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class TagMeDetailAdapter extends BaseAdapter {
	private Activity context ;
	private List<MySelfTagDetailItem> lists;
	private LayoutInflater myInflater;
	/**
	 * Unread tag hits to spread over the leading rows; it stays zero until setNoReadCount is
	 * called.
	 */
	private int newTagCount;
	/**
	 * Last position counted as unread, or -1 for none; only getRedColor writes it.
	 */
	private int index = -1;
	public TagMeDetailAdapter(Activity context, List<MySelfTagDetailItem> lists) {
		this.context = context;
		this.lists = lists;
		myInflater = LayoutInflater.from(context);

	}
	/**
	 * Recomputes index but does not redraw; rows change colour on their next bind or on
	 * notifyDataSetChanged.
	 */
	public void setNoReadCount(int count){
		newTagCount = count;
		getRedColor();
	}
	// 累计各项的打标数，找出未读打标覆盖到的最后一项
	public void getRedColor(){
		// d is the running sum of countTagHitted, and each item whose addition keeps d at or below
		// newTagCount extends index. Counts of 2, 3 and 4 with 6 unread give sums of 2, 5 and 9,
		// so index ends at 1. With 0 unread, a positive first count leaves index at -1, while
		// items with a zero count still advance it.
		int d = 0;
		// Reset first so a shorter list or a smaller count cannot leave an index from the previous
		// pass.
		index = -1;
		for (int i = 0; i < lists.size(); i++) {
			int dd = Integer.valueOf(lists.get(i).countTagHitted);
			d += dd;
			// The break comes before the assignment, so the item that pushes the sum past the
			// unread total is not marked.
			if(d > newTagCount){
				break;
			}
			index = i;
		}
	}
	@Override
	public int getCount() {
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
		// Final so the click listeners created below capture this position's item.
		final MySelfTagDetailItem mySelfTagDetailItem = lists.get(position);
		ViewHoder hoder;
		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.item_tag_me_detail_adapter, null);
			hoder = new ViewHoder();
			hoder.tag_maker_image= (TMHeaderView) convertView
					.findViewById(R.id.tag_maker_image);
			hoder.tag_maker_image_new =(ImageView) convertView
					.findViewById(R.id.tag_maker_image_new);
			hoder.adapter_tag_me_detail_my_content = (TextView) convertView
					.findViewById(R.id.adapter_tag_me_detail_my_content);
			hoder.adapter_tag_me_count_hitted = (TextView) convertView
					.findViewById(R.id.adapter_tag_me_count_hitted);
			hoder.adapter_tag_me_detail_content_pic = (ImageView) convertView
					.findViewById(R.id.adapter_tag_me_detail_content_pic);
			hoder.adapter_tag_me_detail_maker_time = (TextView) convertView
					.findViewById(R.id.adapter_tag_me_detail_maker_time);
			hoder.adapter_tag_me_click_content = (RelativeLayout) convertView
					.findViewById(R.id.adapter_tag_me_click_content);
			hoder.adapter_tag_me_detail_maker_name= (TextView) convertView
					.findViewById(R.id.adapter_tag_me_detail_maker_name);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Listeners are set on every bind, replacing the ones left from the item this view showed
		// before.
		hoder.adapter_tag_me_click_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtils.nextToContentDetail(context, mySelfTagDetailItem.content.sid, null, null);
			}
		});
		// The avatar is drawn with the current role from TMUserCenter, while the avatar tap below
		// navigates with marker.role.
		new ImageDisplayHelper().showAvator(hoder.tag_maker_image, mySelfTagDetailItem.marker.icon, TMUserCenter.getInstance().getCurrentRole(), context);

		// Rows 0 through index are the unread ones; with index -1 no row matches and all rows use
		// gray.
		if(position<=index){
			hoder.adapter_tag_me_count_hitted.setTextColor(context.getResources().getColor(R.color.red_1));
			hoder.tag_maker_image_new.setVisibility(View.VISIBLE);
		}else{
			hoder.adapter_tag_me_count_hitted.setTextColor(context.getResources().getColor(R.color.gray_8));
			hoder.tag_maker_image_new.setVisibility(View.GONE);
		}
		// A missing content sid hides the whole preview block, and with it the content tap.
		// Otherwise a picture takes precedence over a video frame, and the text brief shows only
		// when both are empty.
		if(TextUtils.isEmpty(mySelfTagDetailItem.content.sid)){
			hoder.adapter_tag_me_click_content.setVisibility(View.GONE);
		}else{
			hoder.adapter_tag_me_click_content.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mySelfTagDetailItem.content.picture)) {
				hoder.adapter_tag_me_detail_content_pic.setVisibility(View.VISIBLE);
				hoder.adapter_tag_me_detail_my_content.setVisibility(View.GONE);
				new ImageDisplayHelper().showImage(hoder.adapter_tag_me_detail_content_pic, mySelfTagDetailItem.content.picture, context);
			}else if(!TextUtils.isEmpty(mySelfTagDetailItem.content.videoPicture)){
				hoder.adapter_tag_me_detail_content_pic.setVisibility(View.VISIBLE);
				hoder.adapter_tag_me_detail_my_content.setVisibility(View.GONE);
				new ImageDisplayHelper().showImage(hoder.adapter_tag_me_detail_content_pic, mySelfTagDetailItem.content.videoPicture, context);
			}else{
				hoder.adapter_tag_me_detail_content_pic.setVisibility(View.GONE);
				hoder.adapter_tag_me_detail_my_content.setVisibility(View.VISIBLE);
				hoder.adapter_tag_me_detail_my_content.setText(mySelfTagDetailItem.content.contentBrief);
			}
		}
		hoder.tag_maker_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtils.nextToHomePageActivity(context, mySelfTagDetailItem.marker.role, mySelfTagDetailItem.marker.sid);
			}
		});

		hoder.adapter_tag_me_detail_maker_name.setText(mySelfTagDetailItem.marker.nickName);
		hoder.adapter_tag_me_count_hitted.setText("+"+mySelfTagDetailItem.countTagHitted);
		hoder.adapter_tag_me_detail_maker_time.setText(DateTimeUtils.getWholeTime(Long.valueOf(mySelfTagDetailItem.createdDatetime)));
		return convertView;
	}
	/**
	 * Overridden so index is recomputed from the current lists and newTagCount before the rows
	 * redraw.
	 */
	@Override
	public void notifyDataSetChanged() {
		getRedColor();
		super.notifyDataSetChanged();
	}
	static class ViewHoder {
		TMHeaderView tag_maker_image;
		ImageView tag_maker_image_new;
		TextView adapter_tag_me_detail_my_content ,adapter_tag_me_count_hitted;
		ImageView adapter_tag_me_detail_content_pic;
		TextView adapter_tag_me_detail_maker_time ,adapter_tag_me_detail_maker_name;
		RelativeLayout adapter_tag_me_click_content;
	}

}
