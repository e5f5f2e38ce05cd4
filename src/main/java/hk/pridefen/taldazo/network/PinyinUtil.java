package hk.pridefen.taldazo.network;

import android.content.Context;

import hk.pridefen.taldazo.R;

public class PinyinUtil {

    /**
     * Characters with no reading are copied unchanged. Only the first returned reading is used. An
     * empty str throws ArrayIndexOutOfBoundsException at id[0].
     */
    public static String toPinyin(String str,Context context) throws net.a.a.a.a.a_2 {
        String pingyin = "";
        char[] id = str.toCharArray();
        for (int i = 0; i < id.length; i++) {
            String[] temp = net.a.a.i.a(id[i], buildPinyinFormat());
            if (temp != null) {
                pingyin += temp[0];
            } else {
                pingyin += id[i];
            }
        }

        // 首字为该资源中的字符时以z开头
        if (context.getString(R.string.general_search_first_alpha_z).equals(
                String.valueOf(id[0]))) {
            // Replaces only the first letter of the result, not the whole syllable of the first
            // character.
            pingyin = "z" + pingyin.substring(1);
        }

        return pingyin;
    }

    private static net.a.a.a.b buildPinyinFormat() {
        net.a.a.a.b format = new net.a.a.a.b();
        format.a(net.a.a.a.a_2.b);
        format.a(net.a.a.a.c.b);
        format.a(net.a.a.a.d.a);
        return format;
    }
}
