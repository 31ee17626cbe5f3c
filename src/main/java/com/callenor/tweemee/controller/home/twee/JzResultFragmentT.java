/*
 * Shows a paged, pull-to-refresh list of finished PK tasks fetched through the host activity.
 * requestData and requestMoreData start the "callMeFinished_New" and "callMeFinished_More" tasks
 * with doTask, and refreshData later reads the results from the shared MyPkViewModel, choosing the
 * branch by the token's method name. The list object is shared with the adapter, so it is changed
 * in place and the adapter is notified. Item taps and result buttons open RollCallResultActivity
 * depending on the joiner's pkState, and one path returns through onActivityResult to update a
 * row.
 */
package com.callenor.tweemee.controller.home.twee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.adapter.JzResultFragmentAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.listenner.OnClickUserListenner;
import com.callenor.tweemee.controller.pk.RollCallResultActivity;
import com.callenor.tweemee.controller.viewmodel.MyPkViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.JZWaiting;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JzResultFragmentT extends TMBaseSlowFragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity, used to start tasks, show progress and notices, and to reach the view model.
     */
    private TMBaseFragmentActivity activity;
    private PullToRefreshListView ptrf_fragment_jz_result;
    private JzResultFragmentAdapter adapter;

    private LinearLayout ll_null_data;

    private MyPkViewModel myPkViewModel;
    /**
     * The adapter gets this same instance in initView, so it must be cleared and refilled rather
     * than replaced, or the list would stop updating.
     */
    private List<NewPkTask> callMeList = new ArrayList<NewPkTask>();

    private ListView mListView;

    /**
     * Row whose result screen was opened with request code 710; onActivityResult writes the
     * returned state into its joiner.
     */
    private NewPkTask callMeForResult;

    /**
     * Set only once onCreateView has built the views, so lazyLoad cannot start a request whose
     * result would touch null views.
     */
    private boolean isPrepared;
    /**
     * False once a page comes back with fewer than 20 items; pull-up then shows a notice instead
     * of requesting.
     */
    private boolean hasMoreData = true;

    /**
     * The casts need a host that is a TMBaseFragmentActivity whose baseViewModel is a
     * MyPkViewModel; otherwise attaching throws ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (TMBaseFragmentActivity)activity;
        myPkViewModel = (MyPkViewModel) this.activity.baseViewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only answers the result of the screen opened from onClickShowResult, which passes
        // request code 710.
        if(requestCode == 710 && resultCode == 700) {
            String pkTaskState = data.getExtras().getString("pkTaskState");
            // A null or empty state leaves the row as it was, but the callback and redraw still
            // run.
            if(pkTaskState != null && !"".equals(pkTaskState)) {
                if(callMeForResult != null) {
                    callMeForResult.joiner.pkState = pkTaskState;
                }
            }
            if(callBack != null) {
                callBack.onCallBack(JzResultFragmentT.class.getName());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_jz_result_t, null);
        initView(rootview);
        isPrepared = true;
        lazyLoad();
        return rootview;
    }

    /**
     * Loads the first page; the all-"0" parameters ask for the start of the list with no cursor.
     */
    private void requestData() {
        activity.showProgress();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pkTaskSid", "0");
        params.put("datetime", "0");
        params.put("userSid", "0");
        params.put("direction", "0");
        activity.doTask("callMeFinished_New", params);
    }

    /**
     * Uses the last loaded row as the cursor: its sid, specifiedOpenDatetime and joiner sid, with
     * direction "1" for older items. With an empty list there is no cursor, so it falls back to a
     * first-page load.
     */
    private void requestMoreData() {
        if(ViewModelUtiles.isListHasData(callMeList)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("pkTaskSid", callMeList.get(callMeList.size() - 1).sid);
            params.put("datetime", callMeList.get(callMeList.size() - 1).specifiedOpenDatetime);
            params.put("userSid", callMeList.get(callMeList.size() - 1).joiner.sid);
            params.put("direction", "1");
            activity.doTask("callMeFinished_More", params);
        } else {
            requestData();
        }
    }

    private void initView(View view) {
        ptrf_fragment_jz_result = (PullToRefreshListView) view.findViewById(R.id.ptrf_fragment_jz_result);
        ll_null_data = (LinearLayout) view.findViewById(R.id.ll_null_data);
        ptrf_fragment_jz_result.setOnRefreshListener(onRefreshListener);
        ll_null_data.setVisibility(View.GONE);
        // Both the list and the empty view stay hidden until the first response decides which one
        // to show.
        ptrf_fragment_jz_result.setVisibility(View.GONE);

        mListView = ptrf_fragment_jz_result.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(ScreenDensityUtils.dip2px(activity, 10));

        adapter = new JzResultFragmentAdapter(activity, callMeList);
        adapter.setJzResultListener(jzResultListener);
        adapter.setOnClickUserListenner(new OnClickUserListenner() {
            @Override
            public void onClickUserIcon(UserInfo userInfo) {
                HashMap<String, String> homePageParams = new HashMap<String, String>();
                homePageParams.put("sid", userInfo.sid);
                // Role "M" opens the Mee homepage; every other role, including an unexpected one,
                // opens the Twee homepage.
                if(userInfo.role.equals("M")) {
                    Route.route().nextController(getActivity(), HomePageActivity_Mee.class.getName(),
                            Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
                } else {
                    Route.route().nextController(getActivity(), HomePageActivity_Twee.class.getName(),
                            Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
                }
            }
        });
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void refreshData(TaskToken token) {
        if(token.method.equals("callMeFinished_New")) {
            JZWaiting jzWaiting = myPkViewModel.resultCallMeLists;
            // A full page is 20 items; for example, a response of 13 items marks the end, while
            // exactly 20 allows another pull-up request.
            if(jzWaiting.pkList.size() < 20) {
                hasMoreData = false;
            } else {
                hasMoreData = true;
            }
            callMeList.clear();
            callMeList.addAll(jzWaiting.pkList);
            // An empty first page swaps the list for the empty-data view.
            if(callMeList.size() < 1) {
                ll_null_data.setVisibility(View.VISIBLE);
                ptrf_fragment_jz_result.setVisibility(View.GONE);
            } else {
                ll_null_data.setVisibility(View.GONE);
                ptrf_fragment_jz_result.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Ends the pull spinner when the load came from a pull gesture; a load started by
            // lazyLoad has none.
            if (ptrf_fragment_jz_result.isRefreshing()) {
                ptrf_fragment_jz_result.onRefreshComplete();
            }
        } else if(token.method.equals("callMeFinished_More")) {
            JZWaiting jzWaiting = myPkViewModel.resultCallMeListsMore;
            if(jzWaiting.pkList.size() < 20) {
                hasMoreData = false;
            } else {
                hasMoreData = true;
            }
            // Appends after the existing rows so the next cursor comes from the newly loaded last
            // item.
            callMeList.addAll(jzWaiting.pkList);
            adapter.notifyDataSetChanged();
            if (ptrf_fragment_jz_result.isRefreshing()) {
                ptrf_fragment_jz_result.onRefreshComplete();
            }
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        // Only a failed first-page load shows the empty view; a failed load-more keeps the rows
        // already shown.
        if(token.method.equals("callMeFinished_New")) {
            ll_null_data.setVisibility(View.VISIBLE);
            ptrf_fragment_jz_result.setVisibility(View.GONE);
        }
        if (ptrf_fragment_jz_result.isRefreshing()) {
            ptrf_fragment_jz_result.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted to get the adapter index.
        NewPkTask callMe = (NewPkTask) adapter.getItem(position - mListView.getHeaderViewsCount());
        if(callMe != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("pkTaskSid", callMe.sid);
            params.put("sid", callMe.sid);
            params.put("callMe", callMe);
            params.put("userSid", callMe.joiner.sid);
            params.put("pageTitle", callMe.name);

            // States "3", "4" and "5" open the detail screen without a result code; any other or
            // null state does nothing on tap.
            if(callMe.joiner.pkState != null && (callMe.joiner.pkState.equals("3") || callMe.joiner.pkState.equals("4"))) {
                Route.route().nextController(getActivity(), RollCallResultActivity.class.getName(),
                    Route.WITHOUT_RESULTCODE, "myFinishedPkTaskDetail", params);
            } else if(callMe.joiner.pkState != null && callMe.joiner.pkState.equals("5")) {
                Route.route().nextController(getActivity(), RollCallResultActivity.class.getName(),
                    Route.WITHOUT_RESULTCODE, "myFinishedPkTaskDetail", params);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views exist and the fragment is visible; onCreateView calls this
        // again after setting isPrepared.
        if(!isPrepared || !isVisible) {
            return;
        }
        requestData();
    }

    /**
     * Pull-down always reloads the first page and replaces the list; pull-up appends.
     */
    public PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(hasMoreData) {
                requestMoreData();
            } else {
                // With no more data, a short notice is shown and the spinner ended after 200 ms,
                // through the view's handler.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLittleRed("没有更多数据了");
                        if (ptrf_fragment_jz_result.isRefreshing()) {
                            ptrf_fragment_jz_result.onRefreshComplete();
                        }
                    }
                }, 200);
            }
        }
    };

    @Override
    protected void onClockTick() {

    }

    public JzResultFragmentAdapter.JzResultListener jzResultListener = new JzResultFragmentAdapter.JzResultListener() {
        @Override
        public void onClickShowResult(NewPkTask callMe) {
            boolean isFound = false;
            // Stops at the first row with a matching sid; if none matches, callMeForResult keeps
            // its earlier value, but the screen may still open.
            for(int i = 0; !isFound && i < callMeList.size(); i++) {
                if(callMe.sid.equals(callMeList.get(i).sid)) {
                    // Stores the passed object, not the list element, so the later state change
                    // reaches the list only if the adapter passes the same instance.
                    callMeForResult = callMe;
                    isFound = true;
                }
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("pkTaskSid", callMe.sid);
            params.put("userSid", callMe.joiner.sid);
            params.put("userPkTaskSid", callMe.sid);
            params.put("sid", callMe.sid);
            params.put("pageTitle", callMe.name);
            params.put("callMe", callMe);

            // Only states "6" and "7" open the screen with request code 710, so that its result
            // reaches onActivityResult; pkState must not be null here.
            if(callMe.joiner.pkState.equals("6") || callMe.joiner.pkState.equals("7")) {
                Route.route().nextController(getActivity(), RollCallResultActivity.class.getName(),
                    710, "myFinishedPkTaskDetail", params);
            }
        }
    };

}
