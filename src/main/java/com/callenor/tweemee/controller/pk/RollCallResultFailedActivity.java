/*
 * Paged, ranked list of PK task users, shown in a pull-to-refresh list. The view model supplies
 * the page title and the userPkTaskSid. When the "myVoteDetail" or "myFinishedPkTaskDetail" task
 * finishes, the detail is stored and the first page is requested. Pull-down reloads the first
 * page, and pull-up appends the next page after the last loaded rank. A page of more than 20
 * entries marks that more data exists. On back, if data was loaded, the task's pkTaskState is
 * returned with result code 700.
 */
package com.callenor.tweemee.controller.pk;

import android.content.Intent;
import android.os.Bundle;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.adapter.RollCallResultFailedAdapter;
import com.callenor.tweemee.controller.viewmodel.RollCallResultFailedViewModel;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.VoteDetail;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.PinnedSectionListView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RollCallResultFailedActivity extends TMTurnaroundBaseActivity {
    private RollCallResultFailedAdapter adapter;
    private PullToRefreshListView2 ptrf_roll_Call_result_failed;
    private RollCallResultFailedViewModel rollCallResultFailedViewModel;
    private String pageTitle;
    private PinnedSectionListView mListView;
    /**
     * Set true only when a loaded page held more than 20 entries. It is false after an empty page,
     * so pull-up then just shows the "no more" message.
     */
    private boolean hasMoreData = false;
    /**
     * Tells onBackPressed whether a detail or list reply arrived, and with it a pkTaskState worth
     * returning.
     */
    private boolean alreadyGetData = false;
    private String userPkTaskSid;
    /**
     * Backing list shared with the adapter; pages are cleared or appended in place.
     */
    private List<PkTaskUser> pkTaskUserList = new ArrayList<PkTaskUser>();
    private VoteDetail taskDetail = new VoteDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_call_result_failed);
        initTitleBar("");
        initView();
    }

    private void initView() {
        ptrf_roll_Call_result_failed = (PullToRefreshListView2) findViewById(R.id.ptrf_roll_Call_result_failed);
        ptrf_roll_Call_result_failed
                .setOnRefreshListener(onRefreshListener);
        mListView = ptrf_roll_Call_result_failed.getRefreshableView();
        adapter = new RollCallResultFailedAdapter(this, pkTaskUserList);
        mListView.setAdapter(adapter);
    }

    /**
     * 请求最新数据
     */
    private void requestNewData() {
        // Requests the first page; its reply replaces the whole list in refreshData.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userPkTaskSid", userPkTaskSid);
        doTask("userRankList_New", params);
    }

    /**
     * 请求更多数据
     */
    private void requestMoreData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userPkTaskSid", userPkTaskSid);
        // Uses the last loaded entry's finalRank as the paging cursor. The list is never empty
        // here: hasMoreData only becomes true right after a non-empty page was added.
        params.put("lastestRank", pkTaskUserList.get(pkTaskUserList.size() - 1).finalRank);
        params.put("direction", "1");
        doTask("userRankList_More", params);
    }

    private void refreshView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // Runs once the view model is bound. The page title and sid are read here, and the title
        // bar is rebuilt with the real title in place of the empty one set in onCreate.
        rollCallResultFailedViewModel = (RollCallResultFailedViewModel) baseViewModel;
        pageTitle = (String) ViewModelUtiles.getObjectFromParams(rollCallResultFailedViewModel, "pageTitle");
        initTitleBar(pageTitle);
        userPkTaskSid = (String) ViewModelUtiles.getObjectFromParams(rollCallResultFailedViewModel, "userPkTaskSid");
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        if (token.method.equals("userRankList_New")) {
            alreadyGetData = true;
            pkTaskUserList.clear();
            hasMoreData = false;
            if (ViewModelUtiles.isListHasData(rollCallResultFailedViewModel.pkTaskUserList)) {
                // A page counts as "has more" only above 20 entries: 21 allows pull-up paging,
                // exactly 20 does not.
                if (rollCallResultFailedViewModel.pkTaskUserList.size() > 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
                pkTaskUserList.addAll(rollCallResultFailedViewModel.pkTaskUserList);
                refreshView();
            }
            // Stops the pull indicator whether or not the page had data.
            if (ptrf_roll_Call_result_failed.isRefreshing()) {
                ptrf_roll_Call_result_failed.onRefreshComplete();
            }
        } else if (token.method.equals("userRankList_More")) {
            if (ViewModelUtiles.isListHasData(rollCallResultFailedViewModel.pkTaskUserListMore)) {
                if (rollCallResultFailedViewModel.pkTaskUserListMore.size() > 20) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
                pkTaskUserList.addAll(rollCallResultFailedViewModel.pkTaskUserListMore);
                refreshView();
            }
            if (ptrf_roll_Call_result_failed.isRefreshing()) {
                ptrf_roll_Call_result_failed.onRefreshComplete();
            }
        } else if (token.method.equals("myVoteDetail")) {
            alreadyGetData = true;
            // The detail only supplies taskDetail for the back result; loading the ranking itself
            // still goes through requestNewData.
            taskDetail = rollCallResultFailedViewModel.taskDetail;
            requestNewData();
        } else if (token.method.equals("myFinishedPkTaskDetail")) {
            alreadyGetData = true;
            taskDetail = rollCallResultFailedViewModel.taskDetailMore;
            requestNewData();
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        super.requestFailedHandle(token, errorCode, errorMsg);
        // Ends the pull indicator on failure too, so the list does not stay in the refreshing
        // state.
        if (ptrf_roll_Call_result_failed.isRefreshing()) {
            ptrf_roll_Call_result_failed.onRefreshComplete();
        }
    }

    /**
     * 刷新回调
     */
    public PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestNewData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (hasMoreData) {
                requestMoreData();
            } else {
                // With no more pages, the message and the end of the refresh are posted 200 ms
                // later on the list view, not done inside the pull callback.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLittleRed("没有更多数据了");
                        if (ptrf_roll_Call_result_failed.isRefreshing()) {
                            ptrf_roll_Call_result_failed.onRefreshComplete();
                        }
                    }
                }, 200);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // If nothing loaded, no result is set and the caller receives the default result.
        if (alreadyGetData) {
            Intent intent = new Intent();
            intent.putExtra("pkTaskState",taskDetail.pkTaskState);
            setResult(700,intent);
        }
        super.onBackPressed();
    }
}
