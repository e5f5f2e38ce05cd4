/*
 * Converts a string to toneless lowercase pinyin, taking the first reading of each Chinese
 * character and copying other characters through unchanged. Afterwards it forces a leading z when
 * the first character equals a given string resource.
 */
package hk.pridefen.taldazo.network;

import android.content.Context;

import hk.pridefen.taldazo.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * str must be non-empty, because the first character is read after the loop. For a character
     * with several readings, only the first one pinyin4j returns is used.
     */
    public static String toPinyin(String str,Context context) throws BadHanyuPinyinOutputFormatCombination {
        String pingyin = "";
        char[] id = str.toCharArray();
        for (int i = 0; i < id.length; i++) {
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(id[i], buildPinyinFormat());
            if (temp != null && temp.length > 0) {
                pingyin += temp[0];
            } else {
                pingyin += id[i];
            }
        }

        // 首字为该资源中的字符时以z开头
        if (context.getString(R.string.general_search_first_alpha_z).equals(
                String.valueOf(id[0]))) {
            // Only the first output letter is swapped, so a first syllable such as "abc" becomes
            // "zbc" and the rest stays.
            pingyin = "z" + pingyin.substring(1);
        }

        return pingyin;
    }

    /**
     * Built anew for each character; the ü vowel is written as "u:", so it yields two characters.
     */
    private static HanyuPinyinOutputFormat buildPinyinFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        return format;
    }
}
