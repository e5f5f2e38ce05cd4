/*
 * Shows the first-login error toast from a new thread that prepares its own Looper first. The
 * thread then stays in Looper.loop(), and no code here quits it.
 */
package hk.pridefen.taldazo;

import android.os.Looper;
import android.widget.Toast;

class FirstLoginToastThread extends Thread {
    final LoginHandler handler;

    FirstLoginToastThread(LoginHandler handler) {
        this.handler = handler;
    }

    public void run() {
        Looper.prepare();
        Toast.makeText(handler.activity, R.string.login_first_time_error, Toast.LENGTH_SHORT)
                .show();
        Looper.loop();
    }

}
