/*
 * Shows the final ranking of a PK task as a paged, pull-to-refresh list, and lets the user claim
 * its reward through a dialog. The flow runs like this: onCreate builds the list and an adapter
 * that shares voteeList and taskDetail. alreadyBindBaseViewModel reads sid and requests page 1.
 * refreshData then branches on each finished task's method name to fill or extend the list,
 * advance the page counter and update the adapter. Adapter callbacks open a user's home page or
 * the reward dialog, whose confirm button sends takeAward; that result shows the rl_get overlay
 * for three seconds. On back, once detail data has arrived, the joiner's pkState is returned with
 * result code 700.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.RollCallResultAdapter;
import com.callenor.tweemee.controller.viewmodel.RollCallResultViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.Stuffs;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.SoundEffectHelper;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述（主要内容与功能）：最终排行和已选择投票器界面
 * 主要点击事件有哪些：点击每一项条目跳转去投票器列表,点击蜜决战获取奖励,出现蜜决战获取奖励成功的后，需要点击后消失
 */
public class RollCallResultActivity extends TMTurnaroundBaseActivity implements RollCallResultAdapter.RollCallResultListener {

    // 变量定义
    private NewPkTask taskDetail = new NewPkTask();
    /**
     * Becomes true only when a myFinishedPkTaskDetail result has been handled, and only then does
     * onBackPressed attach a result.
     */
    private boolean alreadyGetData = false;
    /**
     * The adapter holds this same list instance from initView, so refreshData changes it in place
     * with clear and addAll; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<UserInfo> voteeList = new ArrayList<UserInfo>();
    private Mee mee;
    public static boolean isRedFront = false;

    // 逻辑组件
    private RollCallResultViewModel rollCallResultViewModel;
    /**
     * Used for every rank request, for the item-click routing and for the takeAward request.
     */
    private String sid;// 蜜决战SID
    private CenterCustomDialog dialog;// 中心对话框
    private NewPkTask callMe;//与我决战

    /**
     * Set false once a rank page comes back with fewer than 20 entries; after that, pull-up only
     * ends the refresh animation.
     */
    private boolean hasMoreData = true;// 刷新控制

    // 懒加载控制
    private int pageFinalNumber;

