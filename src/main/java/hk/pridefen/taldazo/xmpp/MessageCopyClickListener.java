/*
 * Handles choices in the text or voice message dialog: item 0 removes the message from the chat,
 * and item 1 copies its content to the clipboard.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

class MessageCopyClickListener implements DialogInterface.OnClickListener {
    final MessageActionCallback owner;
    final XmppMessage message;

    MessageCopyClickListener(MessageActionCallback owner, XmppMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            owner.activity.removeMessage(message);
            break;
        case 1:
            // This is the android.text ClipboardManager, which accepts plain text through setText.
            ClipboardManager clipboardManager = (ClipboardManager) owner.activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(message.getContent());
            break;
        }
    }
}
