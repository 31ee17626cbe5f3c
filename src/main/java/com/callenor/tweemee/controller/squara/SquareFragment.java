/*
 * Hosts a three-tab screen built on a FragmentTabHost and passes task results between the
 * surrounding Controller activity and the child tab fragments. Results and failures arrive through
 * refreshData and requestFailedHandle. The token's method name picks which child fragment class
 * receives each one. A counter text shows MeeManager.meeNumber and is only updated through the
 * handler, which gets messages from a local "mee_counter" broadcast and from a once-per-second
 * loop while the popup is shown. The root view is cached across view recreation. The broadcast
 * receiver is registered in onCreateView and unregistered in onDestroyView, so those two calls
 * must stay paired.
 */
package com.callenor.tweemee.controller.squara;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.IFragment;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.guide.GuideMijiActivity;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.MeeDeePopup;

import java.util.ArrayList;
import java.util.HashMap;

public class SquareFragment extends TMBaseFragment implements View.OnClickListener, ActionSheetView.OnActionSheetSelected, MeeDeePopup.OnAutoRunListener {

    private FragmentTabHost mTabHost;
    private LayoutInflater mLayoutInflater;
    private View rootView;

    /**
     * Tab classes, titles and the branches in getTabItemView are matched by position: tab i uses
     * fragmentArray[i], tag mTextviewArray[i] and index i in getTabItemView, so reordering one of
     * them means reordering all three.
     */
    private Class<?> fragmentArray[] = {FollowFragment.class, RecommendFragment.class, NewContentFragment.class};
    /**
     * The titles are also the tab tags, and onResume selects a tab by the tag "看好", so renaming it
     * means changing that lookup too.
     */
    private String mTextviewArray[] = {"看好", "精选", "最新"};
    private View btn_send;
    private TextView mee_count_text;
    /**
     * A new popup is created on each tap of the counter text; the handler's what=1 branch and the
     * onAutoRun loop both read this field.
     */
    private MeeDeePopup meeDeePopup;

