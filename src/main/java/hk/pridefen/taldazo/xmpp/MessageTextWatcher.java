package hk.pridefen.taldazo.xmpp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the smiley codes typed or picked into the input as pictures.
 */
class MessageTextWatcher implements TextWatcher {
    final ChatActivity activity;

    MessageTextWatcher(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        SmileyHelper.applySmileys(activity, s);
    }
}
