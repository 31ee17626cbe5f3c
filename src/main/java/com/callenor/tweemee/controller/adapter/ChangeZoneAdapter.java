/*
 * Feeds a list widget with one row per City, showing the city's name and its zone prefixed with a
 * plus sign, in the same item_for_change_zone layout the match-area list uses. getCount reports
 * rows only when ViewModelUtiles.isListHasData accepts the list. getView inflates a row only when
 * no recycled view is offered, and caches both TextViews in a ViewHolder kept in the row's tag.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.ArrayList;

public class ChangeZoneAdapter extends BaseAdapter {

    private ArrayList<City> citys;

    private Context context;

    private LayoutInflater mInflate;

    public ChangeZoneAdapter(Context context, ArrayList<City> citys) {
        this.citys = citys;
        this.context = context;
        mInflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Defaults to zero, so a list the helper rejects yields no rows and size() is not called
        // on it.
        int size = 0;
        if (ViewModelUtiles.isListHasData(citys)) {
            size = citys.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return citys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            // Inflated without a parent, so the layout params of the XML root are not applied.
            convertView = mInflate.inflate(R.layout.item_for_change_zone, null);

            holder = new ViewHolder();

            holder.tv_item_change_zone_name = (TextView) convertView.findViewById(R.id.tv_item_change_zone_name);

            // The code TextView exists only in this adapter's holder. The layout is shared, but
            // the match-area adapter never looks this view up.
            holder.tv_item_change_zone_code = (TextView) convertView.findViewById(R.id.tv_item_change_zone_code);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = (City) getItem(position);

        holder.tv_item_change_zone_name.setText(city.name);

        // String concatenation adds the plus sign, so a zone of 86 is shown as "+86".
        holder.tv_item_change_zone_code.setText("+" + city.zone);

        return convertView;
    }

    static class ViewHolder {
        TextView tv_item_change_zone_name;
        TextView tv_item_change_zone_code;
    }
}
