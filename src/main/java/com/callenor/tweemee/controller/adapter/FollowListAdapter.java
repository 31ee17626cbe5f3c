/*
 * Feeds a ListView with three kinds of rows. Position 0 always shows the pager view passed in by
 * the caller. The positions after it show entries of the caller's content list through recycled
 * ContentViewHolders. While setHaveNoMoreContent(true) is in effect, one extra trailing row shows
 * an animated end-of-list layout. The adapter is also the holders' VideoViewListener: it remembers
 * the latest holder that registers through addCurrentVideoView so that stopAllVideo can stop it.
 * The flag set by showLikeButton is applied to each content row as it is bound.
 */
package com.callenor.tweemee.controller.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;

import java.util.ArrayList;

public class FollowListAdapter extends BaseAdapter implements ContentViewHolder.VideoViewListener, NoMoreContentJiisanAdapter {

    public static final int ITEM_TYPE_AD = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_NO_MORE_CONTENT = 2;

    /**
     * The caller's own list, read on every call. A content index is the position minus AD_COUNT.
     */
    private ArrayList<Content> mContentList;
    private View viewPager;
    private ContentViewHolder.OnContentItemListener listener;
    private HitTagListenner hitTagListenner;
    private Activity mContext;

    private int AD_COUNT = 1;
    private final int POSITION_AD = 0;
    /**
     * Only the latest holder registered through addCurrentVideoView is kept. A new registration
     * replaces the old one without stopping it.
     */
    private ContentViewHolder holder;
    private boolean haveNoMoreContent = false;
    private boolean isShowLikeButton = false;

    public FollowListAdapter(ArrayList<Content> contentList, Activity context, View viewPager,
                             ContentViewHolder.OnContentItemListener listener, HitTagListenner hitTagListenner) {
        mContext = context;
        this.viewPager = viewPager;
        mContentList = contentList;
        this.listener = listener;
        this.hitTagListenner = hitTagListenner;
    }

    @Override
    public void setHaveNoMoreContent(boolean have) {
        haveNoMoreContent = have;
    }

    @Override
    public int getCount() {

        // Example: 5 contents with the end flag set give 5 + 1 + 1 = 7 positions. Position 0 is
        // the pager, 1 to 5 are contents 0 to 4, and 6 is the end row.
        int count =  mContentList.size() + AD_COUNT;
        if (haveNoMoreContent) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The pager slot returns a fixed marker string and positions past the content return null,
        // so only content positions may be cast to Content.
        Object o = null;

        if (position == POSITION_AD) {
            o = "我是广告我是广告";
        }
        else if ((position - AD_COUNT) < mContentList.size()) {
            o = mContentList.get(position - AD_COUNT);
        }
        else if (haveNoMoreContent) {
            o = null;
        }
        return o;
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

        if (position == POSITION_AD) {
            return ITEM_TYPE_AD;
        }
        else if (haveNoMoreContent && position == getCount()-1) {
            return ITEM_TYPE_NO_MORE_CONTENT;
        }
        else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Type values 0 to 2 stay below getViewTypeCount, as the ListView recycler requires.
        // Recycled views come back only to rows of the same type.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_AD:
                // One shared view instance is returned for the pager slot and is never rebound.
                convertView = viewPager;
                break;

            case ITEM_TYPE_CONTENT:
                Content content = (Content) getItem(position);
                ContentViewHolder contentHolder;
                // A new holder tags its view with itself so that recycled views of this type map
                // back to their holder. This relies on getContentItem returning that tagged view.
                if (convertView == null) {
                    contentHolder = new ContentViewHolder(mContext, listener, this, hitTagListenner);
                    contentHolder.getView().setTag(contentHolder);
                }
                else {
                    contentHolder = (ContentViewHolder) convertView.getTag();
                }

                convertView = contentHolder.getContentItem(position, content);
                // Applied on every bind so that a recycled row picks up the current flag.
                contentHolder.showLike(isShowLikeButton);
                break;

            case ITEM_TYPE_NO_MORE_CONTENT:
                // Inflated anew on each call, ignoring convertView. The papa image in this layout
                // must carry an AnimationDrawable or the cast fails.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grandpa_says_no_more_content, null);
                ImageView papa = (ImageView) convertView.findViewById(R.id.papa);
                AnimationDrawable anim = (AnimationDrawable) papa.getDrawable();
                anim.start();
                break;

            default:
                break;
        }

        return convertView;
    }

    @Override
    public void stopAllVideo() {
        // Stops only the last registered holder, then forgets it, so a second call does nothing.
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
     * Only affects later getView calls. Rows already on screen keep their state until they are
     * rebound.
     */
    public void showLikeButton(boolean IsShowLikeButton) {
        isShowLikeButton = IsShowLikeButton;
    }

}
