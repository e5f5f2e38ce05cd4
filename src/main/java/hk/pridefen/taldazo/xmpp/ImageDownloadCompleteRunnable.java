/*
 * Stores a downloaded file's local path for the task's message, through updateGroupAudioPath or
 * updateAudioPath depending on the activity's groupChat flag. ImageDownloadTask starts it on its
 * own thread after a successful download.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

class ImageDownloadCompleteRunnable implements Runnable {
    final ImageDownloadTask task;

    ImageDownloadCompleteRunnable(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.groupChat) {
            ChatStore.updateGroupAudioPath(task.activity, task.path,
                String.valueOf(task.message.getId()));
        } else {
            ChatStore.updateAudioPath(task.activity, task.path,
                String.valueOf(task.message.getId()));
        }
    }
}
