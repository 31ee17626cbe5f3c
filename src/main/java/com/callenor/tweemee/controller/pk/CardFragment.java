/*
 * One page of a PK card: the card's title, description, a live countdown to the vote's end, reward
 * icons for the victor and the voter, and a grid of the card's PK users. The Card comes through
 * the constructor or, after the system recreates the fragment, from the "card" argument. onStart
 * asks the hosting activity to run "pkTaskUserList" for the card's sid. Users are then copied from
 * MainViewModel.cardPkTaskUsers, keyed by that sid, either straight away or when refreshData
 * reports the task finished. A TimerThread started in onCreateView drives onClockTick, which
 * counts down from the moment the Card was handed to the constructor. Tapping the header area, a
 * grid item or a user icon opens DetailRollCallActivity for the card.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.adapter.CardAdapter;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.Card;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.base.Stuffs;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint check is suppressed because the fragment has a constructor with arguments. The system
 * only uses the empty one, which is why the card is also stored in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class CardFragment extends TMBaseSlowFragment {

    private LinearLayout ll_fragment_card_left, ll_fragment_card_right;
    private TextView tv_fragment_card_title, tv_fragment_card_descr,
            tv_fragment_card_endtime;
    private GridView gv_fragment_card_content;
    private RelativeLayout rl_exist_for_click;
    // card Fragment需要的数据
    private Card card;
    /**
     * Backing list shared with CardAdapter; it is refilled in place so the adapter's reference
     * stays valid.
     */
    private List<PkTaskUser> listsOfPk = new ArrayList<PkTaskUser>();
    private List<Stuffs> listsOfStuffsForVictor = new ArrayList<Stuffs>();
    private List<Stuffs> listsOfStuffsForVoter = new ArrayList<Stuffs>();
    private CardAdapter adapter;
    /**
     * True once the PK user list has been copied from the view model; a copy is made only while it
     * is false.
     */
    private boolean haveRefresh;
    private boolean isPrepared;

    /**
     * Guards against starting a second TimerThread if onCreateView runs again for the same
     * instance.
     */
    private boolean hasThread = false;

    public CardFragment() {
    }

    /**
     * Stamps the card with the current elapsedRealtime so onClockTick can subtract the time spent
     * since then from the server's leftTime.
     */
    public CardFragment(Card card) {
        this.card = card;
        this.card.startSystemTime = SystemClock.elapsedRealtime();
    }

    /**
     * Keeps the card both in a field and in the arguments, so a recreated instance with card ==
     * null can still reach it through getObject.
     */
    public static CardFragment getInstance(Card card) {
        CardFragment cardFragment = new CardFragment(card);
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        cardFragment.setArguments(bundle);
        return cardFragment;
    }

    /**
     * Throws if the fragment was built without arguments, for example with the empty constructor
     * and no setArguments.
     */
    public Card getObject() {
        Card obj = (Card) getArguments().get("card");
        return obj;
    }

    private void requestData(final String sid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);
        // The parameters are put on the activity's shared MainViewModel before the task runs, so
        // the view model sees this card's sid when the request is made.
        MainViewModel vm = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
        vm.parameters = params;
        ((BaseFragmentActivity) getActivity()).doTask("pkTaskUserList", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a system-recreated instance lands here with a null card.
        if (card == null) {
            card = getObject();
        }
        isFragmentRunning = true;
        hasThread = false;
    }

    private BaseFragmentActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseFragmentActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters here. The request goes out first, then any cached list for the sid is
        // shown at once. Resetting haveRefresh afterwards lets the reply to this request replace
        // that cached list in refreshData.
        requestData(card.sid);
        tryRefreshPkTaskUserList();
        haveRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (BaseFragmentActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_card, null);
        initView(view);
        isPrepared = true;
        lazyLoad();
        // lazyLoad is called once the view is ready, but its body is empty here.
        if (!hasThread) {
            new TimerThread().start();
            hasThread = true;
        }
        return view;
    }

    /**
     * Maps a reward type to a drawable resource name. Unknown or null types fall back to the same
     * icon as "mee", and "tag" and "systag" share one icon. For example, "real" gives
     * "ic_rewards_vict_gift".
     */
    private String getImageRsc(String type) {
        String imageRes = "ic_rewards_vict_mee";
        if ("mee".equals(type)) {
            imageRes = "ic_rewards_vict_mee";
        } else if ("gold".equals(type)) {
            imageRes = "ic_rewards_vict_gold";
        } else if ("diamond".equals(type)) {
            imageRes = "ic_rewards_vict_diamond";
        } else if ("tag".equals(type)) {
            imageRes = "ic_rewards_vict_tag";
        } else if ("systag".equals(type)) {
            imageRes = "ic_rewards_vict_tag";
        } else if ("real".equals(type)) {
            imageRes = "ic_rewards_vict_gift";
        }
        return imageRes;
    }

    private void refreshView() {
        // 赋值
        tv_fragment_card_title.setText(card.name);
        tv_fragment_card_descr.setText(card.descr);

        String leftTime = card.leftTime;
        long lTime = 0;
        try {
            // leftTime is in seconds; "90" becomes 90000 ms. A value that does not parse leaves 0.
            lTime = Long.valueOf(leftTime) * 1000;
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        tv_fragment_card_endtime.setText(DateTimeUtils.getVoteEndTime(lTime));

        listsOfStuffsForVictor.clear();
        boolean hasTagVictory = false;
        boolean hasTagVoter = false;
        // Builds one ImageView per victor reward stuff and adds it to the left column,
        // left-margined by 10 dp converted to pixels.
        for (int i = 0; i < card.victorMeeTask.stuffs.size(); i++) {
            listsOfStuffsForVictor.add(card.victorMeeTask.stuffs.get(i));

            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ScreenDensityUtils.dip2px(getActivity(), 10);
            iv.setLayoutParams(lp);
            try {
                // The drawable id is looked up by name through reflection on the app's R.drawable
                // class; if the lookup fails, the view is still added but has no image.
                Field field = Class.forName("com.callenor.tweemee.R$drawable").getField(getImageRsc(card.victorMeeTask.stuffs.get(i).type));
                iv.setImageResource(field.getInt(field));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Tag-type rewards add at most one icon per side. Types [gold, tag, systag, mee] give
            // three icons: gold, tag and mee.
            if (!"tag".equals(card.victorMeeTask.stuffs.get(i).type) && !"systag".equals(card.victorMeeTask.stuffs.get(i).type)) {
                ll_fragment_card_left.addView(iv);
            } else {
                if (!hasTagVictory) {
                    ll_fragment_card_left.addView(iv);
                    hasTagVictory = true;
                }
            }
        }

        listsOfStuffsForVoter.clear();
        // Same as the victor loop, but for voter rewards, placed in the right column with a right
        // margin.
        for (int i = 0; i < card.voterMeeTask.stuffs.size(); i++) {
            listsOfStuffsForVoter.add(card.voterMeeTask.stuffs.get(i));

            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = ScreenDensityUtils.dip2px(getActivity(), 10);
            iv.setLayoutParams(lp);

            try {
                Field field = Class.forName("com.callenor.tweemee.R$drawable").getField(getImageRsc(card.voterMeeTask.stuffs.get(i).type));
                iv.setImageResource(field.getInt(field));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (!"tag".equals(card.voterMeeTask.stuffs.get(i).type) && !"systag".equals(card.voterMeeTask.stuffs.get(i).type)) {
                ll_fragment_card_right.addView(iv);
            } else {
                if (!hasTagVoter) {
                    ll_fragment_card_right.addView(iv);
                    hasTagVoter = true;
                }
            }
        }
    }

    private void initView(View view) {
        rl_exist_for_click = (RelativeLayout) view
                .findViewById(R.id.rl_exist_for_click);
        gv_fragment_card_content = (GridView) view
                .findViewById(R.id.gv_fragment_card_content);
        ll_fragment_card_left = (LinearLayout) view
                .findViewById(R.id.ll_fragment_card_left);
        ll_fragment_card_right = (LinearLayout) view
                .findViewById(R.id.ll_fragment_card_right);
        tv_fragment_card_title = (TextView) view
                .findViewById(R.id.tv_fragment_card_title);
        tv_fragment_card_descr = (TextView) view
                .findViewById(R.id.tv_fragment_card_descr);
        tv_fragment_card_endtime = (TextView) view
                .findViewById(R.id.tv_fragment_card_endtime);

        if (card != null) {
            refreshView();
        }

        // onVote does nothing here; tapping a user icon opens the same detail screen as tapping
        // the card, passing sid and card name as "titleName".
        adapter = new CardAdapter(getActivity(), listsOfPk, false,
                new CardAdapter.CardDetailListener() {
                    @Override
                    public void onVote(PkTaskUser pkTaskUser) {
                    }

                    @Override
                    public void onClickUserIcon(PkTaskUser pkTaskUser) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("sid", card.sid);
                        params.put("titleName", card.name);
                        Route.route().nextController(getActivity(),
                                DetailRollCallActivity.class.getName(),
                                Route.WITHOUT_RESULTCODE, "getPkTaskDetail",
                                params);
                    }
                });
        gv_fragment_card_content.setAdapter(adapter);
        rl_exist_for_click.setOnClickListener(myClick);
        gv_fragment_card_content.setOnItemClickListener(myItemClick);
    }

    /**
     * Every grid position leads to the same card-level detail screen; position and id are not
     * used.
     */
    AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sid", card.sid);
            params.put("titleName", card.name);
            Route.route().nextController(getActivity(),
                    DetailRollCallActivity.class.getName(),
                    Route.WITHOUT_RESULTCODE, "getPkTaskDetail", params);
        }
    };
    View.OnClickListener myClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("sid", card.sid);
            params.put("titleName", card.name);
            Route.route().nextController(getActivity(),
                    DetailRollCallActivity.class.getName(),
                    Route.WITHOUT_RESULTCODE, "getPkTaskDetail", params);
        }
    };

    @Override
    public void refreshData(TaskToken token) {
        // Only this task's completion is handled. The getActivity check avoids touching the host
        // after the fragment has been detached.
        if (token.method.equals("pkTaskUserList")) {
            if (getActivity() != null) {
                tryRefreshPkTaskUserList();
            }
        }
    }

    private void tryRefreshPkTaskUserList() {
        if (!haveRefresh) {
            // Casts the host to MainActivity, so this fragment only works inside that activity.
            MainViewModel vm = (MainViewModel) ((MainActivity) getActivity()).baseViewModel;
            // The view model keeps one list per card sid. When there is no entry yet, nothing
            // changes and haveRefresh stays false, so a later call can still fill the grid.
            List<PkTaskUser> pl = (List) vm.cardPkTaskUsers.get(card.sid);
            if (pl != null) {
                listsOfPk.clear();
                listsOfPk.addAll(pl);
                adapter.notifyDataSetChanged();
                haveRefresh = true;
            }
        }
    }

    /**
     * Request failures are ignored by this fragment; the grid keeps whatever it last showed.
     */
    @Override
    public void requestFailedHandle(TaskToken token, int errorCode,
                                    String errorMsg) {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags undoes what onCreate set, so a fresh instance starts its own timer.
        hasThread = false;
        isFragmentRunning = false;
    }

    @Override
    protected void onClockTick() {
        String leftTime = card.leftTime;
        long lTime = 0;
        try {
            // Remaining time = leftTime in ms minus the time since the card was created. With
            // leftTime "120" and 30 s elapsed, 120000 − 30000 = 90000 ms is shown.
            lTime = Long.valueOf(leftTime) * 1000
                    - (SystemClock.elapsedRealtime() - card.startSystemTime);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        // While time remains, only the label is updated. At zero or below, or if leftTime failed
        // to parse, each tick runs "pkTaskUserList" again with no parameters.
        if (lTime > 0) {
            tv_fragment_card_endtime.setText(DateTimeUtils
                    .getVoteEndTime(lTime));
        }
        // 到0才刷新
        else {
            ((BaseFragmentActivity) getActivity()).doTask("pkTaskUserList",
                    null);
        }
    }
}
