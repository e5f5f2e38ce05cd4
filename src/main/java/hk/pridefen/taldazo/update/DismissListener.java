/*
 * Closes the update prompt when it is refused, without starting any download or touching the
 * owner.
 */
package hk.pridefen.taldazo.update;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final UpdateDialog owner;

    DismissListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
