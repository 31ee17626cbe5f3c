/*
 * Shows one ranking as a pull-to-refresh grid of users, with subclasses giving the request method
 * name and the role. requestData asks the host activity to run a task. refreshData then takes the
 * matching list from the activity's MainViewModel, refills userListData in place and notifies the
 * ImageGridAdapter. The root view is inflated once and reused until onDestroyView drops it. After
 * each refresh, and whenever setBannerView is called, resetGridView moves the grid content by the
 * gap between TopFragmentAdapter.maxMarginTop and the last banner top margin it was given.
 */
package com.callenor.tweemee.controller.top.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.controller.ADUtils;
import com.callenor.tweemee.controller.top.adapter.ImageGridAdapter;
import com.callenor.tweemee.controller.top.adapter.TopFragmentAdapter;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshGridView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRankingsFragment extends TMBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Refilled in place and never reassigned, so the instance passed to ImageGridAdapter in
     * initView is the one that gets updated.
     */
    public ArrayList<UserInfo> userListData = new ArrayList<>();
    private GridView mGridView;
    protected ImageGridAdapter mAdapter;
    public View rootView;
    public PullToRefreshGridView mPullRefreshGridView;
    /**
     * Pixel spacing read in onCreate; the layout listener subtracts it from the computed item
     * height.
     */
    private int mImageThumbSpacing;
    private AbsListView.OnScrollListener scrollListener;
    //判断Banner坑居上main top 的值
    private int bannerTopMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only on the first call: inflate, wire up the grid, request data if there is none, and
        // set the banner flag. Later calls return the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_top_1, container, false);
            initView();
            if (userListData == null || userListData.size() == 0) {
                requestData();
            }
            setAdapterHaveBanner();
        }
        // A kept rootView may still be attached to its previous container, and returning it while
        // it has a parent would make the new container throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 必须得在initView 执行前执行
     *
     * @param scrollListener
     */
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void initView() {
        mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridView);

        //下拉上拉刷新事件
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Pulling up loads nothing more; it only ends the refresh indicator.
                mPullRefreshGridView.onRefreshComplete();
            }

        });
        // getRole and getShowMoreButton are read once here, so their values are fixed for this
        // view's lifetime.
        mAdapter = new ImageGridAdapter(getActivity(), userListData, getRole());
        mAdapter.setShowMoreButton(getShowMoreButton());
        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(scrollListener);
        // Waits for a layout pass so the grid's width is known before column and item sizes are
        // set.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(16)
                    @Override
                    public void onGlobalLayout() {
                        // Zero columns means the adapter is not set up yet. The listener runs on
                        // every layout until this branch runs once, then removes itself.
                        if (mAdapter.getNumColumns() == 0) {
                            final int numColumns = 3;
                            // For example, a 1080 px wide grid gives 1080 / 3 = 360, then 360 *
                            // 114 / 99 = 414 in integer maths. With 8 px spacing the adapter gets
                            // 406.
                            final int itemHeight = ((mGridView.getWidth()) / numColumns) * 114 / 99;
                            final int columnWidth = itemHeight - mImageThumbSpacing;
                            mAdapter.setNumColumns(numColumns);
                            mAdapter.setItemHeight(columnWidth);
                            // removeOnGlobalLayoutListener needs API 16, hence the TargetApi
                            // annotation.
                            mGridView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    /*是否显示更多按钮*/
    public boolean getShowMoreButton() {
        // Subclasses override this to show the adapter's more button.
        return false;
    }

    @Override
    public void refreshData(TaskToken token) {
        // rootView is null after onDestroyView, so results that arrive later are ignored.
        if (rootView == null) return;

        //判断请求是否一样
        if (!token.method.equals(getRequestMethedName())) {
            return;
        }
        List<UserInfo> list = null;
        MainViewModel viewModel = (MainViewModel) (((BaseFragmentActivity) getActivity())
                .baseViewModel);
        // Picks the view-model list by method name; any other name leaves list null and changes
        // nothing.
        if (token.method.equals("getTopStrengthIdols")) {
            list = viewModel.strengthTopIdolList;
        } else if (token.method.equals("getNewIdols")) {
            // New idols are capped at the first 30; for example, 45 entries show 30. subList is a
            // view of the model's list, and addAll below copies its elements into userListData.
            if (viewModel.newTopIdolList != null
                    && viewModel.newTopIdolList.size() > 30) {
                list = viewModel.newTopIdolList.subList(0, 30);
            } else {
                list = viewModel.newTopIdolList;
            }
        } else if (token.method.equals("getTopFans")) {
            list = viewModel.fansList;
        }
        // The refresh indicator ends whether or not any data came back.
        mPullRefreshGridView.onRefreshComplete();
        // A null or empty result keeps the items already on screen.
        if (list != null && list.size() != 0) {
            userListData.clear();
            userListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        // Handler() posts to the calling thread's looper. resetGridView reads child 0 and the
        // first visible position as they stand 50 ms later, not right after notifyDataSetChanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetGridView();
            }
        }, 50);
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        // Only a failure of this fragment's own request stops its indicator; failures of other
        // tasks on the shared activity are ignored.
        if (token.method.equals(getRequestMethedName())) {
            mPullRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Type 0 cells open the user's home page, and a null user is skipped. Type 1 cells open
        // the topic screen with a fixed id.
        switch (mAdapter.getItemViewType(position)) {
            case 0: {
                UserInfo user = mAdapter.getItem(position);
                if (user != null) {
                    ActivityUtils.nextToHomePageActivity(
                            getActivity(), user.role,
                            user.sid);
                }
                break;
            }
            case 1:
                ActivityUtils.nextToTopicActivity(getActivity(), "107");
                break;
        }

    }
    /**
     * 请求数据的方法名
     */
    abstract public String getRequestMethedName();

    /**
     * Passed to ImageGridAdapter when the grid is built.
     */
    abstract public String getRole();

    /**
     * refreshData and requestFailedHandle act only on tokens whose method equals this same name.
     */
    public void requestData() {
        ((BaseFragmentActivity) getActivity()).doTask(getRequestMethedName(), null);
    }

    @Override
    public void onDestroyView() {
        // Dropping rootView makes the next onCreateView inflate again. Clearing userListData then
        // makes it call requestData again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            rootView = null;
        }
        userListData.clear();
        // With the adapter null, setAdapterHaveBanner does nothing until the view is rebuilt.
        mAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Records the margin and applies the offset straight away.
     */
    public void setBannerView(View banner, int bannerTopMargin) {
        this.bannerTopMargin = bannerTopMargin;
        resetGridView();
    }

    /**
     * 判断是否存在banner
     */
    public void setAdapterHaveBanner() {
        // Asks ADUtils whether an ad exists for the given key and passes the answer to the
        // adapter; nothing happens while the adapter is absent.
        if (mAdapter != null) {
            ADUtils utils = new ADUtils();
            boolean have = utils.isHaveAd("AD-101");
            mAdapter.setHaveBanner(have);
        }
    }

    @SuppressLint("NewApi")
    public void resetGridView() {
        if (mGridView == null) {
            return;
        }
        // For example, maxMarginTop 300 and a banner margin of 120 give scrolly = 180.
        final int scrolly = TopFragmentAdapter.maxMarginTop - bannerTopMargin;
        final View firstView = mGridView.getChildAt(0);
        // Applies the offset only when the grid has no children yet or its first item is showing;
        // a grid scrolled further down is left as it is.
        if (firstView == null
                || (firstView != null && mGridView.getFirstVisiblePosition() == 0)) {
            mGridView.setScrollY(0);
            callScrollListBy(scrolly);
        }
    }

    /**
     * Calls AbsListView's non-public trackMotionScroll by reflection, with -scrolly as both the
     * delta and the incremental delta. A failure in any of the four caught cases is printed and
     * the grid stays as it was.
     */
    private void callScrollListBy(final int scrolly) {
        Method method;
        try {
            method = AbsListView.class.getDeclaredMethod(
                    "trackMotionScroll", int.class, int.class);
            method.setAccessible(true);
            method.invoke(mGridView, -scrolly, -scrolly);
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
}
