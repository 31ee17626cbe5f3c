package com.callenor.tweemee.widget;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * True when the whole text is a real date in the pattern, e.g. "2000-02-30" is not.
	 */
	public static boolean isDate(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
