/*
 * Positive-button handler for the invite confirmation dialog; it passes the captured number list
 * to the card's background SMS sender.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

import java.util.List;

class ConfirmSendListener implements DialogInterface.OnClickListener {

    ConfirmSendListener(ContactCard contactCard, List list) {
        card = contactCard;
        numbers = list;
    }

    final ContactCard card;

    final List numbers;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        card.sendSmsAsync(numbers);
    }
}
