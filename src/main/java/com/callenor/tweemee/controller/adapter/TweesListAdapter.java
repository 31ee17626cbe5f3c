/*
 * Shows a list of users, with each row built from one UserInfo: avatar, nickname, signature and
 * strength value. Rows are recycled through a ViewHolder kept as the view tag, so child views are
 * looked up only on first inflation.
 */
package com.callenor.tweemee.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.ArrayList;

public class TweesListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<UserInfo> mTwees;

    private Context mContext;

    public TweesListAdapter(ArrayList<UserInfo> twees, Context context) {
        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);

        mTwees = twees;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row of it.
        return mTwees == null ? 0 : mTwees.size();
    }

    @Override
    public UserInfo getItem(int position) {
        // Reads straight from the list; ListView only asks for positions below getCount.
        return mTwees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_mytwees, null);
            holder.user_icon = (TMHeaderView) convertView
                    .findViewById(R.id.icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.name);
            holder.signature = (TextView) convertView
                    .findViewById(R.id.signature);
            holder.strength_value = (TextView) convertView
                    .findViewById(R.id.strength_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo user = getItem(position);

        // Null fields are shown as empty text, and a null signature shows a fixed default message.
        // This way a recycled row never keeps the previous user's text.
        holder.name.setText(user.nickName == null ? "" : user.nickName);
        holder.signature.setText(user.signature == null ? "这家伙很懒，什么也没留下" : user.signature);
        holder.strength_value.setText(user.strengthValue == null ? "" : user.strengthValue);
        //头像

        ImageDisplayHelper helper = new ImageDisplayHelper();

        // The avatar is drawn from the user's icon path together with the user's role.
        helper.showAvator(holder.user_icon, user.icon, user.role, mContext);

        return convertView;
    }

    static class ViewHolder {
        TMHeaderView user_icon;
        TextView name;
        TextView signature;
        TextView strength_value;
    }

}
