package hk.taldazo.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date strings and time spans. Durations are given as a Date of that many milliseconds and are
 * formatted in GMT, so no time zone offset is added.
 */
public class DateUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static String format(Date date) {
		return format(date.getTime(), FULL);
	}

	public static String toTimestamp(Date date) {
		return format(date);
	}

	/**
	 * yyyyMMddHHmmss, so it starts with getDateString().
	 */
	public static String now() {
		return format(System.currentTimeMillis(), "yyyyMMddHHmmss");
	}

	public static String getDateString() {
		return getDateString(0);
	}

	/**
	 * yyyyMMdd of today plus dayOffset days.
	 */
	public static String getDateString(int dayOffset) {
		return format(System.currentTimeMillis() + dayOffset * 86400000L, "yyyyMMdd");
	}

	public static String formatDate(Date date) {
		return format(date.getTime(), "yyyy-MM-dd HH:mm");
	}

	public static String formatDateTime(Date date) {
		return formatDate(date);
	}

	public static String formatFullDate(Date date) {
		return formatDate(date);
	}

	public static String formatTime(Date date) {
		return format(date.getTime(), "HH:mm");
	}

	/**
	 * HH:mm for today, MM-dd for other days.
	 */
	public static String formatChatTime(Date date) {
		return getDateString().equals(format(date.getTime(), "yyyyMMdd")) ? formatTime(date)
				: format(date.getTime(), "MM-dd");
	}

	private static String formatSpan(Date span, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(span);
	}

	public static String formatDuration(Date span) {
		return formatSpan(span, "HH:mm:ss");
	}

	public static String formatHourMinute(Date span) {
		return formatSpan(span, "HH:mm");
	}

	/**
	 * Milliseconds of a yyyy-MM-dd HH:mm:ss string.
	 */
	public static long parse(String text) {
		try {
			return new SimpleDateFormat(FULL).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	public static long parseTime(String text) {
		return parse(text);
	}

	public static long elapsedSeconds(Date since) {
		return (System.currentTimeMillis() - since.getTime()) / 1000L;
	}

	public static long elapsedSince(Date since) {
		return elapsedSeconds(since);
	}

	public static boolean hasElapsed(Date since, int seconds) {
		return elapsedSeconds(since) >= seconds;
	}

	public static boolean isOlderThan(Date since, int minutes) {
		return hasElapsed(since, minutes * 60);
	}

	public static boolean isExpired(Date since, int minutes) {
		return isOlderThan(since, minutes);
	}
}
