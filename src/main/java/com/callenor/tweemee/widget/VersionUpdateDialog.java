/*
 * Centre dialog that, once dismissed, calls OnDialogDismissListener only when setFauseUpdate
 * stored the flag "1" along with a non-null listener.
 */
package com.callenor.tweemee.widget;

import android.content.Context;

public class VersionUpdateDialog extends CenterCustomDialog {

	private String forceToUpdate;
	private OnDialogDismissListener listener;
	public VersionUpdateDialog(Context context,
			CenterCustomDialogListener listener, int func) {
		super(context, listener, func);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		//强制更新时通知监听
		if(forceToUpdate!=null&&listener!=null){
			if(forceToUpdate.equals("1")){
				listener.onDissmiss();
			}
		}
	}
	
	/**
	 * Both values can be null. In that case dismiss() makes no callback.
	 */
	public void setFauseUpdate(String forceToUpdate,OnDialogDismissListener l){
		this.forceToUpdate = forceToUpdate;
		this.listener = l;
	}
	public interface OnDialogDismissListener{
		void onDissmiss();
	}

}
