/*
 * Supplies ad banner pages to a flow view and cycles through the ad list endlessly. Each position
 * is mapped back to a real ad by modulo, both for the picture shown and for the ad passed to
 * ViewFlowListener when a page is tapped.
 */
package com.callenor.tweemee.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewFlowAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Advertise> adList = new ArrayList<Advertise>();
    private Context context;

    /**
     * Receives the tapped ad and its index within adList.
     */
    private ViewFlowListener listener;

    public ViewFlowAdapter(Context context, List<Advertise> adList, ViewFlowListener listener) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.adList = adList;
        this.listener = listener;
    }


    /**
     * A single ad gives a single page. Any other size reports Integer.MAX_VALUE, so the flow
     * appears endless.
     */
    public int getCount() {
        return adList.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    /**
     * Returns the position itself, not the ad.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            view = mInflater.inflate(R.layout.viewpager_ad, null);

        }

        // With an empty list, the inflated page is returned without a picture or a click handler.
        if (ViewModelUtiles.isListHasData(adList)) {
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv);

            ImageDisplayHelper helper = new ImageDisplayHelper();

            // Wraps the position into the list. For example, with 3 ads, position 7 shows the ad
            // at index 1.
            helper.showImage(iv_icon, adList.get(position % adList.size()).picture, context);

            // The click listener is replaced on every bind, so a recycled page reports the ad for
            // its current position.
            iv_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.adClick(adList.get(position % adList.size()), position % adList.size());
                }
            });

        }

        return view;
    }

    public interface ViewFlowListener {
        void adClick(Advertise ad, int realPosition);
    }
}
