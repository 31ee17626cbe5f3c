/*
 * Drives the recommended-content feed. requestData loads from the network or, when offline, from
 * the database. requestMoreData pages by the last item's sid and recommendation time. refreshData
 * fills or extends mContentList from MainViewModel.recommendContentList by task name. onLike sends
 * a follow request and marks every item by that idol as followed at once.
 */
package com.callenor.tweemee.controller.squara;

import android.os.Handler;
import android.widget.AdapterView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.controller.adapter.ContentViewHolder;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.widget.SoundEffectHelper;

import java.util.HashMap;

public class RecommendFragment extends ContentsFragment implements AdapterView.OnItemClickListener, ContentViewHolder.OnContentItemListener {

    @Override
    boolean showLikeButton() {
        // This feed shows the like button, and a tap on it becomes a follow request through
        // onLike.
        return true;
    }

    @Override
    void requestData() {
        // When offline, a notice is shown and the database copy is loaded instead.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            ((BaseFragmentActivity) getActivity()).doTask("getRecommendList", null);
        } else {
            ((TMBaseFragmentActivity) getActivity()).showLittleRed("\u7f51\u7edc\u672a\u8fde\u63a5");
            requestDataFromDb();
        }
    }

    @Override
    void requestMoreData() {
        // When offline, no page request is sent, and the indicator is stopped after 500 ms so the
        // load-more animation ends.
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
            // The datetime key is the last item's recommendedTimestamp, not the createdTimestamp
            // that the other two feeds send. An empty list falls back to a full load.
            if (mContentList.size() > 0) {
                Content lastData = mContentList.get(mContentList.size() - 1);
                parameters.put("sid", lastData.sid);
                parameters.put("datetime", lastData.recommendedTimestamp);
                ((BaseFragmentActivity) getActivity()).doTask("getMoreRecommendList", parameters);

            } else {
                requestData();
            }
        }
    }

    void requestDataFromDb() {
        ((BaseFragmentActivity) getActivity()).doTask("getRecommendListFromDb", null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshData(TaskToken token) {

        if (token.method.equals("getRecommendList")) {
            // The sound plays only when the user pulled down, and the flag is cleared after it.
            if (isUserPullDownList) {
                new SoundEffectHelper().playSound(R.raw.pull_down_refresh, getActivity().getApplicationContext());
                isUserPullDownList = false;
            }
            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            // The network load and the database load both replace the whole list. Only the network
            // path plays the sound.
            mContentList.clear();
            mContentList.addAll(mainViewModel.recommendContentList);
            mListViewWraper.onRefreshComplete();
            checkHaveMoreContent(mainViewModel.recommendContentList);
            mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("getRecommendListFromDb")) {

            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            mContentList.clear();
            mContentList.addAll(mainViewModel.recommendContentList);
            mListViewWraper.onRefreshComplete();
            checkHaveMoreContent(mainViewModel.recommendContentList);
            mAdapter.notifyDataSetChanged();

        } else if (token.method.equals("getMoreRecommendList")) {
            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            // An empty page adds nothing, yet the indicator is stopped and checkHaveMoreContent
            // still receives the batch.
            if (mainViewModel.recommendContentList != null && mainViewModel.recommendContentList.size() != 0) {
                mContentList.addAll(mainViewModel.recommendContentList);
            }
            mListViewWraper.onRefreshComplete();
            checkHaveMoreContent(mainViewModel.recommendContentList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setFollowSid(String sid) {
        // Marks each listed item whose idol sid matches as followed, with "1", because one idol
        // can have several recommended items.
        for (int i = 0; i < mContentList.size(); i++) {
            Content content = mContentList.get(i);
            if (content.idol.sid.equals(sid)) {
                content.idol.isFollow = "1";
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorStr) {
        // A failed network load retries from the database. A failed database or page load only
        // stops the indicator.
        if (token.method.equals("getRecommendList")) {
            requestDataFromDb();
        } else if (token.method.equals("getRecommendListFromDb")) {
            mListViewWraper.onRefreshComplete();
        } else if (token.method.equals("getMoreRecommendList")) {
            mListViewWraper.onRefreshComplete();
        } else if (token.method.equals("addFollow")) {
        }
    }


    @Override
    String getAdCode() {
        return "AD-302";
    }


    @Override
    public void onLike(Content contentInList) {
        // The follow mark is set as soon as the addFollow task is sent, before its result comes
        // back.
        HashMap<String,Object> params=new HashMap<String,Object>(); 
        params.put("followeeSid", contentInList.idol.sid);
        ((BaseFragmentActivity) getActivity()).doTask("addFollow", params);
        setFollowSid(contentInList.idol.sid);
    }

}
