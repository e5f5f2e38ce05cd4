/*
 * Submits the phone number at the clicked index of items as the referrer, then closes the dialog;
 * items must hold Strings, since each entry is cast.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

import java.util.List;

class ReferrerItemClickListener implements DialogInterface.OnClickListener {
    final SetupReferrerActivity activity;
    final List items;

    ReferrerItemClickListener(SetupReferrerActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String number = (String) items.get(which);
        activity.submitReferrer(number);
        dialog.dismiss();
    }
}
