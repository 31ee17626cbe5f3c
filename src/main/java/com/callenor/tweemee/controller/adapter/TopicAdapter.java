/*
 * Feeds a ListView with topic rows and, when the no-more-content flag is set, one extra footer row
 * at the end that shows an animated image. getCount, getItemViewType and getItem all read that
 * same flag, so the ListView has to be told the data changed (for example with
 * notifyDataSetChanged) before the footer appears or disappears. Topic rows reuse recycled views
 * through a ViewHolder stored as the view tag. They rebuild their catalog labels on every bind.
 * The layout params and text color are built once in the constructor and shared by every generated
 * label.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

import java.util.List;

public class TopicAdapter extends BaseAdapter implements NoMoreContentJiisanAdapter {

    /**
     * View-type ids must stay within 0..getViewTypeCount()-1, which is 0..1 here, because ListView
     * uses them to index its recycle bins.
     */
    private static final int ITEM_TYPE_NO_MORE_CONTENT = 0;
    private static final int ITEM_TYPE_TOPIC = 1;

    private LayoutInflater mInflater;
    private List<Topic> allTopicList;
    private Context context;

    /**
     * Label color is resolved once from R.color.gray_6, so a bind never repeats the resource
     * lookup.
     */
    private int color ;
    /**
     * When true, one footer row is appended after the last topic.
     */
    private boolean haveNoMoreContent;

    /**
     * Shared by every catalog TextView. It carries a 5dp left margin, converted to pixels, that
     * spaces the labels apart.
     */
    private LinearLayout.LayoutParams lpTextView;
    /**
     * Wrap-content params shared by every tag icon added to a row.
     */
    private LinearLayout.LayoutParams lp;

    @Override
    public void setHaveNoMoreContent(boolean have) {
        haveNoMoreContent = have;
    }


    public TopicAdapter(Context context, List<Topic> allTopicList) {
        this.allTopicList = allTopicList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        color =  context.getResources().getColor(R.color.gray_6);

        lpTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTextView.leftMargin = ScreenDensityUtils.dip2px(context, 5);

        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Topic count plus one when the footer is on. For example, 10 topics with the flag set gives
     * 11 rows.
     */
    @Override
    public int getCount() {
        int count = allTopicList.size();

        if (haveNoMoreContent) {
            count++;
        }

        return count;
    }

    /**
     * Returns null for the footer position, which lies past the end of the list. For example, with
     * 10 topics, position 10 yields null.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;

        if (position < allTopicList.size()) {
            item = allTopicList.get(position);
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only the last row is the footer, and only while the flag is set. With 10 topics plus the
     * footer, position 10 is the footer and positions 0..9 are topics.
     */
    @Override
    public int getItemViewType(int real_position) {
        int item_type;
        if (haveNoMoreContent && real_position == getCount() - 1) {
            item_type = ITEM_TYPE_NO_MORE_CONTENT;
        } else {
            item_type = ITEM_TYPE_TOPIC;
        }

        return item_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewHolder viewHolder;

        switch (itemViewType) {
            case ITEM_TYPE_NO_MORE_CONTENT:
                // The footer is inflated fresh on every call and convertView is ignored. Its image
                // drawable is cast to AnimationDrawable, so the papa image in that layout must use
                // an animation drawable.
                convertView = LayoutInflater.from(context).inflate(R.layout.grandpa_says_no_more_content, null);
                ImageView papa = (ImageView) convertView.findViewById(R.id.papa);
                AnimationDrawable anim = (AnimationDrawable) papa.getDrawable();
                anim.start();
                break;
            case ITEM_TYPE_TOPIC:
                // A new row looks up its child views once and caches them as the tag. Recycled
                // rows read them back from the tag instead.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_discovery_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_topic_title = (TextView) convertView
                            .findViewById(R.id.tv_topic_title);
                    viewHolder.ic_right_arrow_dis = (ImageView) convertView
                            .findViewById(R.id.ic_right_arrow_dis);
                    viewHolder.tv_topic_join_number = (TextView) convertView
                            .findViewById(R.id.tv_topic_join_number);
                    viewHolder.ic_right_hot_icon = (ImageView) convertView
                            .findViewById(R.id.ic_right_hot_icon);
                    viewHolder.ll_to_add_view_topic = (LinearLayout) convertView
                            .findViewById(R.id.ll_to_add_view_topic);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Positions that reach here are below allTopicList.size(), because only the footer
                // sits past the list.
                Topic bean = allTopicList.get(position);

                // The hot icon shows only when hotted is exactly "1". Otherwise it is set back to
                // GONE, because a recycled row may still show the previous topic's icon.
                if (bean.hotted.equals("1")) {
                    viewHolder.ic_right_hot_icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ic_right_hot_icon.setVisibility(View.GONE);
                }
                viewHolder.tv_topic_title
                        .setText(bean.name == null ? "" : "#" + bean.name + "#");
                // A null total shows "0". Otherwise the count is followed by a fixed suffix label.
                viewHolder.tv_topic_join_number
                        .setText(bean.totalContent == null ? "0" : "" + bean.totalContent
                                + "参与");
                viewHolder.ic_right_arrow_dis.setVisibility(View.GONE);

                // A recycled row still holds the labels of the topic it showed before, so the
                // container is emptied before new labels are added.
                viewHolder.ll_to_add_view_topic.removeAllViews();
                // A topic that applies to every catalog gets one fixed label instead of one label
                // per catalog.
                if (bean.fitToAllCatalogs.equals("1")) {
                    viewHolder.ll_to_add_view_topic.setVisibility(View.VISIBLE);
                    TextView textView = new TextView(context);
                    textView.setText("【全部】");
                    viewHolder.ll_to_add_view_topic.addView(textView);
                } else {
                    // Otherwise a single tag icon comes first, then one 13sp gray label per
                    // catalog, each wrapped in brackets. A topic with no catalogs hides the
                    // container.
                    if (ViewModelUtiles.isListHasData(bean.tagCatalogs)) {
                        viewHolder.ll_to_add_view_topic.setVisibility(View.VISIBLE);
                        TextView[] textView = new TextView[bean.tagCatalogs.size()];
                        ImageView immageView = new ImageView(context);
                        immageView.setLayoutParams(lp);
                        immageView.setImageResource(R.drawable.ic_discovery_tag);
                        viewHolder.ll_to_add_view_topic.addView(immageView);
                        for (int i = 0; i < bean.tagCatalogs.size(); i++) {
                            textView[i] = new TextView(context);
                            textView[i].setTextSize(13);
                            textView[i].setLayoutParams(lpTextView);
                            textView[i].setTextColor(color);
                            textView[i].setText("【" + bean.tagCatalogs.get(i).name
                                    + "】");
                            viewHolder.ll_to_add_view_topic.addView(textView[i]);
                        }
                    } else {
                        viewHolder.ll_to_add_view_topic.setVisibility(View.GONE);
                    }

                }
                break;
        }

        return convertView;
    }

    /**
     * Caches a topic row's child views, so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        TextView tv_topic_title;
        ImageView ic_right_arrow_dis;
        TextView tv_topic_join_number;
        ImageView ic_right_hot_icon;
        LinearLayout ll_to_add_view_topic;
    }
}
