/*
 * Writes a downloaded file's local path into the stored message with the task's message id, using
 * the loader's context. FileDownloadTask starts it on its own thread after a successful download.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

class DownloadCompleteRunnable implements Runnable {
    final FileDownloadTask task;

    DownloadCompleteRunnable(FileDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ChatStore.updateAudioPath(task.owner.context, task.path, String.valueOf(task.message
            .getId()));
    }
}
