/*
 * Handles taps on emoji grid cells. Delete cells remove text before the cursor, and every other
 * cell below 79 appends a formatted emoji code to the message input. Cells 20, 41, 62 and 79 act
 * as delete keys, and so does 24 on face page 1. Other ids are shifted down by the number of
 * delete cells before them to give the emoji index.
 */
package hk.pridefen.taldazo.xmpp;

import android.view.View;
import android.widget.AdapterView;

class EmojiGridClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;

    EmojiGridClickListener(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        int selectID = -1;
        if (arg3 == 20 || arg3 == 41 || arg3 == 62 || arg3 == 79
            || (activity.currentFacePage == 1 && arg3 == 24)) { // delete key
            int selectStart = activity.messageInput.getSelectionStart();
            int textLength = activity.messageInput.getText().length();
            // With more than two characters and the cursor past position 2, deletion is left to
            // deleteBeforeCursor; at position 1 or 2, one character before the cursor is removed.
            if (textLength > 2) {
                // With no selection (-1), only selectID is set here. For example, length 6 gives 6
                // - 6 = 0, and lengths above 6 leave it at -1.
                if (selectStart == -1) {
                    if (textLength == 6) {
                        selectID = activity.messageInput.getEditableText()
                            .length() - 6;

                    } else if (textLength == 5) {
                        selectID = activity.messageInput.getEditableText()
                            .length() - 5;
                    } else if (textLength == 4) {
                        selectID = activity.messageInput.getEditableText()
                            .length() - 4;
                    } else if (textLength == 3) {
                        selectID = activity.messageInput.getEditableText()
                            .length() - 3;
                    }
                } else if (selectStart > 2) {
                    activity.deleteBeforeCursor(selectStart);
                } else if (selectStart > 0 && selectStart <= 2) {
                    activity.messageInput.getEditableText().delete(
                        selectStart - 1, selectStart);
                }
            } else if (textLength > 0) {
                // With one or two characters, no selection sets selectID to the last index;
                // otherwise the character before the cursor is removed unless the cursor is at 0.
                if (selectStart == -1) {
                    selectID = textLength - 1;
                } else if (selectStart > 0) {
                    activity.messageInput.getEditableText().delete(
                        selectStart - 1, selectStart);
                }
            }
        } else if (arg3 < 79) {

            // Ids above 79 skip both branches and only refocus the input.
            int selectedId = (int) arg3;

            // shift past the delete-key cells to get the emoji index
            if (selectedId > 61) {
                selectedId = selectedId - 3;
            } else if (selectedId > 40) {
                // Example: id 45 lies past delete cells 20 and 41, so it becomes 45 - 2 = 43.
                selectedId = selectedId - 2;
            } else if (selectedId >= 20) {
                selectedId = selectedId - 1;
            }

            // On face page 1, indices beyond smileyIdsBig are ignored.
            if (activity.currentFacePage == 1
                && selectedId >= SmileyHelper.smileyIdsBig.length) {
                return;
            }
            // formatIndex turns the emoji index and the current face page into the text that is
            // appended at the end of the input.
            String validatedid = SmileyHelper.formatIndex(selectedId,
                activity.currentFacePage);
            selectID = activity.messageInput.getSelectionStart();

            activity.messageInput.append(validatedid);
        }
        // Focus returns to the input after every tap except the early return for out-of-range
        // indices on face page 1.
        activity.messageInput.requestFocus();
    }

}