    /**
     * The handler is created with the fragment, so it handles messages on the constructing
     * thread's looper and background code can post here instead of touching views. Message what=1
     * comes from the onAutoRun loop and refreshes both the popup time and the count; what=2 comes
     * from the broadcast receiver and refreshes only the count.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("synthetic-access")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // Appending "" turns the static values into text before they are shown.
                meeDeePopup.setTextTime(MeeManager.showTimeStr + "");
                mee_count_text.setText(MeeManager.meeNumber + "");
                break;
            case 2:
                mee_count_text.setText(MeeManager.meeNumber + "");
                break;
            default:
                break;
            }
        }

    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and the tabs are set up only while rootView is null; later calls
        // reuse the cached view until onDestroyView or onDestroy clears it.
        if (rootView == null) {
            mLayoutInflater = inflater;
            // With a null parent the layout's root params are not applied, so match-parent params
            // are set explicitly below.
            rootView = inflater.inflate(R.layout.fragment_main_square, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(lp);
            initViews(rootView);
        }
        // A reused rootView may still be attached to its previous container; it is detached first
        // because Android refuses to add a view that already has a parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        // 注册自定义的广播接收器
        myIntentFilter = new IntentFilter();
        // This action must match the one checked in mBroadcastReceiver.onReceive.
        myIntentFilter.addAction("mee_counter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, myIntentFilter);

        // This runs on every view creation, but the flag stored in TMUserCenter limits the guide
        // to a single launch.
        showGuideMijiActivity();

        return rootView;
    }

    @SuppressLint("NewApi")
    public void showGuideMijiActivity()
    {
        // show the miji guide once for the "M" role
        if (TMUserCenter.getInstance().getCurrentRole().equals("M") && !TMUserCenter.getInstance().haveShowMiJiGuide()) {
            // The flag is set right after the launch, so the guide counts as shown even if it is
            // closed at once.
            startActivity(new Intent(getActivity(), GuideMijiActivity.class));
            TMUserCenter.getInstance().setHaveShowMiJiGuide(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view creation has a matching
        // unregister.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            // Clearing the cache makes the next onCreateView inflate the view and set up the tabs
            // again.
            rootView = null;
        }
        super.onDestroyView();
    }

    private void initViews(View view) {

        mTabHost = (FragmentTabHost) view.findViewById(R.id.fragment_tab_host);

        mee_count_text = (TextView) view.findViewById(R.id.mee_count_text);
        mee_count_text.setOnClickListener(this);
        // The number is shown only once MeeManager marks the mee info as fetched; until then the
        // layout's own text stays.
        if (MeeManager.isGetMeeInformation) {
            mee_count_text.setText(MeeManager.meeNumber + "");
        }

        // setup must be called before addTab; it uses the child fragment manager, so the tab
        // fragments are placed in fragment_list_content and owned by this fragment.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.fragment_list_content);

        for (int i = 0; i < fragmentArray.length; i++) {
            // For example, i=1 gives the tag "精选", the class RecommendFragment and the
            // tab_item_recommend indicator.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        btn_send = view.findViewById(R.id.btn_send);
        // Role "M" sees the send button and can click it, and role "T" has it hidden. Any other
        // role keeps the layout's default visibility with no click listener.
        if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
            btn_send.setVisibility(View.VISIBLE);
            btn_send.setOnClickListener(this);
        }
        else if (TMUserCenter.getInstance().getCurrentRole().equals("T")) {
            btn_send.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The application-level counter is started on each resume if it is not already running.
        if (!MeeManager.getInstance().isMeeCounterRunning()) {
            ((TMApplication) getActivity().getApplication()).runningMee(); // execute mee
        }

        // A meeNumber of -1 counts as not yet known, so the info is requested again even when the
        // fetched flag is set. The answer arrives later through the controller; this method only
        // shows what is already cached.
        if (!MeeManager.isGetMeeInformation || MeeManager.meeNumber == -1) {
            ((Controller) getActivity()).doTask("getMeeInfomation", null);
        }
        if (MeeManager.isGetMeeInformation) {
            mee_count_text.setText(MeeManager.meeNumber + "");
        }
        // 本地已有内容时切换标签
        ArrayList<Content> contents = TMUserCenter.getInstance().getLocalContents();
        // When local contents exist, the screen switches to the follow tab; when the list is null
        // or empty, the current tab is left as it is.
        if (contents != null && contents.size() != 0) {
            mTabHost.setCurrentTabByTag("看好");
        }
    }

    @Override
    public void refreshData(TaskToken token) {
        // Recommend list loads, including those from the database, go to RecommendFragment, as do
        // paging and addFollow. Latest-content loads go to NewContentFragment, and follow,
        // follow-paging and welcome lists go to FollowFragment. Any other method name is ignored,
        // and when findFragment returns null the result is dropped.
        if (token.method.equals("getRecommendList") || token.method.equals("getRecommendListFromDb")) {
            Fragment f = findFragment(RecommendFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("getMoreRecommendList")) {
            Fragment f = findFragment(RecommendFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("getLatestContentList") || token.method.equals("getLatestContentListFromDb")) {
            Fragment f = findFragment(NewContentFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("getMoreLatestContentList")) {
            Fragment f = findFragment(NewContentFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("addFollow")) {
            Fragment f = findFragment(RecommendFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("getFollowList") || token.method.equals("getFollowListFromDb")) {
            Fragment f = findFragment(FollowFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("getMoreFollowList")) {
            Fragment f = findFragment(FollowFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
        else if (token.method.equals("getFollowWelcomeList")) {
            Fragment f = findFragment(FollowFragment.class);
            if (f != null) {
                ((IFragment) f).refreshData(token);
            }
        }
    }

    private View getTabItemView(int index) {

        View view;
        // Index 0 gives the follow layout and index 1 the recommend layout; any other index gets
        // the new-content layout. Only the recommend indicator gets explicit wrap-content params.
        if (index == 0) {
            view = mLayoutInflater.inflate(R.layout.tab_item_follow, null);
        }
        else if (index == 1) {
            view = mLayoutInflater.inflate(R.layout.tab_item_recommend, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
        else {
            view = mLayoutInflater.inflate(R.layout.tab_item_new, null);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            // Opens ChangeTopicActivity through Route with the task "getAllTopic", page "1" and
            // this class's name as isFrom.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("page", "1");
            params.put("isFrom", SquareFragment.class.getName());
            Route.route().nextController(getActivity(), ChangeTopicActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getAllTopic", params);
            break;
        case R.id.mee_count_text:
            // The sizes are given as 50 and 30 and passed through ScreenDensityUtils.dip2px before
            // the popup is anchored to the counter text.
            meeDeePopup = new MeeDeePopup(getActivity(), this, ScreenDensityUtils.dip2px(getActivity(), 50.0F), ScreenDensityUtils.dip2px(getActivity(), 30.0F));
            meeDeePopup.setAnimationStyle(R.style.cricleBottomAnimation);
            meeDeePopup.show(mee_count_text);
            break;
        }
    }

    @Override
    public void onClickActionSheet(int whichButton) {
        // Each button only shows a toast naming itself; any other id is ignored.
        switch (whichButton) {
        case R.id.btn_cancel:
            Toast.makeText(getActivity(), "cancel", Toast.LENGTH_LONG).show();
            break;
        case R.id.btn_positive:
            Toast.makeText(getActivity(), "positive", Toast.LENGTH_LONG).show();
            break;
        case R.id.btn_negative:
            Toast.makeText(getActivity(), "nagative", Toast.LENGTH_LONG).show();
            break;
        }

    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        // Failures are routed like refreshData, except that the FromDb variants of the recommend
        // and latest lists and getFollowWelcomeList are not matched here, so their failures are
        // not passed on.
        if (token.method.equals("getRecommendList")) {
            Fragment f = findFragment(RecommendFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
        else if (token.method.equals("getMoreRecommendList")) {
            Fragment f = findFragment(RecommendFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
        else if (token.method.equals("getLatestContentList")) {
            Fragment f = findFragment(NewContentFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
        else if (token.method.equals("getMoreLatestContentList")) {
            Fragment f = findFragment(NewContentFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
        else if (token.method.equals("addFollow")) {
            Fragment f = findFragment(RecommendFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
        else if (token.method.equals("getFollowList") || token.method.equals("getFollowListFromDb")) {
            Fragment f = findFragment(FollowFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
        else if (token.method.equals("getMoreFollowList")) {
            Fragment f = findFragment(FollowFragment.class);
            if (f != null) {
                ((IFragment) f).requestFailedHandle(token, errorCode, errorMsg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current tab is read once here and used by the 13023 branch below.
        int currentTab = mTabHost.getCurrentTab();
        Fragment ff = findFragment(FollowFragment.class);
        Fragment fr = findFragment(RecommendFragment.class);
        Fragment fn = findFragment(NewContentFragment.class);
        // Request codes 701, 702 and 706 each target one tab fragment and are passed on only with
        // result code 700. For example, 702 with 700 reaches only RecommendFragment, while 702
        // with any other result reaches none.
        if (ff != null && requestCode == 701 && resultCode == 700) {
            ((IFragment) ff).onActivityResult(requestCode, resultCode, data);
        }

        if (fr != null && requestCode == 702 && resultCode == 700) {
            ((IFragment) fr).onActivityResult(requestCode, resultCode, data);
        }

        if (fn != null && requestCode == 706 && resultCode == 700) {
            ((IFragment) fn).onActivityResult(requestCode, resultCode, data);
        }

        // forward to the fragment of the current tab
        if (requestCode == 13023) {
            // For 13023 the result goes, whatever its result code, to the fragment of the visible
            // tab: 0 follow, 1 recommend, 2 new content.
            switch (currentTab) {
            case 0:
                ((IFragment) ff).onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
                ((IFragment) fr).onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                ((IFragment) fn).onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    private Thread thread;

    @Override
    public void onAutoRun(boolean isShow) {

        // Each call starts a new thread that posts what=1 about once per second for as long as
        // meeDeePopup.isShow stays true. The loop ends only when that flag turns false.
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (meeDeePopup.isShow) {
                    try {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        sleep(1000);
                    }
                    catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop goes on checking the popup
                        // flag.
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    IntentFilter myIntentFilter;

    // 创建自定义的广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The update goes through the handler as a what=2 message, the same path the timer
            // uses, so all counter text changes happen in handleMessage.
            if (intent.getAction().equals("mee_counter")) {
                // 当收到了自定义的广播，会回调此方法
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Repeats the cleanup from onDestroyView; once that has run, rootView is already null and
        // this block is skipped.
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            rootView = null;
        }
        super.onDestroy();
    }
}
