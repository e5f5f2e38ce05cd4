// Stands in for pinyin4j's HanyuPinyinToneType under its short name.
package net.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class c {
	public static final HanyuPinyinToneType b = HanyuPinyinToneType.WITHOUT_TONE;
}
