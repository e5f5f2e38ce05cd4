/*
 * Handles choices in the photo message dialog: item 0 removes the message from the chat, and item
 * 1 resends it through MessageActionCallback.resend.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.DialogInterface;

class PhotoMenuClickListener implements DialogInterface.OnClickListener {
    final MessageActionCallback owner;
    final XmppMessage message;

    PhotoMenuClickListener(MessageActionCallback owner, XmppMessage message) {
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
            owner.resend(message);
            break;
        }
    }
}
