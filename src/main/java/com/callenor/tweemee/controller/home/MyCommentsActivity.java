/*
 * Shows the comments the current user has received in a pull-to-refresh list. It loads a first
 * page, then older pages keyed by the last comment's sid and timestamp. Both refresh gestures
 * start named tasks through doTask. refreshData then reads the result from the shared
 * baseViewModel and merges it into mComments, the list the adapter also holds. Tapping a row opens
 * an action sheet to reply to, view or report that comment, and adapter callbacks open the content
 * or the commenter's homepage.
 */
package com.callenor.tweemee.controller.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.CommentsMeListAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.publish.PublishNewCommentActivity;
import com.callenor.tweemee.controller.viewmodel.CommentsViewModel;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCommentsActivity extends TMTurnaroundBaseActivity implements
        CommentsMeListAdapter.OnCommentsClickListener,
        AdapterView.OnItemClickListener {
    private ListView mListView;
    private PullToRefreshListView mListViewWraper;
    /**
     * Backing list shared by reference with mAdapter, so changes here only show after
     * notifyDataSetChanged.
     */
    private ArrayList<Comment> mComments;
    private CommentsMeListAdapter mAdapter;
    /**
     * Unread count from the first page; it is still 0 when the adapter is built in initView and is
     * pushed to the adapter later in refreshData.
     */
    private int newCommentCount;
    private static final int REPLY_COMMENT = 101;

    PullToRefreshBase.OnRefreshListener2 mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            requestMoreData();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initView();
    }


    private void initView() {
        // The title depends on whether the current role string equals "M"; isEmptyView repeats
        // this check.
        if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
            initTitleBar("评论我的");
        } else {
            initTitleBar("回复我的");
        }
        mListViewWraper = (PullToRefreshListView) findViewById(R.id.list_comments);
        mListViewWraper.setOnRefreshListener(mOnrefreshListener);
        mListView = mListViewWraper.getRefreshableView();
        mListView.setDivider(null);
        mComments = new ArrayList<>();
        // The same mComments instance is handed to the adapter, so refreshData only mutates it and
        // never reassigns it.
        mAdapter = new CommentsMeListAdapter(mComments, this, newCommentCount, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void isEmptyView() {
        // A null or empty list replaces the whole content view, so the title bar is set again on
        // the new layout.
        if (mComments == null || mComments.size() == 0) {
            setContentView(R.layout.activity_empty);
            checkRole();
            if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
                initTitleBar("评论我的");

            } else {
                initTitleBar("回复我的");
            }

        }
    }

    /**
     * Paging cursor: with 20 comments loaded, the 20th comment's sid and createdTimestamp are
     * sent; with none loaded, it falls back to a first-page request.
     */
    protected void requestMoreData() {
        HashMap<String, String> params = new HashMap<>();
        if (mComments.size() > 0) {
            Comment lastData = mComments.get(mComments.size() - 1);
            params.put("sid", lastData.sid);
            params.put("datetime", lastData.createdTimestamp);
            doTask("getMoreMyComments", params);
        } else {
            requestData();
        }
    }

    private void requestData() {
        doTask("getMyCommentsFirst", null);
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        if (token.method.equals("getMyCommentsFirst")) {
            CommentsViewModel viewModel = (CommentsViewModel) baseViewModel;
            // parseInt throws NumberFormatException if countCommentsNotRead is null or not a
            // decimal integer string.
            newCommentCount = Integer.parseInt(viewModel.comments.countCommentsNotRead);
            // An empty or null first page leaves the current list untouched, so the empty view at
            // the end appears only if nothing was loaded before.
            if (viewModel.comments.comment != null && viewModel.comments.comment.size() != 0) {
                mComments.clear();
                mComments.addAll(viewModel.comments.comment);
                mAdapter.setNewCommentCount(newCommentCount);
                mAdapter.notifyDataSetChanged();
            }
            mListViewWraper.onRefreshComplete();
        }    else if (token.method.equals("getMoreMyComments")) {
            // Older pages are appended after the existing items, keeping newest-first order across
            // pages.
            mComments.addAll(((CommentsViewModel) baseViewModel).comments.comment);
            mAdapter.notifyDataSetChanged();
            mListViewWraper.onRefreshComplete();
        } else if(token.method.equals("postCommentOffenceReport")){
            showLittleRed("举报成功");

        }
        // Runs after every handled task, including a report, so an empty list switches to the
        // empty layout at that point too.
        isEmptyView();
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        // Only list-loading failures are handled here; the refresh indicator is stopped so the
        // list does not stay in its loading state, and super is not called.
        if (token.method.equals("getMyCommentsFirst") || token.method.equals("getMoreMyComments")) {
            mListViewWraper.onRefreshComplete();
            isEmptyView();
        }
    }

    @Override
    public void goContentDetail(int position) {
        Comment m = mAdapter.getItem(position);
        // A comment whose content is missing or has no sid shows a notice instead of navigating.
        if (m.content == null || TextUtils.isEmpty(m.content.sid)) {
            showLittleRed("此内容不存在");
        } else {
            ActivityUtils.nextToContentDetail(this, m.content.sid, null, null);
        }
    }

    @Override
    public void goUserHomepage(int position) {
        Comment m = mAdapter.getItem(position);
        mComments.toString();
        HashMap<String, String> homePageParams = new HashMap<>();
        homePageParams.put("sid", m.commenter.sid);
        // A commenter whose role is "M" opens the Mee homepage and any other role opens the Twee
        // homepage; both start the getHomepageInfo task with the commenter's sid.
        if (m.commenter.role.equals("M")) {
            Route.route().nextController(this, HomePageActivity_Mee.class.getName(),
                    Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
        } else {
            Route.route().nextController(this, HomePageActivity_Twee.class.getName(),
                    Route.WITHOUT_RESULTCODE,
                    "getHomepageInfo", homePageParams);

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // Converts the list position to an adapter index; with one header row, tapping position 3
        // gives item 2.
        int pos = position - ((ListView) parent).getHeaderViewsCount();
     final Comment item = mAdapter.getItem(pos);

        final int realPosition = pos;
        ActionSheetView.showSheet4btns(this, new ActionSheetView.OnActionSheetSelected(){
            // This map belongs to the listener instance, so keys from one button press stay in it
            // for later presses on the same sheet.
            HashMap<String, Object> params = new HashMap<>();
            @Override
            public void onClickActionSheet(int whichButton) {
                switch (whichButton) {

                    case R.id.btn_negative:

                        params.put("commentSid", item.sid);
                        params.put("descr", item.comment);
                        // The report still goes out when the content is missing, with contentSid
                        // set to null.
                        params.put("contentSid", item.content == null ? null : item.content.sid);
                        doTask("postCommentOffenceReport", params);
                        break;
                    case R.id.btn_positive:
                        // Replying needs the content's sid, so a comment without content is
                        // refused here.
                        if (item.content == null) {
                            showLittleRed("此内容不存在");
                            break;
                        }
                        params.put("contentSid", item.content.sid);
                        params.put("commentSid", item.sid);
                        // The whole Comment object goes to the publish screen under commentIn,
                        // beside its sid.
                        params.put("commentIn", item);
                        Route.route().nextController(MyCommentsActivity.this, PublishNewCommentActivity.class.getName(),
                                Route.WITHOUT_RESULTCODE, params);
                        break;

                    case R.id.btn_positive2:
                        // Uses the header-adjusted index, matching what goContentDetail expects
                        // from the adapter.
                        goContentDetail(realPosition);
                        break;

                    default:
                        break;
                }

            }
        });
        ActionSheetView.setDialogText("回复评论", "查看内容", "举报", "取消");
        ActionSheetView.setImageShow(View.GONE, View.GONE);

    }
}
