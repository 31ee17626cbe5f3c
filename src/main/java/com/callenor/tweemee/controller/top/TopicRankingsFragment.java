/*
 * Shows a pull-to-refresh list of hot topics that loads pages of 20 through the hosting activity's
 * doTask and fills the list from the activity's MainViewModel when refreshData receives a token
 * with a matching method name. Pulling down reloads from the start, and pulling up asks for the
 * next page until a short page shows the end. A banner view and its top margin are handed in from
 * outside. resetGridView then scrolls the list by the amount the banner is collapsed, so a list at
 * the top lines up with the banner. The scroll listener must be set before the view is created,
 * because initView reads it only once.
 */
package com.callenor.tweemee.controller.top;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.controller.top.adapter.TopFragmentAdapter;
import com.callenor.tweemee.controller.top.adapter.TopicRankingListAdapter;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门话题
 * 
 */
public class TopicRankingsFragment extends TMBaseFragment implements AdapterView.OnItemClickListener
{

    private View                      rootView;
    private PullToRefreshListView     mListViewWraper;
    private ListView                  mListView;                 // contentview
    /**
     * Backing list shared with the adapter, so any change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Topic>          mTopicList;
    private TopicRankingListAdapter   mAdapter;
    /**
     * Read only by initView, so a listener set after the view is created has no effect on this
     * list.
     */
    private AbsListView.OnScrollListener scrollListener;
    private View banner;
    /**
     * Banner margin in pixels; it ranges from TopFragmentAdapter.minMarginTop (collapsed) up to
     * maxMarginTop (fully shown).
     */
    private int bannerTopMargin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The inflated view is kept across view re-creation, so inflation and the first load
        // happen only once until onDestroyView clears rootView.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_banking_topic, container, false);
            initView();
            requestData();
        }
        // A kept view may still be attached to its old container, and it must be detached before
        // it can be returned again.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        resetGridView();
        return rootView;
    }

    private void initView()
    {
        mListViewWraper = (PullToRefreshListView)rootView.findViewById(R.id.list_comments);
        mListViewWraper.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestMoreData();
            }
        });
        mListView = mListViewWraper.getRefreshableView();
        mListView.setDivider(null);

        mTopicList = new ArrayList<Topic>();
        mAdapter = new TopicRankingListAdapter(mTopicList, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Attaches whatever listener was set by setScrollListener before this point, which may be
        // null.
        mListView.setOnScrollListener(scrollListener);
    }

    @Override
    public void refreshData(TaskToken token)
    {
        // The first-page load replaces the whole list, while the paged load appends to it.
        if (token.method.equals("getHotTopic_new"))
        {
            MainViewModel viewModel = (MainViewModel)((BaseFragmentActivity)getActivity()).baseViewModel;
            mTopicList.clear();
            if(viewModel.hotTopicList != null) mTopicList.addAll(viewModel.hotTopicList);
            mListViewWraper.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
            // The delay gives the list time to lay out its new rows, because resetGridView
            // inspects its first child.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run()
                {
                    resetGridView();
                }
            }, 80);
        }
        else if (token.method.equals("getHotTopic_more"))
        {
            // Appends the page the view model holds after a paged request.
            MainViewModel viewModel = (MainViewModel)((BaseFragmentActivity)getActivity()).baseViewModel;
            mTopicList.addAll(viewModel.hotTopicList);
            mListViewWraper.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        }
        // Runs for every token, so pull-up is turned on or off again after each callback.
        checkPushState();
    }
    
    @Override
    public void requestFailedHandle(TaskToken token,int errCode, String errContent)
    {
        // Ends the refresh spinner on failure, so the list does not stay in its refreshing state.
        if (token.method.equals("getHotTopic_new") || token.method.equals("getHotTopic_more"))
        {
            mListViewWraper.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // List positions count any header views, so the header count is taken off to get the
        // adapter index.
        Topic topic = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        ActivityUtils.nextToTopicActivity(getActivity(), topic.sid);
    }

    public void requestData()
    {
        ((BaseFragmentActivity)getActivity()).doTask("getHotTopic_new", null);
    }

    private void requestMoreData()
    {
        // With full pages of 20, the next page number is size/20+1, for example 40 topics give
        // page 3.
        int page = mTopicList.size()/20 + 1;
        // A size that is not a multiple of 20, such as 35, means the last page came back short, so
        // only the spinner is stopped.
        if (mTopicList.size() % 20 != 0) // 最后一页了 不用再加载
        {
            mListViewWraper.onRefreshComplete();
        } else
        {
            if (page != 1){
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                ((BaseFragmentActivity)getActivity()).doTask("getHotTopic_more", params);
            }else{
                // An empty list gives page 1, so a pull-up on an empty list does a full first-page
                // load instead.
                requestData();
            }
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void setBannerView(View banner,int margin)
    {
        this.banner = banner;
        this.bannerTopMargin = margin;
        resetGridView();
    }
   
    /**
     * Runs only once both the banner and the list exist, and acts only when the list is empty or
     * sits exactly at its top.
     */
    public void resetGridView(){
        if(banner != null && mListView != null){
            // For example, with maxMarginTop 0 and a banner margin of -50, the list is moved down
            // by 50 pixels to match the collapsed banner.
            int scrolly = TopFragmentAdapter.maxMarginTop - bannerTopMargin;
            View firstView = mListView.getChildAt(0);
            if(firstView == null || (firstView != null && mListView.getFirstVisiblePosition() == 0 && firstView.getTop() == 0)){
                mListView.scrollTo(0, 0);
                // scrollTo resets any view-level offset first, so the shift that follows starts
                // from zero.
                callScrollListBy(scrolly);
            }
        }
    }
    @Override
    public void onDestroyView()
    {
        if (rootView != null)
        {
            ViewParent parent = rootView.getParent();
            ((ViewGroup)parent).removeView(rootView);
            // Clearing the kept view makes the next onCreateView inflate again and request fresh
            // data.
            rootView = null;
        }
        super.onDestroyView();
    }
    
    // Scrolls the list by y pixels through the hidden AbsListView.trackMotionScroll
    private void callScrollListBy(int y) {
        
        try {
            Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
            method.setAccessible(true);
            // trackMotionScroll takes the delta as the distance moved by a touch, so the value is
            // negated to move the content by y.
            method.invoke(mListView, -y, -y);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    void checkPushState()
    {
        // A size that is not a multiple of 20 marks the final page, so only pull-down stays on;
        // otherwise pull-up is allowed too.
        if (mTopicList != null && mTopicList.size() % 20 != 0)
        {
            mListViewWraper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else
        {
            mListViewWraper.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }
}
