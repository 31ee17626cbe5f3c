/*
 * Binds a list of vote tasks into list rows, each showing the task name, a countdown, the votee's
 * name, number and avatar, vote gaps to nearby ranks and a vote button. getView reuses rows
 * through a ViewHolder kept in the view tag. It converts each task's leftTime from seconds to
 * milliseconds and drops tasks whose time has run out, measured against elapsed realtime since
 * startSystemTime. The displayed countdown instead subtracts the timer value passed through
 * notifyDataSetChanged(long), so a caller ticking that method refreshes every visible countdown at
 * once. Vote button taps go to the ClickVoteListener given at construction.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.PkTask;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.List;

public class VotingFragmentAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; expired tasks are removed from this same list object, so the list the
     * caller passed in shrinks too.
     */
    private List<PkTask> pkTaskList;

    private LayoutInflater myInflate;

    private ClickVoteListener listener;

    /**
     * Milliseconds subtracted from each task's total time when formatting its countdown; it starts
     * at 0 and changes only through notifyDataSetChanged(long).
     */
    private long timer = 0;

    public VotingFragmentAdapter(Context context, List<PkTask> pkTaskList,
                                 ClickVoteListener listener) {
        this.context = context;
        this.pkTaskList = pkTaskList;
        myInflate = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return pkTaskList == null ? 0 : pkTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an expired task is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row gets the
        // same holder back from its tag.
        if (view == null) {
            view = myInflate.inflate(R.layout.item_fragment_voting_t, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_voting_title = (TextView) view
                    .findViewById(R.id.tv_item_voting_title);
            viewHolder.tv_item_voting_timestamp_t = (TextView) view
                    .findViewById(R.id.tv_item_voting_timestamp_t);
            viewHolder.tv_voting_name = (TextView) view
                    .findViewById(R.id.tv_voting_name);
            viewHolder.tv_voting_no = (TextView) view
                    .findViewById(R.id.tv_voting_no);
            viewHolder.rl_voting_top_bg = (RelativeLayout) view
                    .findViewById(R.id.rl_voting_top_bg);
            viewHolder.tv_voting_lead = (TextView) view
                    .findViewById(R.id.tv_voting_lead);
            viewHolder.tv_voting_lose = (TextView) view
                    .findViewById(R.id.tv_voting_lose);
            viewHolder.tv_voting_isvictory = (TextView) view
                    .findViewById(R.id.tv_voting_isvictory);
            viewHolder.hiv_voting_image = (TMHeaderView) view
                    .findViewById(R.id.hiv_voting_image);
            viewHolder.btn_vote = (LinearLayout) view.findViewById(R.id.btn_vote);

            viewHolder.ll_is_show = (LinearLayout) view
                    .findViewById(R.id.ll_is_show);

            viewHolder.ll_is_show_next = (LinearLayout) view
                    .findViewById(R.id.ll_is_show_next);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final PkTask pkTask = (PkTask) getItem(position);

        // mutate() gives this row its own drawable state, so setting one task's colour does not
        // recolour other rows that share the same background resource.
        GradientDrawable gd = (GradientDrawable) viewHolder.rl_voting_top_bg
                .getBackground().mutate();
        gd.setColor(ViewModelUtiles.formatColor(pkTask.styleBgColor));

        viewHolder.tv_item_voting_title.setText(pkTask.name);

        // leftTime is a count of seconds as text; null, empty or non-numeric text leaves the total
        // at 0, which makes the task expire straight away.
        long timestamp = 0;
        String leftTimeStr = pkTask.leftTime;
        if (leftTimeStr == null || leftTimeStr.equals("")) {
            timestamp = 0;
        } else {
            try {
                timestamp = Long.valueOf(leftTimeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        timestamp = timestamp * 1000;
        long currentRealTime = SystemClock.elapsedRealtime();
        // Remaining time is the total minus the realtime elapsed since startSystemTime. Example:
        // leftTime "90" gives 90000 ms; with startSystemTime 100000 and elapsedRealtime 130000,
        // 90000 - 30000 = 60000 remain and the row is bound; at 190001 the result is negative and
        // the task is removed.
        long leftSecond = timestamp - (currentRealTime - pkTask.startSystemTime);
        // 倒计时已结束的任务从列表中移除
        if (leftSecond < 0) {
            // The recycled row is returned without being rebound. The task is removed once the
            // list has finished this layout (it may not change while the list lays out its rows),
            // and the notify call then rebuilds the list without it.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    pkTaskList.remove(pkTask);
                    notifyDataSetChanged();
                }
            });
        } else {
            // The shown countdown uses timer rather than the realtime check above: with a total of
            // 90000 and timer 5000, getVoteEndTime receives 85000.
            viewHolder.tv_item_voting_timestamp_t
                    .setText(DateTimeUtils.getVoteEndTime((timestamp - timer)));

            viewHolder.tv_voting_name.setText(pkTask.voteeNickName);

            viewHolder.tv_voting_no.setText(ViewModelUtiles
                    .formatNo(pkTask.no));

            ImageDisplayHelper helper = new ImageDisplayHelper();
            helper.showAvator(viewHolder.hiv_voting_image, pkTask.voteeIcon,
                    pkTask.voteeRole, context);

            // For isVictory "1" the first line shows frontVotes as the gap to the rank above and
            // is hidden when that is "0"; otherwise it shows disVictory as the gap to qualifying.
            // Both label and count are set each time because a recycled row may still hold the
            // other case's text.
            if (pkTask.isVictory.equals("1")) {

                if (pkTask.frontVotes.equals("0")) {
                    viewHolder.ll_is_show.setVisibility(View.GONE);
                } else {
                    viewHolder.ll_is_show.setVisibility(View.VISIBLE);
                    viewHolder.tv_voting_isvictory.setText("距离前一名还差");
                    viewHolder.tv_voting_lead.setText(" " + pkTask.frontVotes
                            + " 票");
                }
            } else {
                viewHolder.ll_is_show.setVisibility(View.VISIBLE);
                viewHolder.tv_voting_isvictory.setText("距离入围还差");
                viewHolder.tv_voting_lead.setText(" " + pkTask.disVictory
                        + " 票");
            }

            // The second line shows nextVotes; it is always visible for isVictory "1", and
            // otherwise it is hidden when nextVotes is "0".
            if (pkTask.isVictory.equals("1")) {
                viewHolder.ll_is_show_next.setVisibility(View.VISIBLE);
                viewHolder.tv_voting_lose.setText(" " + pkTask.nextVotes
                        + " 票");
            } else {
                if (pkTask.nextVotes.equals("0")) {
                    viewHolder.ll_is_show_next.setVisibility(View.GONE);
                } else {
                    viewHolder.ll_is_show_next.setVisibility(View.VISIBLE);
                    viewHolder.tv_voting_lose.setText(" " + pkTask.nextVotes
                            + " 票");

                }
            }

            // The listener is set on every bind so a recycled row reports the task now at its
            // position, not the one it first showed.
            viewHolder.btn_vote.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClickVote(pkTask);
                }
            });
        }
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {
        TextView tv_item_voting_title;
        TextView tv_item_voting_timestamp_t;
        TextView tv_voting_rank;
        TextView tv_voting_name;
        TextView tv_voting_no;
        RelativeLayout rl_voting_top_bg;
        TextView tv_voting_lead;
        LinearLayout ll_is_show;
        TextView tv_voting_lose;
        LinearLayout ll_is_show_next;
        TextView tv_voting_isvictory;
        TMHeaderView hiv_voting_image;
        LinearLayout btn_vote;
    }

    /**
     * Stores the elapsed offset and redraws all rows, so each visible countdown is reformatted as
     * its total minus this value.
     */
    public void notifyDataSetChanged(long timer) {
        this.timer = timer;
        notifyDataSetChanged();
    }

    /**
     * Receives the task whose vote button was tapped.
     */
    public interface ClickVoteListener {
        void onClickVote(PkTask pktask);
    }

}
