/*
 * Callback that PkCPFragment calls with a task's sid once that task's countdown has run out.
 */
package com.callenor.tweemee.controller.pk;

public interface PkCallBackListener {
	public void requestNewDataListenner(String sid);
}
