// Stands in for pinyin4j's HanyuPinyinOutputFormat under its short name; holds the served format.
package net.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class b {
	public final HanyuPinyinOutputFormat a = new HanyuPinyinOutputFormat();

	public void a(HanyuPinyinCaseType type) {
		a.setCaseType(type);
	}

	public void a(HanyuPinyinToneType type) {
		a.setToneType(type);
	}

	public void a(HanyuPinyinVCharType type) {
		a.setVCharType(type);
	}
}
