/*
 * Loads one page of the conversation from local storage on a worker thread and merges it into the
 * activity's message list on the UI thread. Load mode 1 replaces the list, and any higher mode
 * prepends the page as older messages. After a page is published, the task starts
 * MessageLoadFollowupRunnable to mark messages read. It also sends code 6 so that the handler ends
 * the list's loading state.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.AsyncTask;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import hk.pridefen.taldazo.contacts.ChatStore;

class MessageLoadTask extends AsyncTask<Void, Object, Void> {
    private final int loadMode;
    /**
     * The default of 12 is replaced in onPreExecute by the activity's historyLimit before the
     * background load runs.
     */
    private int pageSize = 12;
    final ChatActivity activity;

    public MessageLoadTask(ChatActivity owner, int mode) {
        activity = owner;
        loadMode = mode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<XmppMessage> xmppMessages = null;
        if (activity.groupChat) {
            xmppMessages = ChatStore.loadGroupMessages(activity,
                activity.localUserId, activity.contactNumber, loadMode,
                pageSize);
        } else {
            xmppMessages = ChatStore.loadRosterMessages(activity,
                activity.localUserId, activity.contactNumber, loadMode,
                pageSize);
        }
        if (xmppMessages != null) {
            // Messages are sorted by XmppMessage's natural ordering before they reach the UI
            // thread.
            Collections.sort(xmppMessages);
            // publishProgress hands the list to onProgressUpdate on the UI thread; a null result
            // publishes nothing, so neither code 6 nor the read marking follows.
            publishProgress(xmppMessages);
            new Thread(new MessageLoadFollowupRunnable(this)).start();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pageSize = activity.historyLimit;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        @SuppressWarnings("unchecked")
        List<XmppMessage> messages = (List<XmppMessage>) values[0];

        // Mode 0 or below leaves the list unchanged but still signals completion and redraws.
        if (loadMode == 1) {
            activity.messages.clear();
            activity.messages.addAll(messages);
        } else if (loadMode > 1) {
            activity.messages.addAll(0, messages);
            // Disabling transcript mode stops the list from scrolling to the bottom when older
            // messages are inserted at the top.
            activity.messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
        activity.uiHandler.sendEmptyMessage(6);
        activity.messageAdapter.notifyDataSetChanged();
    }

}
