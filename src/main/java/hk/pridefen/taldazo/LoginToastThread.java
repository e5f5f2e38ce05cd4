/*
 * Shows the login-success toast from a new thread that calls Looper.prepare() before creating the
 * Toast and then stays in Looper.loop().
 */
package hk.pridefen.taldazo;

import android.os.Looper;
import android.widget.Toast;

class LoginToastThread extends Thread {
    final LoginActivity activity;

    LoginToastThread(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        Looper.prepare();
        Toast.makeText(activity, R.string.login_successfully, Toast.LENGTH_SHORT)
                .show();
        Looper.loop();
    }

}
