/*
 * Drives the newest-content feed. requestData loads from the network or, when offline, from the
 * database, and requestMoreData pages by the last item's sid and creation time. refreshData
 * replaces or extends mContentList from MainViewModel.latestContentList according to the task
 * name. onLike sends a follow request for an item's idol and marks that idol as followed in every
 * listed item straight away.
 */
package com.callenor.tweemee.controller.squara;

import android.os.Handler;
import android.util.Log;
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

public class NewContentFragment extends ContentsFragment implements AdapterView.OnItemClickListener, ContentViewHolder.OnContentItemListener {

    @Override
    boolean showLikeButton() {
        // This feed shows the like button, and its tap reaches onLike as a follow action.
        return true;
    }

    @Override
    void requestData() {
        // When offline, a notice is shown and the database copy is loaded instead.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            ((BaseFragmentActivity) getActivity()).doTask("getLatestContentList", null);
        } else {
            ((TMBaseFragmentActivity) getActivity()).showLittleRed("\u7f51\u7edc\u672a\u8fde\u63a5");
            requestDataFromDb();
        }
    }

    @Override
    void requestMoreData() {
        // When offline, no page request is sent, and the refresh indicator is stopped after 500 ms
        // so the load-more animation ends.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            ((TMBaseFragmentActivity) getActivity()).showLittleRed("\u7f51\u7edc\u672a\u8fde\u63a5");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListViewWraper.onRefreshComplete();
                }
            }, 500);
        } else {
            if (CommonUtil.isNetworkConnected(getActivity())) {

                HashMap<String, String> parameters = new HashMap<String, String>();
                // Paging sends the last item's sid and createdTimestamp; for example, with 15
                // items, index 14 supplies both. An empty list falls back to a full load.
                if (mContentList.size() > 0) {
                    Content lastData = mContentList.get(mContentList.size() - 1);
                    parameters.put("sid", lastData.sid);
                    parameters.put("datetime", lastData.createdTimestamp);
                    ((BaseFragmentActivity) getActivity()).doTask("getMoreLatestContentList", parameters);

                } else {
                    requestData();
                }

            }
        }
    }

    void requestDataFromDb() {
    	Log.e("tmdev", " *******************  7  ******************** ");
        ((BaseFragmentActivity) getActivity()).doTask("getLatestContentListFromDb", null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refreshData(TaskToken token) {

        if (token.method.equals("getLatestContentList")) {
            // The sound plays only for a user pull-down, and the flag is reset so later loads are
            // silent.
            if (isUserPullDownList) {
                new SoundEffectHelper().playSound(R.raw.pull_down_refresh, getActivity().getApplicationContext());
                isUserPullDownList = false;
            }
            Log.e("tmdev", " *******************  1  ******************** ");
            MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
            // A network full load replaces the whole list with the view model's latest batch.
            mContentList.clear();
            mContentList.addAll(mainViewModel.latestContentList);
            if (!mContentList.isEmpty()) {
                System.out.println(mContentList.get(0).idol.name + "tmdev====>");
            }
            mListViewWraper.onRefreshComplete();
            checkHaveMoreContent(mainViewModel.latestContentList);
            mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("getLatestContentListFromDb")) {
        	MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
        	Log.e("tmdev", " *******************  2  ******************** ");
        	// A database load also replaces the list, but it plays no sound.
        	mContentList.clear();
        	mContentList.addAll(mainViewModel.latestContentList);
        	mListViewWraper.onRefreshComplete();
        	checkHaveMoreContent(mainViewModel.latestContentList);
        	mAdapter.notifyDataSetChanged();
        } else if (token.method.equals("getMoreLatestContentList")) {
        	MainViewModel mainViewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
        	Log.e("tmdev", " *******************  3  ******************** ");
        	// An empty page adds nothing, yet the indicator is still stopped and
        	// checkHaveMoreContent still sees the empty batch.
        	if (mainViewModel.latestContentList != null && mainViewModel.latestContentList.size() != 0) {
        		mContentList.addAll(mainViewModel.latestContentList);
        	}
        	mListViewWraper.onRefreshComplete();
        	checkHaveMoreContent(mainViewModel.latestContentList);
        	mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every item whose idol sid matches is marked with "1", so an idol with three items in the
     * list shows as followed on all three. The adapter is notified once after the loop.
     */
    private void setFollowSid(String sid) {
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
	    // A failed network load retries from the database. A failed database load or page load
	    // only stops the indicator.
	    if (token.method.equals("getLatestContentList")) {
	        Log.e("tmdev", " *******************  4  ******************** ");
	        requestDataFromDb();
	    } else if (token.method.equals("getLatestContentListFromDb")) {
	        Log.e("tmdev", " *******************  5  ******************** ");
	        mListViewWraper.onRefreshComplete();
	    } else if (token.method.equals("getMoreLatestContentList")) {
	        mListViewWraper.onRefreshComplete();
	    } else if (token.method.equals("addFollow")) {
	    }
	}

    @Override
    String getAdCode() {
        return "AD-303";
    }

    @Override
    public void onLike(Content contentInList) {
        // The follow is marked locally right after the addFollow task is sent, without waiting for
        // its result.
        HashMap<String,Object> params=new HashMap<String,Object>(); 
        params.put("followeeSid", contentInList.idol.sid);
        ((BaseFragmentActivity) getActivity()).doTask("addFollow", params);
        setFollowSid(contentInList.idol.sid);
    }
}
