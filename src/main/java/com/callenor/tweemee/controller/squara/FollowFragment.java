/*
 * Drives a feed of content from followed users. requestData starts a network load or a database
 * load by task name, and requestMoreData pages on from the last item. refreshData merges each
 * named result from the activity's MainViewModel into mContentList and then notifies the adapter.
 * A failed network load falls back to the database task. On start a one-time welcome list may be
 * requested, and on resume contents held in TMUserCenter are placed at the top.
 */
package com.callenor.tweemee.controller.squara;

import android.os.Handler;
import android.widget.AdapterView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.adapter.ContentViewHolder;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.widget.SoundEffectHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowFragment extends ContentsFragment implements ContentViewHolder.OnContentItemListener, AdapterView.OnItemClickListener {

    @Override
    public void onStart() {
        // The welcome flag is cleared right after the request, so the welcome list is asked for
        // only once until the flag is set again. When offline, requestWelcome sends nothing, but
        // the flag is still cleared.
        super.onStart();
        if (TMUserCenter.getInstance().showWelcomeContent()) {
            requestWelcome();
            TMUserCenter.getInstance().setShowWelcomeContent(false);
        }
    }

    @Override
    public void onResume() {
        // Contents kept in TMUserCenter are inserted ahead of the current list. They are then
        // removed from the user center, so a later resume does not insert them a second time, and
        // the list scrolls to the top so they are in view.
        ArrayList<Content> localContents = TMUserCenter.getInstance().getLocalContents();
        if (localContents != null && localContents.size() != 0) {
            mContentList.addAll(0, localContents);
            mAdapter.notifyDataSetChanged();
            TMUserCenter.getInstance().removeAllContents();
            mListView.setSelection(0);
        }
        super.onResume();
    }

    @Override
    boolean showLikeButton() {
        // This feed hides the like button, which the newest and recommended feeds show.
        return false;
    }

    @Override
    void requestData() {
        // Without a connection, a notice is shown and the cached copy is loaded instead, so the
        // list still gets data.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            ((BaseFragmentActivity) getActivity()).doTask("getFollowList", null);
        } else {
            ((TMBaseFragmentActivity) getActivity()).showLittleRed("\u7f51\u7edc\u672a\u8fde\u63a5");
            requestDataFromDb();
        }
    }

    private void requestWelcome() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            ((BaseFragmentActivity) getActivity()).doTask("getFollowWelcomeList", null);
        }
    }

    @Override
    void requestMoreData() {
        // When offline, no page request is sent. The refresh indicator is stopped after 500 ms by
        // a Handler on the calling thread, so the load-more animation does not stay running.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            ((TMBaseFragmentActivity) getActivity()).showLittleRed("\u7f51\u7edc\u672a\u8fde\u63a5");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListViewWraper.onRefreshComplete();
                }
            }, 500);
        } else {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // The paging key is the last item's sid and createdTimestamp; for 20 items, item 19
            // supplies both. An empty list has no key, so it falls back to a full load.
            if (mContentList.size() > 0) {
                Content lastData = mContentList.get(mContentList.size() - 1);
                parameters.put("sid", lastData.sid);
                parameters.put("datetime", lastData.createdTimestamp);
                ((BaseFragmentActivity) getActivity()).doTask("getMoreFollowList", parameters);
            } else {
                requestData();
            }
        }
    }

    void requestDataFromDb() {
        ((BaseFragmentActivity) getActivity()).doTask("getFollowListFromDb", null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshData(TaskToken token) {
        // Both the network and the database full loads replace the whole list instead of appending
        // to it.
        if (token.method.equals("getFollowList") || token.method.equals("getFollowListFromDb")) {
            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            mContentList.clear();
            // Welcome items go first. They are then cleared and nulled in the view model, so the
            // next full load does not put them in again.
            if (mainViewModel.welcomeContentList != null && mainViewModel.welcomeContentList.size() != 0) {
                mContentList.addAll(0, mainViewModel.welcomeContentList);
                mainViewModel.welcomeContentList.clear();
                mainViewModel.welcomeContentList = null;
            }
            mContentList.addAll(mainViewModel.followContentList);
            mListViewWraper.onRefreshComplete();
            // The refresh sound plays only when the user pulled the list down, and the flag is
            // reset so later loads stay silent.
            if (isUserPullDownList) {
                new SoundEffectHelper().playSound(R.raw.pull_down_refresh, getActivity().getApplicationContext());
                isUserPullDownList = false;
            }
            checkHaveMoreContent(mainViewModel.followContentList);
            mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("getMoreFollowList")) {
            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            // An empty page adds nothing, but the indicator is still stopped and
            // checkHaveMoreContent still receives the empty batch.
            if (mainViewModel.followContentList != null && mainViewModel.followContentList.size() != 0) {
                mContentList.addAll(mainViewModel.followContentList);
            }
            mListViewWraper.onRefreshComplete();
            checkHaveMoreContent(mainViewModel.followContentList);
            mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("addFollow")) {
            new SoundEffectHelper().playSound(R.raw.follow, getActivity());
        } else if (token.method.equals("getFollowWelcomeList")) {
            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            // The welcome result is put at the top of the current list without clearing it.
            mContentList.addAll(0, mainViewModel.welcomeContentList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorStr) {
        // A failed network load retries from the database. A failed database load or page load
        // only stops the indicator, and other task names are ignored.
        if (token.method.equals("getFollowList")) {
            requestDataFromDb();
        } else if (token.method.equals("getFollowListFromDb")) {
            mListViewWraper.onRefreshComplete();
        } else if (token.method.equals("getMoreFollowList")) {
            mListViewWraper.onRefreshComplete();
        }
    }

    @Override
    String getAdCode() {
        return "AD-301";
    }

}
