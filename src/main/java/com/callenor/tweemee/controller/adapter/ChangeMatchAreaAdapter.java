/*
 * Feeds a list widget with one row per MatchArea, each row showing only the area's name in the
 * item_for_change_zone layout. The list is handed over at construction and read directly by every
 * method. getView recycles rows through a ViewHolder stored in the row's tag, so the TextView
 * lookup runs once per inflated row.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.MatchArea;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.ArrayList;

public class ChangeMatchAreaAdapter extends BaseAdapter {

    private ArrayList<MatchArea> matchAreas;

    private Context context;

    private LayoutInflater mInflate;

    public ChangeMatchAreaAdapter(Context context, ArrayList<MatchArea> matchAreas) {
        this.matchAreas = matchAreas;
        this.context = context;
        mInflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Starts at zero so that a list which ViewModelUtiles.isListHasData rejects produces no
        // rows, and size() is never called on it.
        int size = 0;
        if (ViewModelUtiles.isListHasData(matchAreas)) {
            size = matchAreas.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return matchAreas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so IDs are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its TextView cached in a holder. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {

            // With a null parent the inflater does not apply the layout params of the XML root.
            convertView = mInflate.inflate(R.layout.item_for_change_zone, null);

            holder = new ViewHolder();

            holder.tv_item_change_zone_name = (TextView) convertView.findViewById(R.id.tv_item_change_zone_name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads through getItem, so it uses the same list and index that getCount was based on.
        MatchArea matchArea = (MatchArea) getItem(position);

        holder.tv_item_change_zone_name.setText(matchArea.name);

        return convertView;
    }

    static class ViewHolder {

        TextView tv_item_change_zone_name;
    }
}
