/*
 * Handles clicks in the gender choice dialog on UserInfoActivity: it shows the chosen label in
 * emailView and stores a numeric genderType.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

import hk.pridefen.taldazo.R;

class GenderDialogListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    GenderDialogListener(final UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Index 0 maps to the male label and genderType 1. Every other index maps to female and 0,
        // which is the value UserInfoSaveTask later sends as "sex".
        if (arg1 == 0) {
            activity.emailView.setText(R.string.male);
            activity.genderType = 1;
        } else {
            activity.emailView.setText(R.string.female);
            activity.genderType = 0;
        }
    }

}
