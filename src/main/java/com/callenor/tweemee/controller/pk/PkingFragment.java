/*
 * Shows one PK task as a card: its title, description, victor and entrant counts, a live
 * countdown, its cost, the reward icons for victors and players, and up to three candidate tiles.
 * Tapping the card opens PKDetailActivity for the task. The task arrives through getInstance, or
 * from the arguments on re-creation. onCreateView starts a TimerThread, builds the views, fills
 * them from the task in freshView, and asks the host activity for the "pkTaskUserList" task. The
 * reply comes back through refreshData, which reads the list for this sid from MainViewModel and
 * draws the tiles. onClockTick recomputes the remaining time, and a negative result makes the
 * listener ask for new data.
 */
package com.callenor.tweemee.controller.pk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMBaseSlowFragment;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint check is suppressed because onCreateView inflates the layout with a null parent, so the
 * root's XML layout params are not resolved against a container.
 */
@SuppressLint("InflateParams")
public class PkingFragment extends TMBaseSlowFragment {
    /**
     * Set in onAttach and again in onCreateView; used as the Context for every view built in code
     * and for routing to the detail screen.
     */
    private BaseFragmentActivity activity;

    /**
     * Its sid keys both the user-list request and the view-model lookup, and its fields fill the
     * card; every view method dereferences it, so it must be non-null before onCreateView.
     */
    private NewPkTask newPkTask;

    /**
     * The framework uses this constructor when it re-creates the fragment; newPkTask and listener
     * then stay null until onCreate restores them.
     */
    public PkingFragment() {
    }

    /**
     * newPkTask and listener are set here. getInstance also puts the task into the arguments, so
     * that a fragment re-created through the no-argument constructor takes it back in onCreate,
     * and the listener again from RollCallFragment, which holds the cards.
     */
    public PkingFragment(NewPkTask newPkTask, PkCallBackListener listener) {
        this.newPkTask = newPkTask;
        this.listener = listener;
    }

