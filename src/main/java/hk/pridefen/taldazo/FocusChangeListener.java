/*
 * Compares the focused view by reference with the login activity's password and username fields.
 * Neither matched branch has a body, so no state changes on any focus event.
 */
package hk.pridefen.taldazo;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    FocusChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // focus changes have no effect
        if ((activity.passwordField == v) && hasFocus) {
        } else if ((activity.usernameField == v) && hasFocus) {
        }
    }

}
