/*
 * Activity base whose logout does nothing, for screens shown before login.
 */
package com.callenor.tweemee.base;

public class BeforLoginActiviy extends TMBaseActivity {
	
	@Override
	public void logout() {
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
