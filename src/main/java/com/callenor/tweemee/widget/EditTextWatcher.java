/*
 * Caps an EditText by the GBK byte length of its text, not by its character count. onTextChanged
 * keeps the new text, and afterTextChanged measures it. When the limit is exceeded, it optionally
 * shows a toast, deletes the selection or the character before the cursor, then puts the text back
 * and restores the cursor. setInfomation sets the limit and the toast.
 */
package com.callenor.tweemee.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dravotix.android.spruce.util.ToastUtils;

import java.io.UnsupportedEncodingException;

public class EditTextWatcher implements TextWatcher {

	private CharSequence temp;
	private int selectionStart;  
	private int selectionEnd;
	/**
	 * Maximum length in GBK bytes; 10 unless setInfomation changes it.
	 */
	public int range = 10;
	private boolean isTip = false;//当前输入字符是否超过范围弹出guide
	private String infoString;
	private Activity mActivity;
	public EditText mEditText;
	public static final boolean SHOW_TOAST = true;
	public static final boolean HIDE_TOAST = false;
	
	private static final String TAG = "EditTextWatcher";
	public EditTextWatcher(Activity mActivity,EditText mEt) {
		this.mActivity = mActivity;
		this.mEditText = mEt;
	}
	
	/**
	 * 文本框的信息
	 * isTip为true时弹出提示信息，
	 * String 为 提示信息内容
	 * int 为 可输入字符的最大范围
	 * @param isTip
	 * @param infoString
	 * @param range
	 */
	public void setInfomation(boolean isTip,String infoString,int range) {
		this.range = range;
		this.isTip = isTip;
		this.infoString = infoString;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int length = 0;
		try {
			if(temp != null) {
				// GBK uses one byte per ASCII letter and two per Chinese character, so with range
				// 10 five Chinese characters fit and a sixth, at 12 bytes, is trimmed. If the
				// encoding fails, length stays 0 and nothing is trimmed.
				length = temp.toString().getBytes("gbk").length;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (length > range) {  
			selectionStart = mEditText.getSelectionStart();  
			selectionEnd = mEditText.getSelectionEnd();  
			if(isTip) {
				ToastUtils.show(mActivity, infoString);
			}
			
			// Cursor at 5 with no selection deletes index 4 only; selection 2 to 6 deletes 1 to 6;
			// cursor at 0 deletes the first character.
			int deleteStart = selectionStart > 0 ? selectionStart-1 : 0;
			int deleteEnd = selectionEnd > deleteStart ? selectionEnd : deleteStart+1;
			s.delete(deleteStart,deleteEnd);
			int tempSelection = deleteStart;  
			// setText runs the text watchers again, so text still over the limit loses one more
			// character on each pass until it fits.
			mEditText.setText(s);  
			mEditText.setSelection(Math.min(tempSelection, mEditText.length()));
		}  
	}
	

}
