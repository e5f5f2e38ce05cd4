/*
 * Implements the two message actions for the chat screen. resend resets a message to SENDING with
 * fresh dates, moves it to the end of the list and queues a SendMessageTask with code 11.
 * showMessageMenu builds a dialog titled with the contact, picks the item array by file type, and
 * passes choices to MessageCopyClickListener or PhotoMenuClickListener.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.Date;

import hk.pridefen.taldazo.R;

class MessageActionCallback implements MessageActionListener {
    final ChatActivity activity;

    MessageActionCallback(ChatActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void resend(XmppMessage message) {
        message.setSendStatus(SendStatus.SENDING);
        message.setDate(new Date());
        message.setServerDate(new Date());
        // Removing and then re-adding moves the message to the end of the list, matching its
        // dates, which are now the current time.
        activity.messages.remove(message);
        activity.messages.add(message);
        activity.messageAdapter.notifyDataSetChanged();

        try {
            // Any exception from queuing the task is only logged, and the message stays marked
            // SENDING.
            activity.taskExecutor.execute(new SendMessageTask(activity, 11, message));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showMessageMenu(XmppMessage message) {
        String name = activity.contactName;
        // The contact's number is used as the title when no name is known.
        if (TextUtils.isEmpty(name)) {
            name = activity.contactNumber;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(name);
        if (message.getFileType() == MessageFileType.MESSAGE
            || message.getFileType() == MessageFileType.VOICE) {
            // Text and voice messages share one click listener; only the item array differs.
            int voiceMessageMenu = message.getFileType() == MessageFileType.VOICE ? R.array.text_voice_message_menu
                : R.array.text_message_menu;
            builder.setItems(voiceMessageMenu, new MessageCopyClickListener(this, message));
        } else if (message.getFileType() == MessageFileType.PHOTO) {
            // Outgoing photos get a different item array from incoming ones.
            int photoMessageMenu = message.getOrientation() == MessageOrientation.OUT ? R.array.photo_message_menu_leave
                : R.array.photo_message_menu;
            builder.setItems(photoMessageMenu, new PhotoMenuClickListener(this, message));
        }
        // File types other than text, voice and photo get a dialog with only the cancel button.
        builder.setNegativeButton(R.string.cancel_text, null);
        builder.create().show();
    }

}
