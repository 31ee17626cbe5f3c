/*
 * A single callback that announces a change in Mee counter state.
 */
package com.callenor.tweemee.base;

public interface IMeeManager {
	public void notifyMeeChange();
	
}
