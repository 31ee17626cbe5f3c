/*
 * Builds the rows of a discovery list in which the first row is an externally supplied advertising
 * view and the rows after it come from a list of topics. getCount adds one to the topic count to
 * make room for that first row, and getItem and getContentItem subtract one to map a list position
 * back to a topic index. getView picks between the fixed ad view and a content row using
 * getItemViewType. Content rows are inflated fresh on every call and never reuse convertView. Each
 * topic row gets a tag strip whose children are rebuilt from the topic's catalogs.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.ArrayList;

public class DiscoveryAdapter extends BaseAdapter{

	/**
	 * Topic source, indexed as position - 1 because position 0 is the ad row.
	 */
	private ArrayList<Topic> tops;
	private LayoutInflater mInflater;	
	private Context mContext;
	/**
	 * Single ad view returned as-is for position 0, so the same instance is handed back on every
	 * call.
	 */
	private View view;
	public static final int ITEM_TYPE_AD = 0;			
	public static final int ITEM_TYPE_CONTENT = 1;
	/**
	 * Shared by every tag TextView; adds a 5dp left gap between tags, converted to pixels once
	 * here.
	 */
	private LinearLayout.LayoutParams lpTextView;
	private LinearLayout.LayoutParams lp;
	private final int POSITION_AD = 0;
	private boolean showArrow;
	/**
	 * Tag text colour, resolved once in the constructor instead of on every row.
	 */
	private int color;
	public DiscoveryAdapter(ArrayList<Topic> tops, Context context, View view) {
		mInflater = LayoutInflater.from(context);
		this.tops = tops;
		mContext = context;
		this.view=view;
		color=mContext.getResources().getColor(R.color.gray_6);
		lpTextView=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextView.leftMargin=ScreenDensityUtils.dip2px(mContext, 5);
		lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	
	@Override
	public int getCount() {
		// A null list still counts the ad row, so the list is never empty; 3 topics give a count
		// of 4.
		return tops == null ? 1 : tops.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if(position==POSITION_AD){
			// Position 0 has no topic behind it, so a fixed placeholder string is returned.
			return "我是广告我是广告";
		} else {
			if (tops.size()< position - 1 -1) {
				return "followList is null 1";
			} else {
				// Positions 1..n map to topic indexes 0..n-1.
				return tops.get(position - 1);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		return position==0?ITEM_TYPE_AD:ITEM_TYPE_CONTENT;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case ITEM_TYPE_AD:
			// The ad row ignores convertView and always returns the view passed to the
			// constructor.
			return view;
		case ITEM_TYPE_CONTENT:
			return getContentItem(position, convertView);
		}
		return convertView;
	}


	private View getContentItem(int position, View convertView) {
		// The final position gets a fixed hot-topic layout instead of a topic row; with 3 topics
		// that is position 3, so only positions 1 and 2 read from the list.
		if(position==getCount()-1){
			convertView=mInflater.inflate(R.layout.special_item_hot_topic, null);
		}else{
			convertView = mInflater.inflate(R.layout.item_discovery_list, null);
			ImageView ivRightArrow=(ImageView) convertView.findViewById(R.id.ic_right_arrow_dis);
			TextView tv_topic_title=(TextView) convertView.findViewById(R.id.tv_topic_title);
			TextView tv_topic_join_number=(TextView) convertView.findViewById(R.id.tv_topic_join_number);
			LinearLayout ll_to_add_view_topic=(LinearLayout) convertView.findViewById(R.id.ll_to_add_view_topic);
			ImageView ic_right_hot_icon=(ImageView) convertView.findViewById(R.id.ic_right_hot_icon);
			Topic tops123=tops.get(position-1);
			tv_topic_title.setText("#"+tops123.name+"#");
			tv_topic_join_number.setText(tops123.totalContent+"参与");
			// The hot icon is shown only when hotted is exactly "1".
			if(tops123.hotted.equals("1")){
				ic_right_hot_icon.setVisibility(View.VISIBLE);
			}else{
				ic_right_hot_icon.setVisibility(View.GONE);
			}
			
			
			
			// Starts the tag strip empty so that only the tags added below appear.
			ll_to_add_view_topic.removeAllViews();
			// Precedence: the all-catalogs flag wins and shows one label; otherwise a tag icon
			// plus one label per catalog; otherwise the strip is hidden.
			if(tops123.fitToAllCatalogs.equals("1")){
				TextView textView=new TextView(mContext);
				textView.setText("【全部】");
				ll_to_add_view_topic.addView(textView);
			}else if(ViewModelUtiles.isListHasData(tops123.tagCatalogs)){
				ll_to_add_view_topic.setVisibility(View.VISIBLE);
				ImageView iv=new ImageView(mContext);
				iv.setLayoutParams(lp);
				iv.setImageResource(R.drawable.ic_discovery_tag);
				ll_to_add_view_topic.addView(iv);
				TextView [] textView=new TextView [tops123.tagCatalogs.size()];
				for (int i = 0; i < tops123.tagCatalogs.size(); i++) {
					textView[i]=new TextView(mContext);
					textView[i].setTextSize(13);
					textView[i].setLayoutParams(lpTextView);
					textView[i].setTextColor(color);
					textView[i].setText("【"+tops123.tagCatalogs.get(i).name+"】");
					ll_to_add_view_topic.addView(textView[i]);
				}
			}else{
				ll_to_add_view_topic.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
