/*
 * Shows a pull-to-refresh list of users linked to the current user, paged by the last user's sid
 * and follow timestamp. Refresh gestures start named tasks through doTask. refreshData reads twees
 * from the shared baseViewModel and either replaces or appends to mTwees, the list the adapter
 * also holds. Tapping a user routes to that user's homepage based on their role, and an empty
 * result swaps in an empty layout.
 */
package com.callenor.tweemee.controller.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.TweesListAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.viewmodel.MyTweeViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTweeActivity extends TMTurnaroundBaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListViewWraper;
    private ListView mListView;
    /**
     * Shared with mAdapter by reference; refreshData mutates it in place.
     */
    private ArrayList<UserInfo> mTwees;
    private TweesListAdapter mAdapter;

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
        setContentView(R.layout.activity_my_twee);
        initView();
    }

    private void isEmptyView(){
        // Replacing the content view drops the title set in initView, so it is set again using the
        // same role check.
        if(mTwees == null||mTwees.size()==0){
            setContentView(R.layout.activity_empty);
            if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
                initTitleBar("我的推手");
            } else {
                initTitleBar("我看好的");
            }

        }
    }

    private void initView() {
        if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
            initTitleBar("我的推手");
        } else {
            initTitleBar("我看好的");
        }
        mListViewWraper = (PullToRefreshListView) findViewById(R.id.list_twees);
        mListViewWraper.setOnRefreshListener(mOnrefreshListener);
        mListView = mListViewWraper.getRefreshableView();

        mTwees = new ArrayList<>();
        mAdapter = new TweesListAdapter(mTwees, this);
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
    }


    private void requestData() {
        doTask("getTweesList", null);
    }

    //加载下页
    protected void requestMoreData() {
        HashMap<String, String> params = new HashMap<>();
        // Example: with 15 users loaded, the 15th user's sid and followTimestamp form the cursor;
        // an empty list falls back to a first-page request.
        if (mTwees.size() > 0) {
            UserInfo lastData = mTwees.get(mTwees.size() - 1);
            params.put("sid", lastData.sid);
            params.put("datetime", lastData.followTimestamp);
            doTask("getMoreTweesList", params);
        } else {
            requestData();
        }
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        if (token.method.equals("getTweesList")) {
            // Unlike the comments screen, the first page always replaces the list, even when the
            // result is empty.
            mTwees.clear();
            mTwees.addAll(((MyTweeViewModel) baseViewModel).twees);
            mAdapter.notifyDataSetChanged();
            mListViewWraper.onRefreshComplete();
        } else if (token.method.equals("getMoreTweesList")) {
            // Later pages are appended after the users already shown.
            mTwees.addAll(((MyTweeViewModel) baseViewModel).twees);
            mAdapter.notifyDataSetChanged();
            mListViewWraper.onRefreshComplete();
        }
        isEmptyView();
        // Runs for every token, including ones neither branch handles.
        mListViewWraper.onRefreshComplete();
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        // Only list-loading failures stop the refresh indicator and check for an empty list; other
        // failures are ignored here, and super is not called.
        if (token.method.equals("getTweesList") || token.method.equals("getMoreTweesList")) {
            mListViewWraper.onRefreshComplete();
            isEmptyView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the list's header rows (the pull-to-refresh list here has none; the library
        // the code was written for added one).
        UserInfo m = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        HashMap<String, String> homePageParams = new HashMap<>();
        homePageParams.put("sid", m.sid);
        // A user whose role is "M" opens the Mee homepage and any other role opens the Twee
        // homepage; both start getHomepageInfo with that user's sid.
        if (m.role.equals("M")) {
            Route.route().nextController(this, HomePageActivity_Mee.class.getName(), Route.WITHOUT_RESULTCODE,
                    "getHomepageInfo", homePageParams);
        } else {
            Route.route().nextController(this, HomePageActivity_Twee.class.getName(), Route.WITHOUT_RESULTCODE,
                    "getHomepageInfo", homePageParams);
        }

    }
}
