/*
 * Static helpers: a lenient integer parse, and a pre-call check that toasts the reason when a call
 * cannot start.
 */
package hk.taldazo.sipstack.chat;

import android.content.Context;
import android.widget.Toast;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;

import org.linphone.LinphoneManager;

public class SipUtils {
    public static int parseIntOrZero(String value) {
        // "42" gives 42, while "4x" and null give 0, so a real "0" cannot be told apart from bad
        // input.
        if (value != null) try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean checkReadyToCall(Context context) {
        if (!MessageHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.nonetwordremindtext, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Stays false if the manager is absent or the check throws, so both cases count as not
        // logged in.
        boolean isSipRegistered = false;
        try {
            if (LinphoneManager.isInstanciated()) {
                isSipRegistered = LinphoneManager.getLc().isRegistered();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (!isSipRegistered) {
            Toast.makeText(context, R.string.sip_no_login, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
