// Stands in for pinyin4j's PinyinHelper under its short name; hands on to the served pinyin4j 2.5.1
// (a character with no reading gives null, as the app's callers expect).
package net.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class i {
	public static String[] a(char ch, net.a.a.a.b format) throws net.a.a.a.a.a_2 {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, format.a);
			return readings == null || readings.length == 0 ? null : readings;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new net.a.a.a.a.a_2(e.getMessage());
		}
	}
}
