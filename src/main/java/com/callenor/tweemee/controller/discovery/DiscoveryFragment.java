/*
 * Builds the discovery tab: a pull-to-refresh list of hot topics plus a separately inflated
 * layout, handed to the topic adapter, that holds an auto-advancing ad pager and a grid of at most
 * eight hot idols. onCreateView wires the views and adapters first, then queues three data tasks
 * on the host activity. Their results return through refreshData and are copied into the lists the
 * adapters already hold. The ad pager is rebuilt from the user center's AD-101 entries at start
 * and whenever the ad-inserted notification arrives. Autoplay is a chain of one-shot three-second
 * timers that post to handler, which moves the pager forward.
 */
package com.callenor.tweemee.controller.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.notificationcenter.NotificationListener;
import com.dravotix.android.spruce.notificationcenter.SCNotificationCenter;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.AdWebViewActivity;
import com.callenor.tweemee.controller.adapter.DiscoveryAdapter;
import com.callenor.tweemee.controller.adapter.DiscoveryGridViewAdapter;
import com.callenor.tweemee.controller.adapter.MyViewPagerAdapter;
import com.callenor.tweemee.controller.adapter.ViewFlowAdapter;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.pk.DetailRollCallActivity;
import com.callenor.tweemee.controller.squara.ChangeTopicActivity;
import com.callenor.tweemee.controller.squara.ContentDetailActivity;
import com.callenor.tweemee.controller.squara.FollowFragment;
import com.callenor.tweemee.controller.squara.TopicActivity;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ForbidScrollViewPager;
import com.callenor.tweemee.widget.LayersLayout;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class DiscoveryFragment extends TMBaseFragment implements View.OnClickListener {
	
	/**
	 * Page views for the ad pager, rebuilt by initAd. If it ends up empty, the pager is hidden.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private View rootView;
	private LayersLayout layersLayout;
	private ForbidScrollViewPager viewpager;
	private LayoutInflater lf;
	/**
	 * The last page reported by onPageSelected, or 0 after a rebuild. handler advances from here.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private ViewFlowAdapter viewFlowAdapter;
	private TextView tv_main_discovery_search;
	private GridView gridview_discovery;
	private DiscoveryGridViewAdapter gridAdapter;
	private ArrayList<Topic> topicList = new ArrayList<Topic>();
	private ArrayList<UserInfo> idolList = new ArrayList<UserInfo>();
	private PullToRefreshListView mListViewWraper;
	private ListView mListView;
	private DiscoveryAdapter mAdapter;
	private boolean canLoadMore = true;
	private View adLayout;
	/**
	 * The ads kept after filtering, in page order. The same list object is given to the pager
	 * adapter.
	 */
	private List<Advertise> adList = new ArrayList<Advertise>();
    /**
     * At most one timer and task are live at a time, because doTimerTask cancels the old pair
     * before scheduling new ones.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated without a parent, so the XML root's layout params are dropped and full-size
		// params are set explicitly.
		rootView = inflater.inflate(R.layout.fragment_main_discovery, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		// Views and adapters must exist before requestData, since refreshData notifies those
		// adapters when results arrive.
		initView(rootView);
		requestData();
		return rootView;
	}

	private void initView(View view) {
		tv_main_discovery_search = (TextView) view.findViewById(R.id.tv_main_discovery_search);
		tv_main_discovery_search.setOnClickListener(this);
		mListViewWraper = (PullToRefreshListView) view.findViewById(R.id.prlv_discovery);
		mListViewWraper.setOnRefreshListener(mOnrefreshListener);
		
		// The ad pager and the idol grid are looked up in this layout, not in rootView.
		adLayout = LayoutInflater.from(getActivity()).inflate(R.layout.ad_discovery, null);

		layersLayout = (LayersLayout) view.findViewById(R.id.layerslayout);
		viewpager = (ForbidScrollViewPager) adLayout.findViewById(R.id.imageview);

        // 广告
         SCNotificationCenter.defaultCenter().addObserver(refreshAdListener,"NOTIFICATION_AD_INSERTED",null);

        // The observer is registered just before the first build, so later ad notifications
        // rebuild the pager. onDestroy removes it.
        initAd();
		
		gridview_discovery = (GridView) adLayout.findViewById(R.id.gridview_discovery);
		// The grid adapter holds idolList itself, so refreshData only refills that list and
		// notifies.
		gridAdapter = new DiscoveryGridViewAdapter(getActivity(), idolList);
		gridview_discovery.setAdapter(gridAdapter);
		gridview_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo m = gridAdapter.getItem(position);
				HashMap<String, String> homePageParams = new HashMap<String, String>();
				homePageParams.put("sid", m.sid);
				// A sid starting with M opens the Mee home page and any other sid opens the Twee
				// one. An empty sid makes substring throw.
				if (m.sid.substring(0, 1).equals("M")) {
					Route.route().nextController(getActivity(), HomePageActivity_Mee.class.getName(), Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
				} else {
					Route.route().nextController(getActivity(), HomePageActivity_Twee.class.getName(), Route.WITHOUT_RESULTCODE, "getTweeHomepageInfo", homePageParams);
				}
			}
		});
		
		mAdapter = new DiscoveryAdapter(topicList, getActivity(), adLayout);
		mListView = mListViewWraper.getRefreshableView();
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions include header views. Only the position equal to the
				// adapter's count opens the topic chooser. Any other position is shifted by the
				// header count to find the tapped topic.
				if (position != mAdapter.getCount()) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("topicSid", ((Topic) mAdapter.getItem(position - mListView.getHeaderViewsCount())).sid);
					Route.route().nextController(getActivity(), TopicActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getTopicDetailHeader", params);
				} else {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("isFrom", DiscoveryFragment.class.getName());
					Route.route().nextController(getActivity(), ChangeTopicActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getAllTopic", params);
				}
			}
		});
	}

    /**
     * Runs only when the user center's ad map is non-empty and has an AD-101 entry. Otherwise the
     * pager is hidden.
     */
    private void initAd(){
        // viewpager
        if(!TMUserCenter.getInstance().mapAd.isEmpty()&&TMUserCenter.getInstance().mapAd.get("AD-101") != null){
            List<Advertise> list = new ArrayList<>();
            for(int i=0;i<TMUserCenter.getInstance().mapAd.get("AD-101").size();i++){
                Advertise advertise = TMUserCenter.getInstance().mapAd.get("AD-101").get(i);

                // 如果是迷 则不显示 action 为 7 的广告
                if(TMUserCenter.getInstance().getUser().role.equals("M")){
                    // When the user's role is M, ads whose openWith.action is 7 are skipped, and
                    // every other role keeps all ads. The user, the role and each ad's openWith
                    // must be non-null here.
                    if(!advertise.openWith.action.equals("7")){
                        list.add(advertise);
                    }
                }else{
                    list.add(advertise);
                }
            }
            int size = list.size();
            // Exactly two ads are doubled to four pages, A B A B. addAll copies its argument to an
            // array first, so adding the list to itself is well defined.
            if(size==2){
                size =4;
                list.addAll(list);
            }
            View[] viewMe = new View[size];
            ImageView[] imageView = new ImageView[size];
            // Old pages are dropped first so that repeated notifications do not pile up views.
            viewList.clear();
            for (int i = 0; i < size; i++) {
                viewMe[i] = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_ad, null);
                imageView[i] = (ImageView) viewMe[i].findViewById(R.id.iv);
                new ImageDisplayHelper().showImage(imageView[i],list.get(i).picture,getActivity());
                viewList.add(viewMe[i]);
            }

            // Refilled in place because the adapter built below receives this same list object.
            adList.clear();
            adList.addAll(list);

            // Checked after the doubling, so it fires only when exactly one ad survives.
            if (list.size() == 1){
                viewpager.setScanScroll(false);
            }

            // A new adapter is installed on every rebuild, even an empty one. The size check below
            // then hides the pager.
            viewpager.setAdapter(new MyViewPagerAdapter(getActivity(), viewList,adList,new MyViewPagerAdapter.ViewPagerListener() {
                @Override
                public void onClick(Advertise advertise, int realPosition) {

                    // 点击 广告
                    MobclickAgent.onEvent(getActivity(), "400001",String.valueOf(realPosition));

                    // action must parse as an integer or valueOf throws NumberFormatException.
                    // Values other than 2 to 7 match no case and do nothing.
                    switch (Integer.valueOf(advertise.openWith.action)) {
                        // 个人主页
                        case 2:
                            HashMap<String, String> homePageParams = new HashMap<String, String>();
                            homePageParams.put("sid", advertise.args);
                            // The same M-prefix rule as the idol grid chooses the Mee or Twee home
                            // page.
                            if (advertise.args.startsWith("M")) {
                                Route.route().nextController(getActivity(), HomePageActivity_Mee.class.getName(), Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
                            } else {
                                Route.route().nextController(getActivity(), HomePageActivity_Twee.class.getName(), Route.WITHOUT_RESULTCODE, "getTweeHomepageInfo", homePageParams);
                            }
                            break;
                        // PK页
                        case 3:
                            HashMap<String, Object> paramsPk = new HashMap<String, Object>();
                            paramsPk.put("sid", advertise.args);
                            Route.route().nextController(getActivity(), DetailRollCallActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getPkTaskDetail", paramsPk);
                            break;
                        // 话题
                        case 4:
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("topicSid", advertise.args);
                            Route.route().nextController(getActivity(), TopicActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getTopicDetailHeader", params);
                            break;

                        // 内容详情
                        case 5:
                            HashMap<String, Object> paramsCon = new HashMap<>();
                            paramsCon.put("clickWhichButton", "PL");
                            paramsCon.put("isFrom", FollowFragment.class.getName());
                            paramsCon.put("sid", advertise.args);
                            Route.route().nextController(getActivity(), ContentDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getContentDetail", paramsCon);
                            break;
                        // 网页
                        case 6:
                            HashMap<String, Object> paramsWeb = new HashMap<>();
                            paramsWeb.put("title",advertise.title);
                            paramsWeb.put("url",advertise.args);
                            Route.route().nextController(getActivity(), AdWebViewActivity.class.getName(), Route.WITHOUT_RESULTCODE, paramsWeb);
                            break;
                        case 7:
                            // Action 7 only queues the getApplyMeeStatus task, and only for role
                            // T. Other roles get no response.
                            if (TMUserCenter.getInstance().getUser().role.equals("T")) {
                                ((BaseFragmentActivity)getActivity()).doTask("getApplyMeeStatus", null);
                            }
                            break;
                    }
                }
            }));

            // With zero pages, for example when all of an M user's ads are action 7, the pager is
            // hidden and no timer is started.
            if (viewList.size() < 1) {
                viewpager.setVisibility(View.GONE);
                return;
            }
            viewpager.setVisibility(View.VISIBLE);
            viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Every rebuild restarts at page 0 and restarts the autoplay countdown.
            viewpager.setCurrentItem(0);
            currentItem = 0;
            doTimerTask();
        }else{
            viewpager.setVisibility(View.GONE);
        }
    }
    private NotificationListener refreshAdListener = new NotificationListener() {
        @Override
        public void onNotificationReceived(SCNotificationCenter.DravotixNotification ntc) {
            Message.obtain();
            // initAd is posted through handler so the rebuild runs on handler's thread, not on the
            // thread that delivered the notification.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initAd();
                }
            });
        }
    };
    Handler handlerAd = new Handler(Looper.getMainLooper());

	/**
	 * Queues three tasks on the host activity. Their results come back later through refreshData,
	 * matched by task name.
	 */
	private void requestData() {
		((BaseFragmentActivity) getActivity()).doTask("getHotIdols", null);
		((BaseFragmentActivity) getActivity()).doTask("getAdBanner", null);
		((BaseFragmentActivity) getActivity()).doTask("getHotTopic", null);
	}

	@Override
	public void refreshData(TaskToken token) {
		// Only the idol and topic tasks have branches here, so a getAdBanner result changes
		// nothing in this method.
		if (token.method.equals("getHotIdols")) {
			MainViewModel viewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
			idolList.clear();
			// Caps the grid at eight: 5 idols are all copied, while 12 give only the first 8. The
			// list is cleared first so each result replaces the previous one.
			if (viewModel.hotIdolList.size() < 9) {
				idolList.addAll(viewModel.hotIdolList);
			} else {
				for (int i = 0; i < 8; i++) {
					idolList.add(i, viewModel.hotIdolList.get(i));
				}
			}
			if (idolList != null) {
				setDataToList(idolList);
			}
		} else if (token.method.equals("getHotTopic")) {
			MainViewModel viewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
			topicList.clear();
			topicList.addAll(viewModel.hotTopicList);
			// A Topic with only a name set is appended after the real topics, so it is always the
			// last row of the list.
			Topic topicAll = new Topic();
			topicAll.name = "查看题库";
			topicList.add(topicAll);
			if (topicList != null) {
				setTopicData(topicList);
			}
		}
	}

	private void setDataToList(List<UserInfo> hotIdolLists) {
		gridAdapter.notifyDataSetChanged();
	}
	private void setTopicData(ArrayList<Topic> topicList) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		// A failed task only ends a pull-to-refresh gesture in progress. The lists keep their
		// previous contents.
		if (mListViewWraper.isRefreshing()) {
			mListViewWraper.onRefreshComplete();
		}
	}


	PullToRefreshBase.OnRefreshListener2 mOnrefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}
	};


    private void doTimerTask() {

        // Cancelling the old Timer discards its pending task and ends its thread, so at most one
        // advance is pending.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                Message msg = new Message();
                // run executes on the Timer's background thread, so the page change is handed to
                // handler instead of being made here.
                handler.sendMessage(msg);

            }
        };
						// A one-shot 3000 ms delay. Repetition comes from onPageSelected and the
						// idle scroll state calling doTimerTask again.
						mTimer.schedule(mTimerTask, 3000);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0)
	        {
	            case 1:
	                break;
	            case 0:
				 // Returning to the idle state (0) after a drag reschedules the three-second timer
				 // while scheduledExecutorService is null.
				 if (scheduledExecutorService == null) {
					 doTimerTask();
				 }
	                break;
	        }
		}

		@Override
		public void onPageSelected(int item) {
			// Any page change, by swipe or by handler, records the page and restarts the
			// three-second countdown.
			currentItem = item;
            doTimerTask();
			if (item > viewList.size()){
				item = item%viewList.size();
			}
		}


	}

	@Override
	public void onClick(View v) {
		// The search text view is the only view given this listener.
		Route.route().nextController(getActivity(), FindPeopleActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getHotSearch", null);
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment. Timer messages and posted initAd calls run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (viewList != null) {
				if ((currentItem + 1) >= viewList.size()) {
					int i = (currentItem + 1) % (3);
				}
				else {
					int i = currentItem + 1;
				}
				// Moves one page forward from currentItem. The resulting onPageSelected call
				// schedules the next advance.
				viewpager.setCurrentItem(currentItem+1);
			}
		}
		
	};

    @Override
    public void onDestroy() {
        // Removing the observer, cancelling the timer and clearing handler's queue all happen
        // before super, so no queued advance or ad rebuild reaches the pager after destruction.
        if (SCNotificationCenter.defaultCenter()!=null){
            SCNotificationCenter.defaultCenter().removeObserver(refreshAdListener);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