    // UI控件
    private RelativeLayout rl_get; // 领取完奖励后显示的图片
    private PullToRefreshListView2 mListViewWraper;// 刷新控制组件
    private ListView mListView;// 列表组件
    private RollCallResultAdapter mAdapter;// Item适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.activity_roll_call_result);
        initView();
    }

    /** 监听返回直接消失 */
    @Override
    public void onBackPressed() {
        // setResult is called only when pkState is non-empty. If pkState is null or empty, the
        // caller gets the default result even though the intent was filled.
        if (alreadyGetData) {
            Intent intent = new Intent();
            if(taskDetail.joiner !=null){
                if(taskDetail.joiner.pkState !=null ){
                    intent.putExtra("pkTaskState", taskDetail.joiner.pkState);
                    if (!TextUtils.isEmpty(taskDetail.joiner.pkState)) {
                        setResult(700, intent);
                    }
                }
            }
        }
        // Runs after setResult so that the result is already set when the activity finishes.
        super.onBackPressed();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // refreshData reads all its data from rollCallResultViewModel, so this cast must happen
        // before any task result arrives.
        rollCallResultViewModel = (RollCallResultViewModel) baseViewModel;
        String pageTitle = (String) ViewModelUtiles.getObjectFromParams(rollCallResultViewModel, "pageTitle");
        // Falls back to the default title when pageTitle is missing or empty.
        if (TextUtils.isEmpty(pageTitle)) {
            initTitleBar("蜜决战果");
        } else {
            initTitleBar(pageTitle);
        }
        sid = (String) baseViewModel.parameters.get("sid");
        callMe = (NewPkTask) baseViewModel.parameters.get("callMe");
        // With no sid no request is made, and the list stays empty.
        if (!TextUtils.isEmpty(sid)) {
            requestFinalData();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mListViewWraper = (PullToRefreshListView2) findViewById(R.id.ptrf_roll_Call_result);
        mListViewWraper.setOnRefreshListener(onRefreshListener);
        rl_get = (RelativeLayout) findViewById(R.id.rl_get);
        // The reward overlay hides when the finger lifts. Returning true consumes every touch, so
        // taps on the overlay never reach the list beneath it.
        rl_get.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    rl_get.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
                return true;
            }
        });
        // The wrapper may add header views, so the click listener subtracts getHeaderViewsCount
        // from each position.
        mListView = mListViewWraper.getRefreshableView();
        // The adapter starts with an empty NewPkTask; refreshData later replaces the field and
        // passes the new object in with setTaskDetail.
        mAdapter = new RollCallResultAdapter(this, taskDetail, voteeList, this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(toDetailListener);
    }

    // 请求最终数据
    private void requestFinalData() {
        // Resetting to page 1 makes refreshData clear the list instead of appending to it, and
        // makes paging possible again.
        pageFinalNumber = 1;
        hasMoreData = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);// 活动SID
        params.put("page", pageFinalNumber + "");// 页数
        doTask("pkTaskFinalRank", params);
    }

    // 请求最终数据(加页)
    private void requestMoreFinalData() {
        // Does not increment the page itself; refreshData has already advanced pageFinalNumber
        // after a full page.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);// 活动SID
        params.put("page", pageFinalNumber + "");// 页数
        doTask("pkTaskFinalRank", params);
    }

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        // Each branch reads a different field of the view model, chosen by the method name of the
        // finished task.
        if (token.method.equals("myFinishedPkTaskDetail")) {
            alreadyGetData = true;
            // The field is replaced rather than updated, so the adapter is re-synced explicitly;
            // onBackPressed later reads pkState from this object.
            taskDetail = rollCallResultViewModel.taskDetail;
            //更新已选投票人界面
            System.out.println(taskDetail.countVictors + "position");
            mAdapter.setTaskDetail(taskDetail);
            mAdapter.notifyDataSetChanged(taskDetail);
        } else if (token.method.equals("pkTaskFinalRank")) {
            NewPkTask finalRank = rollCallResultViewModel.newPkTasFinalDate;
            // Page 1 replaces the list and later pages append to it. For example, page 1 returns
            // 20 entries, so pageFinalNumber becomes 2. A pull-up then requests page 2, which
            // returns 7 entries: the list holds 27, hasMoreData becomes false and the page stays
            // at 2.
            if (pageFinalNumber == 1) {
                voteeList.clear();
                voteeList.addAll(finalRank.toplist);
                // 刷新适配器
                mAdapter.notifyDataSetChanged(taskDetail);
            } else {
                voteeList.addAll(finalRank.toplist);
                // 刷新适配器
                mAdapter.notifyDataSetChanged(taskDetail);
            }
            mAdapter.notifyDataSetChanged(taskDetail);
            // 20 is taken as the full page size. If the last page holds exactly 20 entries, one
            // more request is made, and its empty toplist (size 0) then stops paging.
            if(finalRank.toplist.size()<20){
                hasMoreData =false ;
            }else{
                hasMoreData =true ;
                pageFinalNumber++;
            }

            // 停止刷新
            if (mListViewWraper.isRefreshing()) {
                mListViewWraper.onRefreshComplete();
            }
        } else if (token.method.equals("userRankList_New")) {
            // 是否有数据
            if (rollCallResultViewModel.voteeList != null && rollCallResultViewModel.voteeList.size() != 0) {
                voteeList.clear();
                voteeList.addAll(rollCallResultViewModel.voteeList);
                // 刷新适配器
                mAdapter.notifyDataSetChanged(taskDetail);
                // 加页控制
                if (voteeList.size() < 20) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
            }
        } else if (token.method.equals("userRankList_More")) {
            // Appends without touching hasMoreData or the page counter.
            voteeList.addAll(rollCallResultViewModel.voteeList);
            // 刷新
            mAdapter.notifyDataSetChanged(taskDetail);
        } else if (token.method.equals("takeAward")) {
            // 音乐反馈
            new SoundEffectHelper().playSound(R.raw.received_award, this);
            // 获取数据
            mee = rollCallResultViewModel.getPkRewards.mee;
            rl_get.setVisibility(View.VISIBLE);
            // Hides the overlay after 3000 ms in case the user has not already tapped it away.
            rl_get.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_get.setVisibility(View.GONE);
                }
            }, 3000);
            // 领取奖励
            mAdapter.notifyDataSetChanged(true, taskDetail);
            // 蜜蜂变量
            if (mee != null) {
                MeeManager.getInstance().setMeeInfo(mee);
            }
        }
        // Ends the refresh indicator for every branch. For pkTaskFinalRank it was already stopped
        // above, so this check finds it no longer refreshing.
        if (mListViewWraper.isRefreshing()) {
            mListViewWraper.onRefreshComplete();
        }
    }

    // 刷新监听
    public PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestFinalData();
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
            // When no more data is left, completion is delayed by 200 ms and the notice is shown
            // only if the list is still refreshing at that moment.
            if (hasMoreData) {
                requestMoreFinalData();
            } else {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListViewWraper.isRefreshing()) {
                            mListViewWraper.onRefreshComplete();
                            showLittleRed("没有更多数据了");
                        }
                    }
                }, 200);

            }
        }
    };

    // 跳转投票界面
    private AdapterView.OnItemClickListener toDetailListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 传递数据
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            //点击的被投票人的SID
            params.put("voteeSid", mAdapter.getItem(position - mListView.getHeaderViewsCount()).sid);
            params.put("page", "1");
            params.put("userInfo", mAdapter.getItem(position - mListView.getHeaderViewsCount()));
            // 跳转界面
            Route.route().nextController(RollCallResultActivity.this, MyVoterActivity.class.getName(), Route.WITHOUT_RESULTCODE, "selectVoteDetail", params);
        }
    };

    /** 点击领取奖励 */
    @Override
    public void onClickCollect(final NewPkTask newPkTask) {
        // Does nothing when joiner is null. A joiner sid equal to the current user's sid selects
        // the pk_rewards image and victorMee stuffs; otherwise vote_rewards and playerMee stuffs
        // are used.
        if (newPkTask.joiner !=null){
            // 判断是否是发起者
            if (newPkTask.joiner.sid.equals(TMUserCenter.getInstance().getUser().sid)) {
                showRewardsDialog(R.drawable.pk_rewards, newPkTask, true);
            } else {
                showRewardsDialog(R.drawable.vote_rewards, newPkTask, false);
            }
        }
    }

    /** 显示奖励界面 */
    private void showRewardsDialog(final int imgRes, final NewPkTask newPkTask, final boolean isJoiner) {
        dialog = new CenterCustomDialog(RollCallResultActivity.this, new CenterCustomDialog.CenterCustomDialogListener() {

            /** 确定 */
            @Override
            public void onPositiveClick(int func) {
                HashMap<String, String> parameters = new HashMap<String, String>();
                // The request uses the activity's sid, not one from newPkTask. The dialog closes
                // at once, and the outcome is handled in the takeAward branch of refreshData.
                parameters.put("sid", sid);
                doTask("takeAward", parameters);
                dialog.dismiss();
            }

            /** 中立 */
            @Override
            public void onNeutralClick(int func) {
            }

            /** 否认 */
            @Override
            public void onNegativeClick(int func) {
            }

            /** 对话框初始化子组件调用 */
            @Override
            public void onInitDown(int func) {
                // Runs once the dialog has created its child views, which is why the icon, title
                // and reward list are filled here.
                dialog.iv_rewards_icon.setImageResource(imgRes);
                dialog.tv_rewards_title.setText(newPkTask.name);
                dialog.lv_rewards_item.setDivider(null);
                dialog.lv_rewards_item.setDividerHeight(ScreenDensityUtils.dip2px(RollCallResultActivity.this, 5.0F));
                dialog.lv_rewards_item.setAdapter(new BaseAdapter() {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ArrayList<Stuffs> stuffs;
                        // getView, getItem and getCount all pick the stuffs list by isJoiner, so
                        // row counts and contents come from the same list. A new row is inflated
                        // on every call, without reusing convertView.
                        if (isJoiner) {
                            stuffs = newPkTask.victorMee.stuffs;
                        } else {
                            stuffs = newPkTask.playerMee.stuffs;
                        }
                        View view = LayoutInflater.from(RollCallResultActivity.this).inflate(R.layout.item_for_rewards, null);
                        ImageView iv_rewards_typeicon = (ImageView) view.findViewById(R.id.iv_rewards_typeicon);
                        TextView iv_rewards_typenumber = (TextView) view.findViewById(R.id.iv_rewards_typenumber);
                        TextView iv_rewards_typename = (TextView) view.findViewById(R.id.iv_rewards_typename);
                        try {
                            // 按奖励类型反射查找图标资源
                            Field field = Class.forName("com.callenor.tweemee.R$drawable").getField(ViewModelUtiles.getImageRsc(stuffs.get(position).type));
                            iv_rewards_typeicon.setImageResource(field.getInt(field));
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        iv_rewards_typename.setText(stuffs.get(position).name);
                        iv_rewards_typenumber.setText(stuffs.get(position).value);
                        return view;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public Object getItem(int position) {
                        return isJoiner ? newPkTask.victorMee.stuffs.get(position) : newPkTask.playerMee.stuffs.get(position);
                    }

                    @Override
                    public int getCount() {
                        if (isJoiner) {
                            // A null stuffs list gives a count of 0, so getView is never called
                            // for it.
                            return newPkTask.victorMee.stuffs == null ? 0 : newPkTask.victorMee.stuffs.size();
                        } else {
                            return newPkTask.playerMee.stuffs == null ? 0 : newPkTask.playerMee.stuffs.size();
                        }
                    }
                });

            }

            /** 取消 */
            @Override
            public void onCancelClick(int func) {
                dialog.dismiss();
            }
        }, CenterCustomDialog.FUNC_DIALOG_REWARDS);
        dialog.showDialog(0, 0);
    }

    /** 点击头像跳转界面 */
    @Override
    public void onClickUserIcon(UserInfo userInfo) {
        // Opens the tapped user's home page by role and sid.
        ActivityUtils.nextToHomePageActivity(this, userInfo.role, userInfo.sid);
    }

}
