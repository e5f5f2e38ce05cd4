/*
 * Starts the download when the prompt's confirm button is pressed; the button index is not
 * checked, so any click starts it.
 */
package hk.pridefen.taldazo.update;

import android.content.DialogInterface;

class StartDownloadListener implements DialogInterface.OnClickListener {

    final UpdateDialog owner;

    StartDownloadListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startDownload();
    }
}
