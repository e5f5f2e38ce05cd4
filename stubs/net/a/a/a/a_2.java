// Stands in for pinyin4j's HanyuPinyinCaseType under its short name.
package net.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

public class a_2 {
	public static final HanyuPinyinCaseType b = HanyuPinyinCaseType.LOWERCASE;
}
