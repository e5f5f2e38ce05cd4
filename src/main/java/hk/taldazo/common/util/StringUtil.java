package hk.taldazo.common.util;

public class StringUtil {

	/**
	 * The int value of key in "key=value" pairs joined by separator, or def when it is missing or
	 * not a number. For example ("conf=1;confmember=5", "confmember", ";", 0) gives 5.
	 */
	public static int getIntParam(String text, String key, String separator, int def) {
		for (String pair : text.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
				try {
					return Integer.parseInt(pair.substring(eq + 1).trim());
				} catch (NumberFormatException e) {
					return def;
				}
			}
		}
		return def;
	}
}
