/*
 * Handles a pick in the number dialog, where which indexes the items array. Mode 0 opens the call
 * menu for that number. Mode 1 starts a chat if hasPhone accepts the number and otherwise shows
 * the invite confirmation. Other modes ignore the pick.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

import hk.pridefen.taldazo.contacts.ContactQueries;

class ItemClickListener implements DialogInterface.OnClickListener {

    ItemClickListener(ContactCard contactCard, int callType, String[] number) {
        card = contactCard;
        mode = callType;
        items = number;
    }

    final ContactCard card;

    final int mode;

    final String[] items;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            card.dialer.showCallMenu(items[which], card.nameView);
        } else if (mode == 1) {
            String number = items[which];
            if (ContactQueries.hasPhone(card.activity, number)) {
                card.startChat(number);
            } else {
                card.showNumberChooser();
            }
        }
    }
}
