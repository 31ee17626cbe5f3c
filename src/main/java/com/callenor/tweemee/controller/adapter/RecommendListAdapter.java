/*
 * Supplies ListView rows in the same arrangement as the follow list. The shared pager view sits at
 * position 0 and the content list follows it through recycled ContentViewHolders, with the like
 * control always shown. A static end-of-list row is appended while setHaveNoMoreContent(true) is
 * in effect. As the holders' VideoViewListener, the adapter keeps the one holder most recently
 * registered as playing so that stopAllVideo can halt it.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callenor.tweemee.R;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter implements ContentViewHolder.VideoViewListener, NoMoreContentJiisanAdapter {

    public static final int ITEM_TYPE_AD = 0;
    public static final int ITEM_TYPE_TOPIC = 1;
    public static final int ITEM_TYPE_CONTENT = 2;
    public static final int ITEM_TYPE_NO_MORE_CONTENT = 3;

    /**
     * The caller's list, read live. A content index is the position minus AD_COUNT.
     */
    private ArrayList<Content> mContentList;
    private View viewPager;
    private ContentViewHolder.OnContentItemListener listener;
    private Activity mContext;
    private HitTagListenner hitTagListenner;
    private final int POSITION_AD = 0;
    private int AD_COUNT = 1;
    private ContentViewHolder holder;
    private boolean haveNoMoreContent = false;

    public RecommendListAdapter(ArrayList<Content> contentList, Activity context, View viewPager,
                                ContentViewHolder.OnContentItemListener mListener, HitTagListenner hitTagListenner) {
        mContentList = contentList;
        listener = mListener;
        mContext = context;
        this.viewPager = viewPager;
        this.hitTagListenner = hitTagListenner;
    }

    @Override
    public void setHaveNoMoreContent(boolean have) {
        haveNoMoreContent = have;
    }

    @Override
    public int getCount() {

        // Example: 3 contents with the flag set give 5 positions. Contents sit at positions 1 to
        // 3, and position 4 is the end row.
        int count = mContentList.size() + AD_COUNT;
        if (haveNoMoreContent) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        // Positions that are not content return marker strings. getView casts to Content
        // only for ITEM_TYPE_CONTENT rows.
        if (position == POSITION_AD) {
            return "我是广告";
        }
        else if ((position - AD_COUNT) < mContentList.size()) {
            return mContentList.get(position - AD_COUNT);
        }
        else if (haveNoMoreContent) {
            return "蜜爷爷";
        }

        // Reached for a position past the content while the flag is clear, which lies outside
        // getCount.
        return "发生了什么错误";

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // view types go up to ITEM_TYPE_NO_MORE_CONTENT (3)
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == POSITION_AD) {
            return ITEM_TYPE_AD;
        }
        else if (haveNoMoreContent && position == getCount() - 1) {
            return ITEM_TYPE_NO_MORE_CONTENT;
        }
        else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case ITEM_TYPE_AD:
                // The same pager view instance is handed back for position 0 every time.
                convertView = viewPager;
                break;

            case ITEM_TYPE_CONTENT:
                Content content = (Content) getItem(position);
                ContentViewHolder contentHolder;
                // New holders tag their root view with themselves, and recycled content views are
                // mapped back through that tag. This assumes getContentItem returns the tagged
                // view.
                if (convertView == null) {
                    contentHolder = new ContentViewHolder(mContext, listener, this, hitTagListenner);
                    contentHolder.getView().setTag(contentHolder);
                }
                else {
                    contentHolder = (ContentViewHolder) convertView.getTag();
                }

                convertView = contentHolder.getContentItem(position, content);
                // Unlike the follow list, the like control is forced on for every bound row.
                contentHolder.showLike(true);
                break;

            case ITEM_TYPE_NO_MORE_CONTENT:
                // Inflated fresh on each call, without reusing convertView and without starting
                // any animation.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grandpa_says_no_more_content, null);
                break;

            default:
                break;
        }

        return convertView;
    }

    @Override
    public void stopAllVideo() {
        // Stops and forgets the single remembered holder. Later calls do nothing until
        // addCurrentVideoView registers another.
        if (holder != null) {
            holder.stopVideoView();
            holder = null;
        }
    }

    @Override
    public void addCurrentVideoView(ContentViewHolder holder) {
        // Overwrites any earlier holder without stopping its video.
        this.holder = holder;
    }

}
