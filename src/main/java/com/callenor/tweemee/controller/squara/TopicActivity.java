/*
 * Shows one topic's content feed in a pull-to-refresh list and handles what the user does with its
 * items. Once the view model is bound, the topic sid is read from its parameters and the first
 * page is requested. Pull-down then asks for a fresh page, and pull-up asks for the next page,
 * keyed on the last item. Requests are sent with doTask under a method name, and refreshData and
 * requestFailedHandle match on that same name to update mTopic and mContentList, which the adapter
 * shares by reference. Results from the publish, tagging and comment screens come back through
 * onActivityResult and patch the loaded items in place.
 */
package com.callenor.tweemee.controller.squara;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.ContentViewHolder;
import com.callenor.tweemee.controller.adapter.TopicListAdapter;
import com.callenor.tweemee.controller.publish.PublishNewContentActivity;
import com.callenor.tweemee.controller.viewmodel.TopicViewModel;
import com.callenor.tweemee.listenner.HitTagListenner;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.callenor.tweemee.widget.TitlePopup;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click, list-item, action-sheet and content-item listener for its own views and its
 * adapter, so these callbacks all land on this one instance.
 */
public class TopicActivity extends TMTurnaroundBaseActivity implements View.OnClickListener, ContentViewHolder.OnContentItemListener,
        AdapterView.OnItemClickListener, ActionSheetView.OnActionSheetSelected {
    /**
     * Request code for the publish screen; onActivityResult matches it, along with 703 for the
     * tagging screen and 13023 for comment results.
     */
    private static final int                  GET_CONTENT = 999;

    private PullToRefreshListView             mListViewWraper;
    private ListView                          mListView;
    private TopicListAdapter                  mAdapter;

    /**
     * The adapter holds these two objects rather than copies of them. Code here therefore mutates
     * them and calls notifyDataSetChanged, and any replacement (as in onNewIntent) needs a new
     * adapter.
     */
    private Topic                             mTopic      = new Topic();
    private ArrayList<Content>                mContentList = new ArrayList<Content>();

    private UMSocialService                   mController;

    private TopicViewModel                    topicViewModel;
    private ImageView                         btn_send;
    /**
     * Set on a user pull-down and reset when the fresh page reply arrives.
     */
    private boolean                           isUserPullDownList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        initView();

        // The right title button only shows a toast; its text is replaced by the mee count once
        // that count is known.
        initTitleBar(R.string.title_topic, defaultLeftClickListener, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(TopicActivity.this, "hhh", Toast.LENGTH_LONG).show();
            }
        }, R.string.hello, true);

        // The count is set again in onResume, so a value changed while another screen was open
        // shows on return.
        if (MeeManager.isGetMeeInformation) {
            setRightString(MeeManager.meeNumber + "");
        }
    }

    @Override
    protected void onResume() {
        if (MeeManager.isGetMeeInformation) {
            setRightString(MeeManager.meeNumber + "");
        }

        super.onResume();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // The view model only becomes available here, which is why the sid lookup and the first
        // request happen here and not in onCreate. The sid is taken from parameters only while
        // mTopic has none.
        topicViewModel = (TopicViewModel) baseViewModel;
        if (mTopic.sid == null || mTopic.sid.length() == 0) {
            mTopic.sid = (String) topicViewModel.parameters.get("topicSid");
            if (!TextUtils.isEmpty(mTopic.sid)) {
                requestNewData();
            }
        }

        // btn_send is assigned only here, so the refreshData header branch that hides it relies on
        // this method having already run.
        btn_send = (ImageView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        // Hidden for the role "T" or the topic sid "107". A later header reply can hide it when
        // canPublish is "0", but nothing in this class shows it again.
        if (TMUserCenter.getInstance().getCurrentRole().equals("T") || (!TextUtils.isEmpty(mTopic.sid) && mTopic.sid.equals("107"))) {
            btn_send.setVisibility(View.GONE);
        } else {
            btn_send.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        // Stops any playing video so that it doesn't keep running while the screen is in the
        // background.
        mAdapter.stopAllVideo();
        super.onPause();
    }

    private void initView() {
        mListViewWraper = (PullToRefreshListView) this.findViewById(R.id.list_topic);
        mListViewWraper.setOnRefreshListener(mOnrefreshListener);
        mListView = mListViewWraper.getRefreshableView();
        mAdapter = new TopicListAdapter(mTopic, mContentList, this, this,hitTagListenner);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        // Image loading is paused and videos are stopped while the list is dragged or flung, and
        // image loading resumes once scrolling goes idle.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    ImageDisplayHelper.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    ImageDisplayHelper.pause();
                    mAdapter.stopAllVideo();
                    break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    PullToRefreshBase.OnRefreshListener2 mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            isUserPullDownList = true;
            requestNewData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            requestMoreData();
        }

    };

    /**
     * The paging cursor is the last loaded item. With 20 items, item 19's sid and createdTimestamp
     * are sent. An empty list has no cursor, so it falls back to a fresh first page.
     */
    private void requestMoreData() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mContentList.size() > 0) {
            Content lastData = mContentList.get(mContentList.size() - 1);
            params.put("topicSid", mTopic.sid);
            params.put("contentSid", lastData.sid);
            params.put("datetime", lastData.createdTimestamp);
            doTask("getTopicDetailList_More", params);
        } else {
            requestNewData();
        }

    }

    /**
     * Sends only the topic sid. The reply replaces the whole list in refreshData.
     */
    private void requestNewData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicSid", mTopic.sid);
        doTask("getTopicDetailList_New", params);
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        // The header fields are copied into the existing mTopic instead of swapping the object,
        // because the adapter keeps a reference to it.
        if (token.method.equals("getTopicDetailHeader")) {
            TopicViewModel viewModel = (TopicViewModel) baseViewModel;
            if (viewModel.topicContents != null) {
                mTopic.descr = viewModel.topicContents.descr;
                mTopic.meeCost = viewModel.topicContents.meeCost;
                mTopic.totalContent = viewModel.topicContents.totalContent;
                mTopic.name = viewModel.topicContents.name;
                mTopic.sid = viewModel.topicContents.sid;
                mTopic.icon = viewModel.topicContents.icon;

                // Only the exact value "0" hides the send button. An empty value or any other
                // value leaves its visibility as it was.
                if (!TextUtils.isEmpty(viewModel.topicContents.canPublish)) {
                    if (viewModel.topicContents.canPublish.equals("0")) {
                        btn_send.setVisibility(View.GONE);
                    }
                }

            }
            mAdapter.notifyDataSetChanged();
            mListViewWraper.onRefreshComplete();
        } else if (token.method.equals("getTopicDetailList_More")) {
            TopicViewModel viewModel = (TopicViewModel) baseViewModel;
            if (viewModel.contents != null) {
                mContentList.addAll(viewModel.contents);
            }
            mListViewWraper.onRefreshComplete();
            checkHaveMoreContent(viewModel.contents);
            mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("getTopicDetailList_New")) {
            if (isUserPullDownList) {
                isUserPullDownList = false;
            }
            TopicViewModel viewModel = (TopicViewModel) baseViewModel;
            // The list is replaced only when the page arrived (not when the header has: the two
            // requests run at once); otherwise the items already shown stay.
            if (viewModel.contents_new != null) {
                mContentList.clear();
                mContentList.addAll(viewModel.contents_new);
            }
            mListViewWraper.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("addFollow")) {
            if (!TextUtils.isEmpty(contentInList.idol.sid)) {

                setFollowSid(contentInList.idol.sid);
            }
            SoundEffectHelper soundEffectHelper = new SoundEffectHelper();
            soundEffectHelper.playSound(R.raw.follow, this);
        } else if (token.method.equals("postContentOffenceReport")) {
            ToastUtils.show(this ,"您的举报我们已受理，谢谢您的支持");
        }
    }

    /**
     * Marks every loaded item whose author sid equals fid, so several posts by the same author all
     * show as followed at once.
     */
    private void setFollowSid(String fid) {

        for (int i = 0; i < mContentList.size(); i++) {
            Content content = mContentList.get(i);
            if (content.idol.sid.equals(fid)) {
                content.idol.isFollow = "1";
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        super.requestFailedHandle(token, errorCode, errorMsg);

        // A failed header or list request stops the refresh indicator here.
        if (token.method.equals("getTopicDetailHeader") || token.method.equals("getTopicDetailList_New")
                || token.method.equals("getTopicDetailList_More")) {
            mListViewWraper.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            // Passes the Topic object itself and the origin class name. A published item comes
            // back under GET_CONTENT.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("topic", mTopic);

            params.put("isFrom", TopicActivity.class.getName());
            Route.route().nextController(this, PublishNewContentActivity.class.getName(), GET_CONTENT, params);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClickUserIcon(String sid, String role) {
        ActivityUtils.nextToHomePageActivity(this, role, sid);
    }

    Content contentInList;
    private Content                           contentInListForJB;

    @Override
    public void onLike(Content contentInList) {
        // 赞
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("followeeSid", contentInList.idol.sid);
        this.contentInList = contentInList;
        doTask("addFollow", params);
    }

    CenterCustomDialog                        dialog;

    TitlePopup                                titlePopup;

    @Override
    public void onClickActionSheet(int whichButton) {
        HashMap<String,String> p = new HashMap<String,String>();

        // Both buttons report the same content item; only the fixed description text sent with the
        // report differs.
        switch (whichButton) {
        case R.id.btn_positive:
            p.put("contentSid", contentInListForJB.sid);
            p.put("descr", "图文不符");
            
            doTask("postContentOffenceReport", p);
            break;
        case R.id.btn_negative:
            p.put("contentSid", contentInListForJB.sid);
            p.put("descr", "惨不忍睹");
            doTask("postContentOffenceReport", p);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the ListView header rows to get the adapter position, and the list index is one
        // less than that. For example, position 3 with one header view gives adapter position 2
        // and list index 1.
        int real_position = position - mListView.getHeaderViewsCount();
        // Only view type 1 opens the tagging screen; taps on rows of other types do nothing.
        int type = mAdapter.getItemViewType(real_position);
        switch (type) {
        case 1:
            HashMap<String, Object> params = new HashMap<String, Object>();
            Content contentInList = (Content) mAdapter.getItem(real_position);

            int realPositionInlist = real_position - 1;

            hitTagListenner.onHitTag(contentInList, realPositionInlist);
            break;
        default:
            break;
        }
    }

    /**
     * The mContentList index that opened the tagging screen, where -1 means none. It is
     * range-checked before use in onActivityResult, because the list may have changed in the
     * meantime.
     */
    private int hitPosition = -1;

    private HitTagListenner hitTagListenner = new HitTagListenner() {
        
        @Override
        public void onHitTagWithTag(Content contentInList, int positionInGrid, int positionInList) {
            // Both callbacks open the tagging screen with request code 703. This one also passes
            // the tapped tag, taken by its grid index from the item's tags.
            hitPosition = positionInList;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("contentInlist", contentInList);
            params.put("tag", contentInList.tags.get(positionInGrid));
            params.put("topicViewModel", topicViewModel);

            params.put("isFrom", TopicActivity.class.getName());
            Route.route().nextController(TopicActivity.this, HitTagActivity.class.getName(), 703, params);
        }
        
        @Override
        public void onHitTag(final Content contentInList, int postion) {

            // Stores the index for the 703 result, then routes without a tag, so the tagging
            // screen opens for the item as a whole.
            hitPosition = postion;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("contentInlist", contentInList);
            params.put("topicViewModel", topicViewModel);

            params.put("isFrom", TopicActivity.class.getName());
            Route.route().nextController(TopicActivity.this, HitTagActivity.class.getName(), 703, params);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successfully published item is inserted at the top of the list, and no request is sent
        // to reload the page.
        if (requestCode == GET_CONTENT && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("contentInList") != null) {
                mContentList.add(0, (Content) data.getSerializableExtra("contentInList"));
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 703 && resultCode == 700) {
            
            // 播放动画
            ActivityUtils.startTaggingAnim(this,data);

            // 不清空显示表态的头像列表
            ArrayList<Tag> resultList = (ArrayList<Tag>) data.getSerializableExtra("resultList");
            // A non-empty result replaces the item's tags, creating the list if it is null. A null
            // or empty result leaves the current tags as they were.
            if (resultList != null && resultList.size() != 0) {
                if (mContentList != null && hitPosition >= 0 && hitPosition < mContentList.size()) {
                    if (mContentList.get(hitPosition).tags == null) {
                        mContentList.get(hitPosition).tags = new ArrayList<Tag>();
                    } else {
                        mContentList.get(hitPosition).tags.clear();
                    }
                    mContentList.get(hitPosition).tags.addAll(resultList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // 表态，is表态，新增的人数
            ArrayList<Tag> localTagList = (ArrayList<Tag>) data.getSerializableExtra("localTagList");
            String contentSid = data.getStringExtra("contentSid");
            int tagCount = 0;
            // Adds up the count strings and skips any that don't parse. For example, counts "2",
            // "x" and "3" give a total of 5.
            for (int i = 0; localTagList != null && i < localTagList.size(); i++) {
                try {
                    tagCount += Integer.valueOf(localTagList.get(i).count);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The summed count is added to the matching item's totalTags instead of replacing it.
            updateAddLocalList(contentSid, tagCount);

        }else if(requestCode == 13023) {
        	// 评论的结果
        	String sid = data.getStringExtra("contentSid");
        	// Missing extras default to 0, and the values are then stored as strings, such as "0".
        	int sumc = data.getIntExtra("sumComment", 0);
        	int sumt = data.getIntExtra("sumTag", 0);
        	ArrayList<Tag> resultList = (ArrayList<Tag>) data.getSerializableExtra("resultList");
        	// Unlike the 703 branch, this one sets the totals outright rather than adding to them.
        	updateLocalList(sid, String.valueOf(sumc), String.valueOf(sumt), resultList);
        }
    }

    /**
     * Looks items up by content sid rather than by position, so every item with that sid is
     * updated. Tags are replaced only when the new list is non-empty.
     */
    private void updateLocalList(String contentSid, String totalComments, String totalTags,
            ArrayList<Tag> taglist) {

        for (int i = 0; i < mContentList.size(); i++) {
            Content content = mContentList.get(i);
            if (content.sid.equals(contentSid)) {
                content.totalComments = totalComments;
                content.totalTags = totalTags;
                if (taglist != null && taglist.size() != 0) {
                    if (mContentList.get(i).tags == null) {
                        mContentList.get(i).tags = new ArrayList<Tag>();
                    } else {
                        mContentList.get(i).tags.clear();
                    }
                    mContentList.get(i).tags.addAll(taglist);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds tagCount to each matching item's stored total. For example, "4" plus 5 becomes "9". An
     * empty totalTags is left unchanged.
     */
    private void updateAddLocalList(String contentSid, int tagCount) {
        for (int i = 0; i < mContentList.size(); i++) {
            Content content = mContentList.get(i);
            if (content.sid.equals(contentSid)) {

                if (!TextUtils.isEmpty(content.totalTags)) {
                    int t = Integer.valueOf(content.totalTags);
                    content.totalTags = String.valueOf(t + tagCount);
                }

            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Starts over with a blank topic and list. A new adapter is needed because the old one
        // still holds the previous Topic object. The empty sid lets alreadyBindBaseViewModel read
        // topicSid again when it next runs.
        mTopic = new Topic();
        mContentList.clear();
        mAdapter = new TopicListAdapter(mTopic, mContentList, this, this, hitTagListenner);
        mListView.setAdapter(mAdapter);
        super.onNewIntent(intent);
        // Scrolls back to the top so that the new topic doesn't open at the previous scroll
        // offset.
        mListView.setSelection(0);
    }

    /**
     * A non-empty page allows pulling from both ends. A null or empty page limits the list to
     * pull-down and tells the adapter that no more content exists.
     */
    void checkHaveMoreContent(List newList) {
        if (newList != null && newList.size() > 0) { // have more content.
            mAdapter.setHaveNoMoreContent(false);
            mListViewWraper.setMode(PullToRefreshBase.Mode.BOTH);
        } else { // have no more content.
            mAdapter.setHaveNoMoreContent(true);
            mListViewWraper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
