package com.callenor.tweemee.widget.nice;

/**
 * Single-method callback told the index of the selected item.
 */
public interface IRhythmItemListener {
    /**
     * call back when an item is selected
     *
     * @param index item index
     */
    void onSelected(int index);
}
