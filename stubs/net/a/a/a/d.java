// Stands in for pinyin4j's HanyuPinyinVCharType under its short name.
package net.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class d {
	public static final HanyuPinyinVCharType a = HanyuPinyinVCharType.WITH_U_AND_COLON;
}
