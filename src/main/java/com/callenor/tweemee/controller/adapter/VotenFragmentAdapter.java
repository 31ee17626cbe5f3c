/*
 * Lists PK tasks as vote result cards, choosing each card's look and result controls from the
 * task's pkTaskState string. isEnabled and getView read the same states. In states "0", "6" and
 * "7" the row itself is not clickable and a result button is shown instead, enabled only for "6"
 * and "7". Taps on that button go to ClickShowResultListener with the row's task.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.PkTask;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.Calendar;
import java.util.List;

public class VotenFragmentAdapter extends BaseAdapter {

    private List<PkTask> pkTaskList;
    private Context context;
    private LayoutInflater myInflate;

    private ClickShowResultListener listener;
    public VotenFragmentAdapter(Context context, List<PkTask> pkTaskList, ClickShowResultListener listener) {
        this.context = context;
        this.pkTaskList = pkTaskList;
        this.myInflate = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return pkTaskList == null ? 0 : pkTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes ListView ask isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows whose state is "7", "6" or "0" are disabled as list items; rows in any other state can
     * be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return !(((PkTask) getItem(position)).pkTaskState.equals("7") ||
                ((PkTask) getItem(position)).pkTaskState.equals("6") ||
                ((PkTask) getItem(position)).pkTaskState.equals("0"));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = myInflate.inflate(R.layout.item_fragment_voten_t, null);
            viewHolder = new ViewHolder();

            viewHolder.btn_show_result = (LinearLayout) convertView.findViewById(R.id.btn_show_result);
            viewHolder.tv_item_voting_title = (TextView) convertView.findViewById(R.id.tv_item_voting_title);
            viewHolder.tv_jzing_fabang_date = (TextView) convertView.findViewById(R.id.tv_jzing_fabang_date);
            viewHolder.hiv_jz_result_image = (TMHeaderView) convertView.findViewById(R.id.hiv_jz_result_image);
            viewHolder.tv_jz_result_no = (TextView) convertView.findViewById(R.id.tv_jz_result_no);
            viewHolder.tv_jz_result_name = (TextView) convertView.findViewById(R.id.tv_jz_result_name);
            viewHolder.tv_show_result = (TextView) convertView.findViewById(R.id.tv_show_result);
            viewHolder.rl_jzing_top_bg = (RelativeLayout) convertView.findViewById(R.id.rl_jzing_top_bg);
            viewHolder.tv_jz_result_totle_tiket = (TextView) convertView.findViewById(R.id.tv_jz_result_totle_tiket);
            viewHolder.iv_jz_result_victory = (ImageView) convertView.findViewById(R.id.iv_jz_result_victory);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PkTask pkTask = (PkTask) getItem(position);
        // mutate() gives this row its own drawable state, so setting the color does not recolor
        // other views that share the same background drawable.
        GradientDrawable gd = (GradientDrawable) viewHolder.rl_jzing_top_bg.getBackground().mutate();
        gd.setColor(ViewModelUtiles.formatColor(pkTask.styleBgColor));
        // State "0" shows the button disabled with its own label. States "6" and "7" show the
        // button enabled. States "4" and "3" show the victory icon instead of the button, and all
        // other states hide both. Every branch sets the visibility of both views, because a
        // recycled row keeps the previous row's visibility.
        if (pkTask.pkTaskState.equals("0")) {
            viewHolder.tv_show_result.setText("唱票中");
            viewHolder.btn_show_result.setVisibility(View.VISIBLE);
            viewHolder.btn_show_result.setEnabled(false);
            viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
        } else if (pkTask.pkTaskState.equals("7") || pkTask.pkTaskState.equals("6")) {
            viewHolder.tv_show_result.setText("揭晓战果");
            viewHolder.btn_show_result.setVisibility(View.VISIBLE);
            viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
            viewHolder.btn_show_result.setEnabled(true);
        } else if (pkTask.pkTaskState.equals("4") || pkTask.pkTaskState.equals("3")) {
            viewHolder.tv_show_result.setText("揭晓战果");
            viewHolder.btn_show_result.setVisibility(View.GONE);
            viewHolder.iv_jz_result_victory.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_show_result.setText("揭晓战果");
            viewHolder.btn_show_result.setVisibility(View.GONE);
            viewHolder.iv_jz_result_victory.setVisibility(View.GONE);
        }
        viewHolder.tv_item_voting_title.setText(pkTask.name);
        // resultOpenDatetime is parsed as a long. When it is null, the current time in
        // milliseconds is used instead.
        viewHolder.tv_jzing_fabang_date.setText(DateTimeUtils.getFabangDate(Long.valueOf(
                pkTask.resultOpenDatetime == null ? "" + Calendar.getInstance().getTimeInMillis()
                        :pkTask.resultOpenDatetime)));
        ImageDisplayHelper helper = new ImageDisplayHelper();
        helper.showAvator(viewHolder.hiv_jz_result_image,pkTask.voteeIcon,pkTask.voteeRole,context);

        viewHolder.tv_jz_result_no.setText(ViewModelUtiles.formatNo(pkTask.no));
        viewHolder.tv_jz_result_name.setText(pkTask.voteeNickName);
        // The vote count is padded with a space and followed by a fixed suffix.
        viewHolder.tv_jz_result_totle_tiket.setText(" " + pkTask.countVotes + " 票");
        // Replaced on every bind, so a recycled row reports the task it currently shows, captured
        // through the final pkTask.
        viewHolder.btn_show_result.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onShowResultListener(pkTask);
            }
        });

        return convertView;
    }

    /**
     * Called with the task whose result button was tapped.
     */
    public interface ClickShowResultListener {
        void onShowResultListener(PkTask task);
    }

    /**
     * Cached child views of one vote card, looked up only when the card is first inflated.
     */
    static class ViewHolder {
        LinearLayout btn_show_result;
        TextView tv_item_voting_title;
        TextView tv_jzing_fabang_date;
        TMHeaderView hiv_jz_result_image;
        TextView tv_jz_result_no;
        TextView tv_jz_result_name;
        TextView tv_show_result;
        RelativeLayout rl_jzing_top_bg;
        TextView tv_jz_result_totle_tiket;
        ImageView iv_jz_result_victory;
    }
}
