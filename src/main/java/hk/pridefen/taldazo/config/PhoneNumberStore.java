/*
 * Static helpers that read and remove two string values in a given SharedPreferences, under the
 * keys "cloudconstant_phone_number" and "cloudconstant_check_number". The getters return null when
 * a key is absent.
 */
package hk.pridefen.taldazo.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PhoneNumberStore {
    @Deprecated
    public static String getPhoneNumber(SharedPreferences settings) {
        return settings.getString("cloudconstant_phone_number", null);
    }

    @Deprecated
    public static String getCheckNumber(SharedPreferences settings) {
        String checknumber = settings.getString("cloudconstant_check_number", null);
        if (!TextUtils.isEmpty(checknumber)) {
        }
        return checknumber;
    }

    public static void clearSettings(SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("cloudconstant_phone_number");
        editor.remove("cloudconstant_check_number");
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }
}
