/*
 * Backs a topic detail list. Its first row is a header describing the topic, and the remaining
 * rows are the topic's contents, or a single placeholder row when there are none. getCount,
 * getItemViewType and getItem share one offset: a content's index is its list position minus one.
 * Content rows are drawn by ContentViewHolder, which reports back through the VideoViewListener
 * callbacks. The adapter keeps the last reported holder so that stopAllVideo can stop its video.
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
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter implements ContentViewHolder.VideoViewListener,
        NoMoreContentJiisanAdapter {
    private LayoutInflater mInflater;
    private ArrayList<Content> contentList;
    private Topic topic;
    private Activity mContext;
    private ContentViewHolder.OnContentItemListener listener;
    private HitTagListenner hitTagListenner;

    /**
     * Three types, matching getViewTypeCount; ListView indexes its recycle bins by these ids.
     */
    public static final int ITEM_TYPE_TOPIC = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_SOFA = 2;


    public TopicListAdapter(Topic topic, ArrayList<Content> contentList, Activity context,
                            ContentViewHolder.OnContentItemListener listener, HitTagListenner hitTagListenner) {
        this.mInflater = LayoutInflater.from(context);
        this.contentList = contentList;
        this.topic = topic;
        this.mContext = context;
        this.listener = listener;
        this.hitTagListenner = hitTagListenner;
    }

    /**
     * The header plus either the placeholder or every content. For example, no contents gives 2
     * rows, and 3 contents give 4.
     */
    @Override
    public int getCount() {
        int count;
        if (contentList == null || contentList.size() == 0) {
            count = 2;
        } else {
            count = contentList.size() + 1;
        }
        return count;
    }

    /**
     * Position 0 never yields null: a missing topic is replaced by an empty Topic, so the header
     * binding can read its fields. The placeholder position yields null.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;
        if (position == POSITION_TOPIC) {
            item = topic == null ? new Topic() : topic;
        } else {
            if (getItemViewType(position) == ITEM_TYPE_SOFA) {
                item = null;
            } else {

                if (contentList != null && contentList.size() >= position - 2) {
                    // Shifts past the header row, so position 3 reads contentList index 2.
                    item = contentList.get(position - 1);
                }
            }

        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The header's position, checked by both getItem and getItemViewType.
     */
    private final int POSITION_TOPIC = 0;

    /**
     * Position 1 is the placeholder only when there is no content. Every other non-zero position
     * is a content row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_CONTENT;

        if (position == POSITION_TOPIC) {
            type = ITEM_TYPE_TOPIC;
        } else if (position == 1) {
            if (contentList == null || contentList.size() == 0) {
                type = ITEM_TYPE_SOFA;
            }
        } else {
            type = ITEM_TYPE_CONTENT;
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case ITEM_TYPE_TOPIC:
                // Header data comes from getItem(0), which substitutes an empty Topic when none
                // was given.
                Topic data = (Topic) getItem(0);

                TopicViewHolder topicHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_topic, null);
                    topicHolder = new TopicViewHolder();
                    topicHolder.ad = (ImageView) convertView.findViewById(R.id.img_topic);
                    topicHolder.meeCost = (TextView) convertView.findViewById(R.id.mee_cost);
                    topicHolder.descr = (TextView) convertView.findViewById(R.id.descr);
                    topicHolder.totalContent = (TextView) convertView
                            .findViewById(R.id.total_content);
                    topicHolder.name = (TextView) convertView.findViewById(R.id.name);

                    // The header image height is set once, when the row is first inflated, to
                    // 10/23 of the window width. For example, a width of 1080 gives a height of
                    // 469 pixels.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topicHolder.ad
                            .getLayoutParams();
                    layoutParams.height = (int) (TMApplication.windowWidth * 10 / 23F);
                    topicHolder.ad.setLayoutParams(layoutParams);

                    convertView.setTag(topicHolder);
                } else {
                    topicHolder = (TopicViewHolder) convertView.getTag();
                }
                // An image is requested only when the topic has a non-empty icon path.
                if (!TextUtils.isEmpty(data.icon)) {
                    ImageDisplayHelper helper = new ImageDisplayHelper();
                    helper.showImage(topicHolder.ad, data.icon, mContext);
                }
                topicHolder.meeCost.setText(data.meeCost == null ? "" : data.meeCost);
                topicHolder.descr.setText(data.descr == null ? "" : data.descr);
                topicHolder.totalContent.setText(data.totalContent == null ? "" : data.totalContent);
                // An empty name hides the title view.
                if (TextUtils.isEmpty(data.name)) {
                    topicHolder.name.setVisibility(View.GONE);
                    topicHolder.name.setText("##");
                } else {
                    topicHolder.name.setVisibility(View.VISIBLE);
                    topicHolder.name.setText("#" + data.name + "#");
                }
                break;
            case ITEM_TYPE_CONTENT:

                convertView = getContentItem(position, convertView);

                break;
            case ITEM_TYPE_SOFA:
                // The placeholder is inflated fresh on each call instead of reusing convertView.
                convertView = mInflater.inflate(R.layout.list_item_sofa, null);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * A new ContentViewHolder builds its own view and stores itself as that view's tag, so a
     * recycled convertView leads back to its holder. The view actually returned comes from
     * contentHolder.getContentItem, and like controls are switched on for every bind.
     */
    private View getContentItem(int position, View convertView) {
        Content content = (Content) getItem(position);

        ContentViewHolder contentHolder;

        if (convertView == null) {
            contentHolder = new ContentViewHolder(mContext, listener, this, hitTagListenner);
            contentHolder.getView().setTag(contentHolder);
        } else {
            contentHolder = (ContentViewHolder) convertView.getTag();
        }

        convertView = contentHolder.getContentItem(position, content);

        contentHolder.showLike(true);

        return convertView;
    }

    /**
     * The holder that last reported a video through addCurrentVideoView. It is cleared once that
     * video is stopped.
     */
    private ContentViewHolder holder;

    /**
     * Stops only the one registered holder and clears the reference, so a second call does
     * nothing.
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
        this.holder = holder;
    }

    /**
     * Cached child views of the header row.
     */
    static class TopicViewHolder {
        ImageView ad;
        TextView meeCost;
        TextView descr;
        TextView totalContent;
        TextView name;
    }

    @Override
    public void setHaveNoMoreContent(boolean haveNoMoreContent) {

    }


}
