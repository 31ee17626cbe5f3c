/*
 * Fills a topic ranking list in which position 0 is an empty spacer as tall as
 * TopFragmentAdapter.bannerH, and each later position i shows topic i - headerSpacingCount.
 * getCount adds the spacer to the topic count. getItemViewType puts the spacer in type 0 and topic
 * rows in type 1. getView builds the spacer fresh on each call. Topic rows are inflated once, then
 * rebound through a ViewHolder kept in the view's tag.
 */
package com.callenor.tweemee.controller.top.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Topic;

import java.util.ArrayList;

public class TopicRankingListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Topic> mList;
    /**
     * 列表顶部为Banner预留的占位行数
     */
    private int headerSpacingCount = 1;

    /**
     * Holds the row's child views, looked up once when the row is inflated and stored as the view
     * tag, so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView name;
        TextView count;
        TextView type;
        ImageView tag;
    }

    public TopicRankingListAdapter(ArrayList<Topic> list, Context context) {
        this.mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list still reports the spacer row, so the banner space always shows; for example,
        // 5 topics give 6 rows.
        return mList == null ? headerSpacingCount : mList.size() + headerSpacingCount;
    }

    @Override
    public Topic getItem(int i) {
        // Turns a list position into a data index by taking off the spacer rows; for example,
        // position 3 reads mList.get(2). Positions past the end of the list return null.
        return mList.size() > i - headerSpacingCount ? mList.get(i - headerSpacingCount) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep separate recycle pools, so a plain spacer View is never passed back
        // as convertView for a topic row, where getTag is cast to ViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case 0: {
                View convertView = new View(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        TopFragmentAdapter.bannerH));
                return convertView;
            }
            case 1:
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    // Inflated with a null parent, which is why the InflateParams lint warning is
                    // suppressed.
                    view = mInflater.inflate(R.layout.list_item_ranking_topic, null);
                    holder.name = (TextView) view.findViewById(R.id.name);
                    holder.count = (TextView) view.findViewById(R.id.count);
                    holder.type = (TextView) view.findViewById(R.id.type);
                    holder.tag = (ImageView) view.findViewById(R.id.tag);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                Topic data = getItem(i);
                // Wraps the name in '#' marks; a null name shows empty text rather than "#null#".
                holder.name.setText(data.name == null ? "" : ("#" + data.name + "#"));
                holder.count.setText(data.totalContent == null ? "" : (data.totalContent + "参与"));

                StringBuilder showTagType = new StringBuilder();
                // Each tag catalog name is put in 【】 and followed by a space; for example,
                // catalogs A and B give "【A】 【B】 ".
                for (int j = 0; j < data.tagCatalogs.size(); j++) {
                    showTagType.append("【").append(data.tagCatalogs.get(j).name).append("】 ");
                }
                holder.type.setText(showTagType);

                // The recommended badge takes priority over the hot badge, and both flags must
                // equal "1". With neither flag, the image is cleared so a recycled row does not
                // keep an old badge.
                if (!TextUtils.isEmpty(data.recommended) && data.recommended.equals("1")) {
                    holder.tag.setImageResource(R.drawable.icon_recommand_rank);
                } else if (!TextUtils.isEmpty(data.hotted) && data.hotted.equals("1")) {
                    holder.tag.setImageResource(R.drawable.icon_hot_rank);
                } else {
                    holder.tag.setImageDrawable(null);
                }
                // Stripes rows by adapter position. Because the spacer holds position 0, the first
                // topic (position 1) gets red_15 and the second gets white. The background is set
                // on every bind so recycled rows are restriped.
                if (i % 2 == 1) {
                    view.setBackgroundResource(R.color.red_15);
                } else {
                    view.setBackgroundResource(android.R.color.white);
                }
                break;
        }
        return view;
    }
}
