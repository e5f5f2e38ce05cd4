/*
 * Long-press handler that pastes a number from the clipboard into the dialer input, but only when
 * the clipboard holds digits alone and fewer than 15 characters.
 */
package hk.pridefen.taldazo.tab;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import hk.pridefen.taldazo.R;

class DialerClipboardLongClickListener implements View.OnLongClickListener {

    final DialerTabActivity activity;

    DialerClipboardLongClickListener(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clip = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = clip.getText() != null ? clip.getText().toString() : "";
        // Empty text, non-digit text and text of 15 or more characters are ignored. For example,
        // "123456789" passes: "123456" goes to handleDialedText, then the full text fills the
        // input with the cursor at its end.
        if (!TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content) &&
                content.length() < 15) {
            if (content.length() >= 6)
                activity.handleDialedText(content.substring(0, 6));
            activity.addressInput.setText(content);
            activity.addressInput.requestFocus();
            activity.addressInput.setSelection(content.length());
            Toast.makeText(activity, activity.getString(R.string.paste_number), Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
