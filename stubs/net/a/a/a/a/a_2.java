// Stands in for pinyin4j's BadHanyuPinyinOutputFormatCombination under its short name.
package net.a.a.a.a;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class a_2 extends BadHanyuPinyinOutputFormatCombination {
	public a_2(String message) {
		super(message);
	}
}
