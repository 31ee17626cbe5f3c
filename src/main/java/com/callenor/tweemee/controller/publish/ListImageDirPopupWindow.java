/*
 * Pops up a focusable list of picture folders. The list view is found anywhere in the given
 * layout, or a new one is added to it, and its rows are filled through CommonAdapter. A row click
 * passes that position's folder from the same list to the listener, if one is set.
 */
package com.callenor.tweemee.controller.publish;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callenor.tweemee.R;

import java.util.List;

/**
 * Popup listing the picture folders; choosing one calls OnImageDirSelected.selected.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> datas, View convertView) {
		super(convertView, width, height, true);
		// A background is set so that touches outside can dismiss the popup; colour 0 is fully
		// transparent.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView listView = findListView(convertView);
		if (listView == null) {
			listView = new ListView(convertView.getContext());
			((ViewGroup) convertView).addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		listView.setAdapter(new CommonAdapter<ImageFloder>(convertView.getContext(), datas, R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder holder, ImageFloder item, int position) {
				((TextView) holder.getView(R.id.id_dir_item_name)).setText(item.getName());
				((TextView) holder.getView(R.id.id_dir_item_count)).setText(item.getCount() + "张");
				holder.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath(), mContext);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored until setOnImageDirSelected is called.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(datas.get(position));
				}
			}
		});
	}

	/** The list of the given layout, wherever it sits in it. */
	private static ListView findListView(View view) {
		// Depth-first search in child order; the first ListView found wins, and null means none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findListView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
		mImageDirSelected = imageDirSelected;
	}
}
