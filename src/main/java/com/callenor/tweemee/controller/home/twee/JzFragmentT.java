/*
 * Lists the PK tasks from the callMeWaitting requests, pages through them with pull-to-refresh,
 * lets the user accept one and counts down each row's remaining time. Requests go out through the
 * host activity's doTask. Replies arrive in refreshData, which reads a MyPkViewModel field chosen
 * by token.method; that view model is fetched in onAttach. The adapter, the paging code and
 * onClockTick all share callMeList. The first load waits in lazyLoad until the view is built and
 * the fragment is visible.
 */
package com.callenor.tweemee.controller.home.twee;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.adapter.JzFragmentAdapter;
import com.callenor.tweemee.controller.listenner.OnJoinPkListenner;
import com.callenor.tweemee.controller.viewmodel.MyPkViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.JZWaiting;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JzFragmentT extends TMBaseSlowFragment {
    private PullToRefreshListView ptrf_fragment_jz;
    private LinearLayout ll_null_data;
    /**
     * Set once initView has run; lazyLoad checks it so no request goes out before the list views
     * exist.
     */
    private boolean isPrepared;
    private MyPkViewModel myPkViewModel;
    private JzFragmentAdapter adapter;
    /**
     * True when the last page came back with 20 or more items; a pull-up loads another page only
     * while this holds.
     */
    private boolean hasMoreData = true;
    private List<NewPkTask> callMeList = new ArrayList<NewPkTask>();
    private ListView mListView;
    /**
     * Guards against starting a second TimerThread; it is set after the first successful
     * first-page load.
     */
    private boolean hasThread = false;
    /**
     * Page number sent with the next request: requestData resets it to 0 and each successful load
     * adds 1, so after a first load and one more-load it is 2.
     */
    private int pageIndex = 1;
    private TMBaseFragmentActivity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=(TMBaseFragmentActivity) activity;
        // The cast throws ClassCastException if the host is not a TMBaseFragmentActivity or its
        // baseViewModel is not a MyPkViewModel.
        myPkViewModel=(MyPkViewModel) this.activity.baseViewModel;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFragmentRunning=true;
        hasThread=false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_jz_t, null);
        initView(rootview);
        isPrepared=true;
        lazyLoad();
        return rootview;
    }
    
    private void requestData() {
        pageIndex = 0;
        activity.showProgress();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageIndex + "");
        // requestData always sends "0" as datetime, while requestMoreData sends the first row's
        // createdDatetime.
        params.put("datetime", "0");
        activity.doTask("callMeWaitting_New", params);
    }

    private void requestMoreData() {
        // With an empty list there is no row to anchor on, so a pull-up falls back to a full
        // reload from page 0.
        if (ViewModelUtiles.isListHasData(callMeList)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("page", pageIndex + "");
            params.put("datetime", callMeList
                    .get(0).createdDatetime);
            activity.doTask("callMeWaitting_More", params);
        } else {
            requestData();
        }
    }
    
    private void initView(View view) {
        ptrf_fragment_jz = (PullToRefreshListView) view
                .findViewById(R.id.ptrf_fragment_jz);
        ll_null_data = (LinearLayout) view.findViewById(R.id.ll_null_data);
        ptrf_fragment_jz.setOnRefreshListener(onRefreshListener);
        ll_null_data.setVisibility(View.GONE);
        ptrf_fragment_jz.setVisibility(View.GONE);

        mListView = ptrf_fragment_jz.getRefreshableView();
        mListView.setDivider(null);
        // The divider drawable is removed, but a 10dp gap is kept between rows.
        mListView.setDividerHeight(ScreenDensityUtils.dip2px(getActivity(), 10));
        adapter = new JzFragmentAdapter(getActivity(), callMeList);
        // Accepting only sends the "accept" task; the row is replaced once the reply reaches
        // refreshData.
        adapter.setOnJoinPkListenner(new OnJoinPkListenner() {

            @Override
            public void onJoinPK(NewPkTask newPkTask) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("pkTaskSid", newPkTask.sid);
                activity.doTask("accept", params);
            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    public void refreshData(TaskToken token) {
        if (token.method.equals("callMeWaitting_New")) {
            JZWaiting jzWaitting = myPkViewModel.callMeLists;
            // A full page of 20 items means more may follow; 13 items, for example, sets
            // hasMoreData to false.
            if (jzWaitting.pkList.size() < 20) {
                hasMoreData = false;
            } else {
                hasMoreData = true;
            }
            callMeList.clear();
            // Every row of one response gets the same start time, so each countdown runs from its
            // leftTime measured at arrival.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (ViewModelUtiles.isListHasData(jzWaitting.pkList)) {
                for (int i = 0; i < jzWaitting.pkList.size(); i++) {
                    NewPkTask newPkTask = jzWaitting.pkList
                            .get(i);
                    newPkTask.startSystemTime = elapsedRealtime;
                    callMeList.add(newPkTask);
                }
            }
            // An empty result hides the list and shows the empty-data layout instead.
            if (callMeList.size() < 1) {
                ll_null_data.setVisibility(View.VISIBLE);
                ptrf_fragment_jz.setVisibility(View.GONE);
            } else {
                ll_null_data.setVisibility(View.GONE);
                ptrf_fragment_jz.setVisibility(View.VISIBLE);
            }
            
            if(!hasThread){
                new TimerThread().start();
                hasThread = true;
            }
            // Advances the page so that a following requestMoreData asks for page 1.
            pageIndex++;
            adapter.notifyDataSetChanged();
            if (ptrf_fragment_jz.isRefreshing()) {
                ptrf_fragment_jz.onRefreshComplete();
            }
        }else if(token.method.equals("callMeWaitting_More")){
            // Rows are appended rather than replaced, so the earlier rows keep their own start
            // times.
            JZWaiting allCallMeModel = myPkViewModel.callMeListsMore;
            if (allCallMeModel.pkList.size() < 20) {
                hasMoreData = false;
            } else {
                hasMoreData = true;
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (ViewModelUtiles.isListHasData(allCallMeModel.pkList)) {
                for (int i = 0; i < allCallMeModel.pkList.size(); i++) {
                    NewPkTask newPkTask = allCallMeModel.pkList
                            .get(i);
                    newPkTask.startSystemTime = elapsedRealtime;
                    callMeList.add(newPkTask);
                }
            }
            pageIndex++;
            adapter.notifyDataSetChanged();
            if (ptrf_fragment_jz.isRefreshing()) {
                ptrf_fragment_jz.onRefreshComplete();
            }
        }else if (token.method.equals("accept")){
            NewPkTask tempPkCallModel = myPkViewModel.newPkTask;
            boolean isFound=false;
            // Stops at the first row with the same sid and swaps it for the server's copy at the
            // same index, with a fresh start time. If no row matches, the list is unchanged, but
            // the callback and message still follow.
            for (int i = 0; !isFound && i < callMeList.size();i ++) {
                if(tempPkCallModel.sid.equals(callMeList.get(i).sid)){
                    callMeList.remove(i);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    tempPkCallModel.startSystemTime = elapsedRealtime;
                    callMeList.add(i,tempPkCallModel);
                    adapter.notifyDataSetChanged();
                    isFound=true;
                }
            }
            // callBack is optional; when it is set, it is told by class name that an accept
            // finished.
            if(super.callBack!=null){
                super.callBack.onCallBack(JzFragmentT.class.getName());
            }
            activity.showLittleBlack("应战成功");
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode,
            String errorMsg) {
        // Only a failed first-page load shows the empty layout; a failed more-load keeps the rows
        // already shown.
        if (token.method.equals("callMeWaitting_New")) {
            ll_null_data.setVisibility(View.VISIBLE);
            ptrf_fragment_jz.setVisibility(View.GONE);
        }

        // The spinner is stopped for any failed request, so the list does not stay in the
        // refreshing state.
        if (ptrf_fragment_jz.isRefreshing()) {
            ptrf_fragment_jz.onRefreshComplete();
        }

    }
    
    public PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (hasMoreData) {
                requestMoreData();
            } else {
                // With no more pages, no request is sent; after 200 ms a message is shown and the
                // pull-up spinner is closed.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLittleRed("没有更多数据了");
                        if (ptrf_fragment_jz.isRefreshing()) {
                            ptrf_fragment_jz.onRefreshComplete();
                        }
                    }
                }, 200);
            }
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        hasThread=false;
        isFragmentRunning=false;
    }
    
    @Override
    protected void lazyLoad() {
        // Needs both the built view and visibility; until both hold, no request is made.
        if (isPrepared && isVisible) {
            requestData();
        }
    }

    @Override
    protected void onClockTick() {
        // getMap maps each bound row view to the list position it currently shows; only these rows
        // are updated on each tick.
        HashMap<View, Integer> map_newPk = adapter.getMap();
        for (Map.Entry<View, Integer> entry_newPk : map_newPk.entrySet()) {
            View keyView_newPk = entry_newPk.getKey();
            int valueInt = entry_newPk.getValue();

            // A row view left over from a longer list keeps a position past the end; it is skipped.
            if (keyView_newPk != null && valueInt < callMeList.size()) {
                // A state "0" row switches to state "2" once its time runs out and is redrawn;
                // until then its text view shows the remaining time.
                if (callMeList.get(valueInt).joiner.pkState.equals("0")) {
                  //判断时间有没有走完
                    if (getShowTime(valueInt).equals("finish")) {
                        callMeList.get(valueInt).joiner.pkState = "2";
                        adapter.notifyDataSetChanged();
                    } else {
                        ((TextView) keyView_newPk).setText(getShowTime(valueInt));
                    }
                    
                } else if (callMeList.get(valueInt).joiner.pkState.equals("1")) {
                    if (keyView_newPk != null) {
                        // A state "1" row is removed from the list when its time runs out;
                        // otherwise it shows the remaining time.
                        if (getShowTime(valueInt).equals("finish")) {
                            callMeList.remove(valueInt);
                            adapter.notifyDataSetChanged();
                            // Later positions have shifted; they are updated on the next tick after rebinding.
                            break;
                        } else {
                            ((TextView) keyView_newPk).setText(getShowTime(valueInt));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Remaining milliseconds are leftTime seconds times 1000 minus the time since startSystemTime.
     * For example, leftTime "60" after 15000 ms leaves 45000 ms for getVoteEndTime. Below 0 the
     * method returns "finish", while exactly 0 still shows a time. Long.valueOf throws
     * NumberFormatException if leftTime is not a number.
     */
    private String getShowTime(int position) {
        NewPkTask callMe = callMeList.get(position);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if ((Long.valueOf(callMe.leftTime) * 1000 - (elapsedRealtime - callMe.startSystemTime)) < 0) {
            return "finish";
        } else {
            return DateTimeUtils
                    .getVoteEndTime(Long
                            .valueOf(callMe.leftTime)
                            * 1000
                            - (elapsedRealtime - callMe.startSystemTime));
        }
    }
}
