/*
 * Adapter base whose count and items come from the subclass's getObjectList, treating a list
 * rejected by ViewModelUtiles.isListHasData as empty, with rows built by getOwnView and item ids
 * equal to positions.
 */
package com.callenor.tweemee.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.List;

/**自定义的adapter*/
public abstract class TMBaseAdapter extends BaseAdapter{

	/**实现父类方法*/
	@Override
	public int getCount() {
		List<Object> objectList = getObjectList();
		return (!ViewModelUtiles.isListHasData(objectList)? 0: objectList.size());
	}

	/**实现父类方法*/
	@Override
	public Object getItem(int position) {
		List<Object> objectList = getObjectList();
		// get(position) still throws for a position outside the list.
		return !ViewModelUtiles.isListHasData(objectList) ? null: objectList.get(position);
	}

	/**实现父类方法*/
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	protected abstract List getObjectList();

	/**实现父类方法*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getOwnView(position, convertView, parent);
	}
	
	protected abstract View getOwnView(int position, View convertView, ViewGroup parent);
	
}
