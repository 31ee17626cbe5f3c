package com.callenor.tweemee.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示. Times are epoch milliseconds; countdowns are remaining milliseconds.
 */
public class DateTimeUtils {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 刚刚 / N分钟前 / N小时前 / MM-dd HH:mm (this year) / yyyy-MM-dd */
	public static String getDisplayTime(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		return format(now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd", time);
	}

	public static String getWholeTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String getWholeTimeNYRSF(long time) {
		return format("yyyy年MM月dd日 HH:mm", time);
	}

	public static String getWholeBirthday(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String getBirthday(long time) {
		return format("MM月dd日", time);
	}

	public static String getFabangDate(long time) {
		return format("MM月dd日 HH:mm", time);
	}

	public static String getNextCp(long time) {
		return format("MM月dd日 HH:mm", time);
	}

	/** 倒计时: "N天 HH:mm:ss", or "HH:mm:ss" under a day */
	public static String getVoteEndTime(long left) {
		left = Math.max(0, left) / 1000;
		String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600 % 24, left / 60 % 60, left % 60);
		return left >= 86400 ? left / 86400 + "天 " + hms : hms;
	}

	/** three fields joined by ":;": day, hour, minute from a day up, else hour, minute, second */
	public static String getVoteEndTimeDepart(long left) {
		left = Math.max(0, left) / 1000;
		if (left >= 86400) {
			return left / 86400 + ":;" + two(left / 3600 % 24) + ":;" + two(left / 60 % 60);
		}
		return two(left / 3600) + ":;" + two(left / 60 % 60) + ":;" + two(left % 60);
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	public static Constellation getConstellation(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		for (Constellation s : Constellation.values()) {
			if (s.from <= s.to ? md >= s.from && md <= s.to : md >= s.from || md <= s.to) {
				return s;
			}
		}
		return Constellation.CAPRICORN;
	}

	/** 星座, with its date range as month*100+day */
	public enum Constellation {
		AQUARIUS("水瓶座", 120, 218), PISCES("双鱼座", 219, 320), ARIES("白羊座", 321, 419), TAURUS("金牛座", 420, 520),
		GEMINI("双子座", 521, 621), CANCER("巨蟹座", 622, 722), LEO("狮子座", 723, 822), VIRGO("处女座", 823, 922),
		LIBRA("天秤座", 923, 1023), SCORPIO("天蝎座", 1024, 1122), SAGITTARIUS("射手座", 1123, 1221), CAPRICORN("摩羯座", 1222, 119);

		private final String chineseName;
		private final int from, to;

		Constellation(String chineseName, int from, int to) {
			this.chineseName = chineseName;
			this.from = from;
			this.to = to;
		}

		public String getChineseName() {
			return chineseName;
		}
	}
}
