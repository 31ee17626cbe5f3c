/*
 * Lists comments with a preview of the content each comment was made on, plus the commenter's
 * avatar, name, time and comment text. A "new" marker appears on the first newCommentCount rows.
 * Clicks are passed on by row position to the OnCommentsClickListener: the preview goes to
 * goContentDetail and the avatar goes to goUserHomepage. The hosting code resolves what the
 * position refers to. setNewCommentCount only stores the count and does not refresh the list, so
 * the markers change on rows bound after it is called.
 */
package com.callenor.tweemee.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;

public class CommentsMeListAdapter extends BaseAdapter {

    private ArrayList<Comment> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnCommentsClickListener onCommentsClickListener;
    /**
     * Rows at positions below this value count as new. Zero means no row is marked.
     */
    private int newCommentCount = 0;

    public CommentsMeListAdapter(ArrayList<Comment> mList, OnCommentsClickListener onCommentsClickListener, int newCommentCount, Context context) {
        this.mList = mList;
        mContext = context;
        this.onCommentsClickListener = onCommentsClickListener;
        mInflater = LayoutInflater.from(context);
        this.newCommentCount = newCommentCount;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Comment getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        return mList.size() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Comment comment = getItem(position);

        // Both listeners are created for each bind and capture the final position, so the
        // callbacks get the position being bound now, not the item.
        View.OnClickListener onHomePageclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentsClickListener.goUserHomepage(position);
            }
        };
        View.OnClickListener onDetailclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentsClickListener.goContentDetail(position);
            }
        };
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_comment_mee2, null);
            viewHolder.is_new_comment = (ImageView) convertView.findViewById(R.id.is_new_comment);
            viewHolder.content_picture = (ImageView) convertView.findViewById(R.id.content_picture);
            viewHolder.content_biref = (TextView) convertView.findViewById(R.id.content_biref);
            viewHolder.commenter_icon = (TMHeaderView) convertView.findViewById(R.id.commenter_icon);
            viewHolder.commenter_nick_name = (TextView) convertView.findViewById(R.id.commenter_nick_name);
            viewHolder.createdtime = (TextView) convertView.findViewById(R.id.createdtime);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The preview takes the content picture first, then the video cover picture, and falls
        // back to the text brief. Whichever branch runs hides the other view, so a recycled row
        // shows only one of the two.
        if (comment != null && comment.content != null && !TextUtils.isEmpty(comment.content.picture)) {
            viewHolder.content_picture.setVisibility(View.VISIBLE);
            ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
            imageDisplayHelper.showContentImage(viewHolder.content_picture, comment.content.picture, mContext);
            viewHolder.content_biref.setVisibility(View.GONE);
        } else if (comment.content != null && !TextUtils.isEmpty(comment.content.videoPicture)) {
            viewHolder.content_picture.setVisibility(View.VISIBLE);
            viewHolder.content_biref.setVisibility(View.GONE);
            ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
            imageDisplayHelper.showContentImage(viewHolder.content_picture, comment.content.videoPicture, mContext);
        } else {
            viewHolder.content_picture.setVisibility(View.GONE);
            viewHolder.content_biref.setVisibility(View.VISIBLE);
            // A missing content or missing text shows an empty brief.
            viewHolder.content_biref.setText(comment.content == null || comment.content.content == null ? "" : comment.content.content);
        }
        viewHolder.content_biref.setOnClickListener(onDetailclick);

        viewHolder.content_picture.setOnClickListener(onDetailclick);

        ImageDisplayHelper imageDisplayHelper = new ImageDisplayHelper();
        imageDisplayHelper.showAvator(viewHolder.commenter_icon, comment.commenter.icon, comment.commenter.role, mContext);

        viewHolder.commenter_nick_name.setText(comment.commenter.nickName == null ? "" : comment.commenter.nickName);

        viewHolder.createdtime.setText(comment.createdTimestamp == null ? "" : DateTimeUtils.getDisplayTime(Long.parseLong(comment.createdTimestamp)));

        // Null nickname and comment text are replaced with "" in the Comment object itself.
        // Without this, the string concatenation below would print "null".
        if (comment.commentee.nickName == null) {
            comment.commentee.nickName = "";
        }
        if (comment.comment == null) {
            comment.comment = "";
        }

        String html;
        // Unlike the row in CommentListAdapter, this reply check looks only at a non-empty
        // lastComment.comment. With commentee "Ann" and comment "hi" it builds "回复&nbsp;<font
        // color=\"#e8566d\">Ann</font>:&nbsp;hi".
        if (comment.lastComment != null && comment.lastComment.comment != null && comment.lastComment.comment.length() != 0) {
            html = "回复&nbsp;<font color=\"#e8566d\">" + comment.commentee.nickName + "</font>:&nbsp;" + comment.comment;
        } else {
            html = comment.comment;
        }
        viewHolder.comment.setText(Html.fromHtml(html));


        // For example, with newCommentCount 3 the rows at positions 0, 1 and 2 show the marker.
        // Setting visibility in both branches clears a marker left on a recycled view.
        if (position < newCommentCount) {
            viewHolder.is_new_comment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.is_new_comment.setVisibility(View.GONE);
        }

        viewHolder.commenter_icon.setOnClickListener(onHomePageclick);
        return convertView;
    }

    /**
     * Stores the count only. A later bind picks it up, for example after the caller calls
     * notifyDataSetChanged.
     */
    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    static class ViewHolder {
        ImageView content_picture;
        TextView content_biref;
        TMHeaderView commenter_icon;
        TextView commenter_nick_name;
        TextView createdtime;
        TextView comment;
        public ImageView is_new_comment;
    }

    /**
     * Callbacks receive adapter positions, so the implementer reads the matching Comment from its
     * own list.
     */
    public interface OnCommentsClickListener {
        void goContentDetail(int position);

        void goUserHomepage(int position);
    }
}
