/*
 * Backs one list that shows either the comments or the tag history of an item, never both at once.
 * The showWhich field picks the mode. setShowComment and setShowTag flip it and call
 * notifyDataSetChanged, so the list recounts and rebinds from the other list. Every row reports
 * showWhich as its view type, and two types are declared, so recycled comment rows and tag rows
 * stay in separate pools. In both modes a tap on a row's avatar opens that user's homepage, but
 * only comment rows are enabled for row clicks.
 */
package com.callenor.tweemee.controller.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMBaseActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Comment> commentList;
    private List<TagHistory> tagHistoryLists;
    /**
     * These constants are both the possible values of showWhich and the view types handed to the
     * list.
     */
    public static final int ITEM_TYPE_COMMENT = 0;
    public static final int ITEM_TYPE_TAG = 1;
    /**
     * Starts in comment mode.
     */
    private int showWhich = 0;
    private TMBaseActivity mContext;

    public CommentListAdapter(List<Comment> commentList, List<TagHistory> tagHistoryLists, TMBaseActivity context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.commentList = commentList;
        this.tagHistoryLists = tagHistoryLists;
    }


    @Override
    public int getCount() {
        // The count follows the current mode, and a null list in that mode counts as zero rows.
        return showWhich == ITEM_TYPE_COMMENT ?(commentList == null ? 0 : commentList.size()): (tagHistoryLists==null ? 0:tagHistoryLists.size());
    }
    @Override
    public Object getItem(int position) {
        // Only reached for positions below getCount, so the list for the current mode holds data
        // here.
        return showWhich == ITEM_TYPE_COMMENT ? commentList.get(position) : tagHistoryLists.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // All rows share one type at a time. This is the mode itself, which getView switches on.
        return showWhich;
    }
    @Override
    public int getViewTypeCount() {
        // The list needs a type count larger than every value getItemViewType can return. With two
        // declared, views recycled in one mode are never handed to the other mode's binder.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Tag rows are never clickable as rows. Comment rows keep the BaseAdapter default, which
        // is enabled.
        return showWhich == ITEM_TYPE_COMMENT ? super.isEnabled(position) : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_COMMENT:
                convertView = getCommentItem(position, convertView);
                break;
            case ITEM_TYPE_TAG:
                convertView = getTAGItem(position, convertView);
                break;
        }
        return convertView;
    }

    private View getTAGItem(int position, View convertView) {
        final ViewHolder contentHolder;
        // A tag row inflates list_item_tag and caches five views, including the tag icon that
        // comment rows leave unset.
        if (convertView == null) {
            contentHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_tag, null);
            contentHolder.user_icon = (TMHeaderView) convertView.findViewById(R.id.user_icon);
            contentHolder.text_content = (TextView) convertView.findViewById(R.id.content);
            contentHolder.list_item_comment_time = (TextView) convertView.findViewById(R.id.list_item_comment_time);
            contentHolder.name = (TextView) convertView.findViewById(R.id.name);
            contentHolder.icon_tag = (ImageView) convertView.findViewById(R.id.icon_tag);


            convertView.setTag(contentHolder);
        } else {
            contentHolder = (ViewHolder) convertView.getTag();
        }
        final TagHistory tagHistory = tagHistoryLists.get(position);
        // The listener is set again on every bind so that its closure captures this position's
        // tagHistory, replacing the listener left over from the item the view showed before.
        contentHolder.user_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tagHistory!=null) {
                    // Navigation happens only when the tagger has a sid. ActivityUtils picks the
                    // homepage from the role and the sid.
                    if (tagHistory.tag.user.sid!=null) {
                        ActivityUtils.nextToHomePageActivity(mContext, tagHistory.tag.user.role,
                                tagHistory.tag.user.sid);
                    }
                }
            }
        });
        new ImageDisplayHelper().showAvator(contentHolder.user_icon, tagHistory.tag.user.icon,tagHistory.tag.user.role, mContext);
        contentHolder.name.setText(tagHistory.tag.user.nickName);
        // A non-empty timestamp is parsed with Long.valueOf and formatted by DateTimeUtils. An
        // empty or null timestamp shows a fixed label instead.
        if (!TextUtils.isEmpty(tagHistory.createdTimestamp)) {
            contentHolder.list_item_comment_time.setText(DateTimeUtils.getDisplayTime(Long.valueOf(tagHistory.createdTimestamp).longValue()));
        } else {
            contentHolder.list_item_comment_time.setText("刚刚");
        }
        String html;
        // Only allPoured equal to "1" selects the longer prefix. In both cases the tag name is
        // wrapped in a font tag of colour #e8566d with non-breaking spaces around it. For example,
        // a count of 3 and the name X gives "…3个&nbsp;<font color=\"#e8566d\">X</font>&nbsp;".
        if (tagHistory.allPoured!=null && tagHistory.allPoured.equals("1")) {
            html = "倾齐所有，贴了" + tagHistory.tag.count + "个&nbsp;<font color=\"#e8566d\">" + tagHistory.tag.name + "</font>&nbsp;";
        } else {
            html = "贴了" + tagHistory.tag.count + "个&nbsp;<font color=\"#e8566d\">" + tagHistory.tag.name + "</font>&nbsp;";
        }
        // Html.fromHtml turns the font tag into coloured text and the &nbsp; entities into spaces.
        contentHolder.text_content.setText(Html.fromHtml(html));
        ImageDisplayHelper imageHelper = new ImageDisplayHelper();
        // The tag icon name is passed through OssNameUtils.bigTag before it is loaded.
        imageHelper.showImage(contentHolder.icon_tag, OssNameUtils.bigTag(tagHistory.tag.icon), mContext);
        return convertView;
    }

    private View getCommentItem(int position, View convertView) {
        final ViewHolder contentholder;
        if (convertView == null) {
            // A comment row uses list_item_comment and never fills icon_tag.
            convertView = mInflater.inflate(R.layout.list_item_comment, null);
            contentholder = new ViewHolder();
            contentholder.text_content = (TextView) convertView.findViewById(R.id.content);
            contentholder.name = (TextView) convertView.findViewById(R.id.name);
            contentholder.user_icon = (TMHeaderView) convertView.findViewById(R.id.user_icon);
            contentholder.list_item_comment_time = (TextView) convertView.findViewById(R.id.list_item_comment_time);
            convertView.setTag(contentholder);
        } else {
            contentholder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = commentList.get(position);
        contentholder.user_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comment!=null) {
                    // The homepage screen depends on the commenter's role: "M" opens
                    // HomePageActivity_Mee and any other value opens HomePageActivity_Twee. Both
                    // get the sid under the key "sid" and run "getHomepageInfo" with no result
                    // code.
                    if (comment.commenter.sid!=null) {
                        HashMap<String, String> homePageParams = new HashMap<>();
                        homePageParams.put("sid", comment.commenter.sid);
                        if ("M".equals(comment.commenter.role)) {
                            Route.route().nextController(CommentListAdapter.this.mContext, HomePageActivity_Mee.class.getName(),
                                    Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
                        } else {
                            Route.route().nextController(CommentListAdapter.this.mContext, HomePageActivity_Twee.class.getName(),
                                    Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
                        }
                    }
                }
            }
        });
        contentholder.name.setText(comment.commenter.nickName);
        new ImageDisplayHelper().showAvator(contentholder.user_icon, comment.commenter.icon, comment.commenter.role, mContext);
        // The reply form is chosen when lastComment exists and has either a non-empty comment or a
        // non-empty sid. It prefixes the text with the commentee's nickname, as in "回复 Ann:hi".
        if (comment.lastComment!=null && (!TextUtils.isEmpty(comment.lastComment.comment) || !TextUtils.isEmpty(comment.lastComment.sid))) {
            contentholder.text_content.setText("回复 " + comment.commentee.nickName + ":" + comment.comment);
        } else {
            contentholder.text_content.setText(comment.comment);
        }
        // The timestamp is parsed directly with Long.valueOf, with no empty check.
        contentholder.list_item_comment_time.setText(DateTimeUtils.getDisplayTime(Long.valueOf(comment.createdTimestamp).longValue()));
        return convertView;
    }

    /**
     * One holder class serves both row kinds, and icon_tag is set only by getTAGItem. Separate
     * view-type pools keep a comment row's holder from reaching the tag binder.
     */
    static class ViewHolder {
        TextView name;
        TextView text_content;
        TextView list_item_comment_time;
        TMHeaderView user_icon;
        ImageView icon_tag;
    }
    static class TagViewHolder {
        TextView name;
        TextView text_content;
        TextView list_item_comment_time;
        TMHeaderView user_icon;
        ImageView content_img;
    }

    /**
     * Switches to comments and refreshes, so getCount, getItem and the view type all read the
     * comment list from the next layout pass.
     */
    public void setShowComment() {
        showWhich = ITEM_TYPE_COMMENT;
        notifyDataSetChanged();
    }
    public void setShowTag() {
        showWhich = ITEM_TYPE_TAG;
        notifyDataSetChanged();
    }

    /**
     * Lets callers find out which list is currently shown.
     */
    public int getShowWhich() {
        return showWhich;
    }
}