    /**
     * Only the task goes into the Bundle; the listener lives in a field alone, which is why
     * onCreate fetches it from the parent fragment after re-creation.
     */
    public static PkingFragment getInstance(NewPkTask newpktask, PkCallBackListener listener){
        PkingFragment pkingFragment = new PkingFragment(newpktask, listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("newPkTask", newpktask);
        pkingFragment.setArguments(bundle);
        return pkingFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This branch runs only when the task did not come through the constructor; the parent
        // fragment must then be a RollCallFragment, or the cast throws.
        if (newPkTask == null && getArguments() != null) {
            newPkTask = (NewPkTask) getArguments().getSerializable("newPkTask");
            listener = ((RollCallFragment) getParentFragment()).listener;
        }
        // The running flag is raised here and in onCreateView and lowered in onDestroyView.
        isFragmentRunning = true;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseFragmentActivity, or this cast throws.
        this.activity = (BaseFragmentActivity) activity;
    }

    /**
     * Sends this task's sid to the host's "pkTaskUserList" task; the reply is matched by that same
     * method name in refreshData.
     */
    private void requestIdol() {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("sid", newPkTask.sid);
        ((BaseFragmentActivity) getActivity()).doTask("pkTaskUserList", postParams);
    }

    /**
     * The views below are looked up in initView from the inflated layout and are replaced each
     * time onCreateView runs.
     */
    private View view;
    private TextView tv_pking_title;
    private TextView tv_pking_desc;
    private TextView tv_number_pking;
    private TextView tv_number_p_pking;
    /**
     * tv_day, tv_hour and tv_minute hold the three countdown numbers; the matching _1 views hold
     * their unit labels, which refreshTime switches at one day.
     */
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_day_1;
    private TextView tv_hour_1;
    private TextView tv_minute_1;
    private TextView tv_pking_mee_cost;

    /**
     * The left row shows victor reward icons, the right row player reward icons, and
     * ll_add_recom_user holds the candidate tiles.
     */
    private LinearLayout ll_add_rewards_left;
    private LinearLayout ll_add_rewards_right;
    private LinearLayout ll_add_recom_user;
    private LinearLayout ll_position_pking;
    private RelativeLayout rl_fragment_pking_bg;

    /**
     * Order matters: initView calls freshView, which reads newPkTask and idols, so both must be
     * ready before this point; the list request goes out before the views exist, and its reply is
     * drawn later by refreshData.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseFragmentActivity) getActivity();

        isFragmentRunning = true;

        // hasThread is cleared just before the check, so every call of onCreateView starts a new
        // TimerThread.
        hasThread = false;
        if (!hasThread) {
            new TimerThread().start();
            hasThread = true;
        }

        view = inflater.inflate(R.layout.fragment_pking, null);
        // haveRefresh stays true for the life of this fragment instance once the list has arrived,
        // so a rebuilt view skips the request and freshView draws the tiles from the kept idols
        // list instead.
        if (!haveRefresh) {
            requestIdol();
        }

        initView(view);
        lazyLoad();
        return view;
    }

    /**
     * Binds every view, hooks the click on the background, and then fills the card; freshView must
     * come last because it writes into the views bound above.
     */
    private void initView(View view2) {
        tv_pking_title = (TextView) view2.findViewById(R.id.tv_pking_title);
        tv_pking_desc = (TextView) view2.findViewById(R.id.tv_pking_desc);
        tv_number_pking = (TextView) view2.findViewById(R.id.tv_number_pking);
        tv_number_p_pking = (TextView) view2.findViewById(R.id.tv_number_p_pking);
        tv_day = (TextView) view2.findViewById(R.id.tv_day);
        tv_hour = (TextView) view2.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view2.findViewById(R.id.tv_minute);
        tv_day_1 = (TextView) view2.findViewById(R.id.tv_day_1);
        tv_hour_1 = (TextView) view2.findViewById(R.id.tv_hour_1);
        tv_minute_1 = (TextView) view2.findViewById(R.id.tv_minute_1);

        tv_pking_mee_cost = (TextView) view2.findViewById(R.id.tv_pking_mee_cost);

        ll_add_rewards_left = (LinearLayout) view2.findViewById(R.id.ll_add_rewards_left);
        ll_add_rewards_right = (LinearLayout) view2.findViewById(R.id.ll_add_rewards_right);

        ll_add_recom_user = (LinearLayout) view2.findViewById(R.id.ll_add_recom_user);

        ll_position_pking = (LinearLayout) view2.findViewById(R.id.ll_position_pking);

        rl_fragment_pking_bg = (RelativeLayout) view2.findViewById(R.id.rl_fragment_pking_bg);

        // A tap anywhere on the card's background opens PKDetailActivity, passing the task under
        // the "newPkTask" key with no result code.
        rl_fragment_pking_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Object> pkMap = new HashMap<String, Object>();
                pkMap.put("newPkTask", newPkTask);
                Route.route().nextController(activity, PKDetailActivity.class.getName(),
                        Route.WITHOUT_RESULTCODE, pkMap);

            }
        });

        freshView();
    }

    /**
     * A copy of the candidate list taken from the view model; refreshIdol draws only the first
     * three entries.
     */
    private List<UserInfo> idols = new ArrayList<UserInfo>();
    private boolean hasThread = false;
    /**
     * Latches after the first negative remaining time, so the listener is called at most once per
     * fragment instance; nothing in this class sets it back to false.
     */
    private boolean isNewDataRequested = false;

    /**
     * leftTime is in milliseconds. For example, 90,000,000 is at least a day, so the labels read
     * day, hour and minute, while 60,000 uses hour, minute and second.
     */
    private void refreshTime(long leftTime) {
        // A negative remaining time asks the listener once for new data for this sid.
        if (leftTime < 0) {
            if (!isNewDataRequested) {
                isNewDataRequested = true;
                listener.requestNewDataListenner(newPkTask.sid);
            }
        } else {
            String voteEndTime = DateTimeUtils.getVoteEndTimeDepart(leftTime);
            // 86400000 ms is one day; this is the point where the three fields change their units.
            if (leftTime >= 86400000L) {
                tv_day_1.setText("天");
                tv_hour_1.setText("时");
                tv_minute_1.setText("分");
            } else {
                tv_day_1.setText("时");
                tv_hour_1.setText("分");
                tv_minute_1.setText("秒");
            }

            // The formatted string is split on the two-character separator ":;", and three parts
            // are read, so fewer than two separators would make the indexing throw.
            String[] time = voteEndTime.split(":;");
            tv_day.setText(time[0]);
            tv_hour.setText(time[1]);
            tv_minute.setText(time[2]);
        }
    }

    /**
     * Fills the parts of the card that come from the task alone. For example, countVictors 3 gives
     * "前 3 名将胜出". A null description is shown as empty text.
     */
    private void freshView() {
        tv_pking_title.setText(newPkTask.name);
        tv_pking_desc.setText(newPkTask.descr == null ? "" : newPkTask.descr);
        tv_number_pking.setText("前 " + newPkTask.countVictors + " 名将胜出");
        tv_number_p_pking.setText(newPkTask.countJoins + "人参选");

        // leftTime is a string of seconds, scaled here to milliseconds; if it does not parse, the
        // countdown starts from 0. Only the numbers are set here, and the unit labels are left to
        // refreshTime.
        long lTime = 0L;
        try {
            lTime = Long.valueOf(newPkTask.leftTime) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String[] time = DateTimeUtils.getVoteEndTimeDepart(lTime).split(":;");
        tv_day.setText(time[0]);
        tv_hour.setText(time[1]);
        tv_minute.setText(time[2]);
        tv_pking_mee_cost.setText(newPkTask.meeCost);

        refreshBottom();
        // On the first build idols is still empty, so the tiles normally come from
        // tryRefreshPkTaskUserList; the list has data here only when the view is rebuilt after the
        // list has arrived.
        if (ViewModelUtiles.isListHasData(idols)) {
            refreshIdol();
        }
    }

    /**
     * 动态添加最多三个参选用户的头像、编号和昵称
     */
    private void refreshIdol() {
        // The usable width is the window width minus 10 dp on each side. Each tile takes a third
        // of it, with height width × 114 / 297. For example, a width of 1060 px gives tiles 353 px
        // wide and 406 px high.
        int idolWidthTotal = TMApplication.windowWidth - ScreenDensityUtils.dip2px(activity, 10) * 2;
        if (ll_add_recom_user.getChildCount() > 0) {
            ll_add_recom_user.removeAllViews();
        }
        int count = 0;
        // At most three tiles are drawn, whatever the list size.
        if (idols.size() > 3) {
            count = 3;
        } else {
            count = idols.size();
        }
        ImageView[] image = new ImageView[count];
        RelativeLayout[] rela = new RelativeLayout[count];
        LinearLayout[] line = new LinearLayout[count];
        TextView[] noT = new TextView[count];
        TextView[] nameT = new TextView[count];
        for (int i = 0; i < count; ++i) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(idolWidthTotal / 3, idolWidthTotal
                    * 114 / 297);
            // A 1 dp gap separates neighbouring tiles, and the last tile has none.
            if (i < count - 1) {
                lp.rightMargin = ScreenDensityUtils.dip2px(activity, 1);
            } else {
                lp.rightMargin = 0;
            }
            rela[i] = new RelativeLayout(activity);
            rela[i].setLayoutParams(lp);
            // The avatar fills the whole tile and is center-cropped.
            RelativeLayout.LayoutParams rlpimage = new RelativeLayout.LayoutParams(idolWidthTotal / 3,
                    idolWidthTotal * 114 / 297);
            image[i] = new ImageView(activity);
            image[i].setLayoutParams(rlpimage);
            image[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            new ImageDisplayHelper().showAvator(image[i], idols.get(i).icon,
                    idols.get(i).role, activity);

            // The 40 dp strip is pinned to the tile's bottom and is added after the image, so it
            // is drawn over the image.
            RelativeLayout.LayoutParams rlpback = new RelativeLayout.LayoutParams(idolWidthTotal / 3,
                    ScreenDensityUtils.dip2px(activity, 40));
            rlpback.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            line[i] = new LinearLayout(activity);
            line[i].setOrientation(LinearLayout.VERTICAL);
            line[i].setGravity(Gravity.CENTER_VERTICAL);
            line[i].setLayoutParams(rlpback);
            line[i].setBackgroundResource(R.drawable.bg_header_gray);

            // One params object is shared by the number and the nickname, giving both a 5 dp left
            // margin.
            LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lpT.leftMargin = ScreenDensityUtils.dip2px(activity, 5);
            noT[i] = new TextView(activity);
            noT[i].setBackgroundResource(R.drawable.bg_card_round);
            noT[i].setLayoutParams(lpT);
            noT[i].setTextColor(Color.WHITE);
            noT[i].setTextSize(12);
            // pkOrderNo is zero-padded to three digits and followed by 号, so "7" becomes "007号"
            // and "42" becomes "042号". A null number, or one longer than three characters, shows
            // empty text.
            String number = "";
            if (idols.get(i).pkOrderNo != null) {
                switch (idols.get(i).pkOrderNo.length()){
                    case 1:
                        number = "00" + idols.get(i).pkOrderNo + "号";
                        break;
                    case 2:
                        number = "0" + idols.get(i).pkOrderNo + "号";
                        break;
                    case 3:
                        number = idols.get(i).pkOrderNo + "号";
                        break;
                }
            }
            noT[i].setText(number);
            nameT[i] = new TextView(activity);
            nameT[i].setLayoutParams(lpT);
            nameT[i].setTextColor(Color.WHITE);
            nameT[i].setTextSize(12);
            nameT[i].setText(idols.get(i).nickName == null ? "" : idols.get(i).nickName);

            line[i].addView(noT[i]);
            line[i].addView(nameT[i]);

            rela[i].addView(image[i]);
            rela[i].addView(line[i]);

            ll_add_recom_user.addView(rela[i]);
        }

    }

    /**
     * Builds the two reward rows by the same rules: victor rewards go left with red icons, and
     * player rewards go right with blue icons.
     */
    private void refreshBottom() {

        boolean hasmee = false;
        boolean hasgold = false;
        boolean hasdiamond = false;
        boolean hastag = false;
        boolean hasreal = false;
        boolean haspriority = false;

        if (newPkTask.victorMee != null && newPkTask.victorMee.stuffs != null) {
            if (ViewModelUtiles.isListHasData(newPkTask.victorMee.stuffs)) {
                // If the row already has children, this call only empties it. Icons are added only
                // when the row starts empty, which holds for a freshly inflated layout.
                if (ll_add_rewards_left.getChildCount() > 0) {
                    ll_add_rewards_left.removeAllViews();
                } else {
                    // The array is indexed by position in stuffs, so entries for skipped or
                    // repeated types stay null. All images share one params object with an 8 dp
                    // left margin.
                    ImageView[] image = new ImageView[newPkTask.victorMee.stuffs.size()];
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = ScreenDensityUtils.dip2px(activity, 8);

                    for (int i = 0; i < newPkTask.victorMee.stuffs.size(); ++i) {
                        // Each type draws at most one icon, in the order it first appears. For
                        // example, types diamond, mee, diamond give a diamond icon and then a mee
                        // icon.
                        if (newPkTask.victorMee.stuffs.get(i).type.equals("mee") && !hasmee) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_red_mee);
                            hasmee = true;
                            ll_add_rewards_left.addView(image[i]);
                        } else if (newPkTask.victorMee.stuffs.get(i).type.equals("gold") && !hasgold) {
                            hasgold = true;
                        } else if (newPkTask.victorMee.stuffs.get(i).type.equals("diamond") && !hasdiamond) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_red_diamond);
                            hasdiamond = true;
                            ll_add_rewards_left.addView(image[i]);
                        } else if (newPkTask.victorMee.stuffs.get(i).type.equals("tag") && !hastag) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_red_tag);
                            hastag = true;
                            ll_add_rewards_left.addView(image[i]);
                        } else if (newPkTask.victorMee.stuffs.get(i).type.equals("systag") && !hastag) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_red_tag);
                            hastag = true;
                            ll_add_rewards_left.addView(image[i]);
                        } else if (newPkTask.victorMee.stuffs.get(i).type.equals("real") && !hasreal) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_red_gift);
                            hasreal = true;
                            ll_add_rewards_left.addView(image[i]);
                        } else if (newPkTask.victorMee.stuffs.get(i).type.equals("priority") && !haspriority) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_red_priority);
                            haspriority = true;
                            ll_add_rewards_left.addView(image[i]);
                        }
                    }
                }
            }
        }

        // The flags are reset so that the player row is judged apart from the victor row.
        hasmee = false;
        hasgold = false;
        hasdiamond = false;
        hastag = false;
        hasreal = false;
        haspriority = false;

        if (newPkTask.playerMee != null && newPkTask.playerMee.stuffs != null) {
            if (ViewModelUtiles.isListHasData(newPkTask.playerMee.stuffs)) {
                if (ll_add_rewards_right.getChildCount() > 0) {
                    ll_add_rewards_right.removeAllViews();
                } else {
                    ImageView[] image = new ImageView[newPkTask.playerMee.stuffs.size()];
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The player row uses a right margin of 8 dp instead of a left margin.
                    lp.rightMargin = ScreenDensityUtils.dip2px(activity, 8);

                    for (int i = 0; i < newPkTask.playerMee.stuffs.size(); ++i) {
                        if (newPkTask.playerMee.stuffs.get(i).type.equals("mee") && !hasmee) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_blue_mee);
                            hasmee = true;
                            ll_add_rewards_right.addView(image[i]);
                        } else if (newPkTask.playerMee.stuffs.get(i).type.equals("gold") && !hasgold) {
                            hasgold = true;
                        } else if (newPkTask.playerMee.stuffs.get(i).type.equals("diamond") && !hasdiamond) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_blue_diamond);
                            hasdiamond = true;
                            ll_add_rewards_right.addView(image[i]);
                        } else if (newPkTask.playerMee.stuffs.get(i).type.equals("tag") && !hastag) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_blue_tag);
                            hastag = true;
                            ll_add_rewards_right.addView(image[i]);
                        } else if (newPkTask.playerMee.stuffs.get(i).type.equals("systag") && !hastag) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_blue_tag);
                            hastag = true;
                            ll_add_rewards_right.addView(image[i]);
                        } else if (newPkTask.playerMee.stuffs.get(i).type.equals("real") && !hasreal) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_blue_gift);
                            hasreal = true;
                            ll_add_rewards_right.addView(image[i]);
                        } else if (newPkTask.playerMee.stuffs.get(i).type.equals("priority") && !haspriority) {
                            image[i] = new ImageView(activity);
                            image[i].setLayoutParams(lp);
                            image[i].setImageResource(R.drawable.ic_pk_blue_priority);
                            haspriority = true;
                            ll_add_rewards_right.addView(image[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty hook, called at the end of onCreateView.
     */
    protected void lazyLoad() {

    }

    /**
     * The remaining time is the task's leftTime in milliseconds minus the time elapsed since
     * startSystemTime. For example, leftTime "90" with 30,000 ms elapsed leaves 60,000 ms, while
     * 95,000 ms elapsed gives −5,000 and triggers the one-time request for new data.
     */
    protected void onClockTick() {
        long sysCurrentTime = SystemClock.elapsedRealtime();
        long lTime = 0L;
        try {
            lTime = Long.valueOf(newPkTask.leftTime) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // startSystemTime is subtracted from SystemClock.elapsedRealtime(), so it must have been
        // recorded in milliseconds from that same clock.
        long leftTime = lTime - (sysCurrentTime - newPkTask.startSystemTime);

        refreshTime(leftTime);
    }

    /**
     * Set once this sid's list has been found. After that, refreshData ignores further replies and
     * onCreateView sends no new request.
     */
    private boolean haveRefresh;
    /**
     * Called with the sid when the countdown passes zero; it is restored from RollCallFragment
     * after re-creation.
     */
    private PkCallBackListener listener;

    /**
     * Reacts only to "pkTaskUserList" replies, and returns when the fragment has no activity,
     * because the lookup below needs the host's view model.
     */
    @Override
    public void refreshData(TaskToken token) {
        if (token.method.equals("pkTaskUserList")) {
            if (getActivity() == null) {
                return;
            }

            tryRefreshPkTaskUserList();
        }
    }

    private void tryRefreshPkTaskUserList() {
        if (!haveRefresh) {
            // The host must be a MainActivity whose baseViewModel is a MainViewModel; the list is
            // looked up by this task's sid.
            MainViewModel mainViewModel = (MainViewModel) ((MainActivity) getActivity()).baseViewModel;
            List<UserInfo> pl = mainViewModel.cardPkTaskUsers.get(newPkTask.sid);
            // A null list means none is stored yet for this sid, so haveRefresh stays false and a
            // later reply can still fill the tiles.
            if (pl != null) {
                idols.clear();
                idols.addAll(pl);
                refreshIdol();
                haveRefresh = true;
            }
        }
    }

    /**
     * Failures are ignored; haveRefresh stays false, so the next onCreateView sends the request
     * again.
     */
    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {

    }

    /**
     * Lowers both flags, so the next onCreateView raises the running flag again and starts another
     * TimerThread.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentRunning = false;
        hasThread = false;
    }
}
