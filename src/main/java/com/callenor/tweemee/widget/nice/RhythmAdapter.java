/*
 * Builds one ImageView tile per card for the rhythm strip, taking a background colour and an icon
 * from whichever of the three card types the item is. A PK task prefers its style icon when that
 * is non-empty and falls back to its own icon; a history card gets a colour and no icon.
 */
package com.callenor.tweemee.widget.nice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.Advertise;
import com.callenor.tweemee.service.models.HistoryPkTask;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.List;

/**
 * Items of the rhythm strip: one small tile per PK card, in the card's colour with its icon.
 */
public class RhythmAdapter extends BaseAdapter {

	private Context mContext;
	private List<Object> mCards;

	public RhythmAdapter(Context context, List<Object> cards) {
		mContext = context;
		mCards = cards;
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses any ImageView handed back; any other view is replaced by a new one.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Object card = mCards.get(position);
		String color = null, icon = null;
		if (card instanceof NewPkTask) {
			NewPkTask task = (NewPkTask) card;
			color = task.style == null ? null : task.style.bgcolor;
			icon = task.style != null && task.style.icon != null && task.style.icon.length() > 0 ? task.style.icon : task.icon;
		} else if (card instanceof Advertise) {
			color = ((Advertise) card).styleBgColor;
			icon = ((Advertise) card).picture;
		} else if (card instanceof HistoryPkTask) {
			color = ((HistoryPkTask) card).styleBgColor;
		}
		try {
			// The alpha bits are forced opaque; if formatColor throws, the tile gets a fixed light
			// grey instead.
			view.setBackgroundColor(0xFF000000 | ViewModelUtiles.formatColor(color));
		} catch (Exception e) {
			view.setBackgroundColor(0xFFDDDDDD);
		}
		// Cleared first so a reused tile does not keep the previous card's icon; with no icon it
		// stays blank.
		view.setImageDrawable(null);
		if (icon != null && icon.length() > 0) {
			ImageDisplayHelper.showImage(view, icon, mContext);
		}
		return view;
	}
}
