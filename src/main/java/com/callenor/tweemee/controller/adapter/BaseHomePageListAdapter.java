/*
 * Holds state shared by home page list adapters: which of two tabs is shown, whether each tab has
 * loaded data, a user name and an item listener for subclasses to use.
 */
package com.callenor.tweemee.controller.adapter;

import android.widget.BaseAdapter;

abstract public class BaseHomePageListAdapter extends BaseAdapter implements ContentViewHolder.VideoViewListener{


	public static final int ITEM_TYPE_EMPTY = 2;
	public static final int ITEM_TYPE_TAB1 = 0;
	public static final int ITEM_TYPE_TAB2 = 1;
	/**
	 * 0 selects tab 1 and 1 selects tab 2, matching ITEM_TYPE_TAB1 and ITEM_TYPE_TAB2; both
	 * setters redraw the list.
	 */
	protected int showWhich = 0;
	protected ContentViewHolder.OnContentItemListener listener;

	boolean hasLoadedTab1 = false;
	boolean hasLoadedTab2 = false;

	public void setShowTab1() {
		showWhich = 0;
		notifyDataSetChanged();
	}

	public void setShowTab2() {
		showWhich = 1;
		notifyDataSetChanged();
	}

	public int getShowWhich() {
		return showWhich;
	}

	protected String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setHasLoadedTab1(boolean hasLoaded){
		this.hasLoadedTab1 = hasLoaded;
	}

	public void setHasLoadedTab2(boolean hasLoaded){
		this.hasLoadedTab2 =hasLoaded;
	}



}
