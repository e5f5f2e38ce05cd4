package hk.pridefen.taldazo.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;

/**
 * Types the key's first character into the address widget. With playDtmf the key also plays its
 * tone while pressed and sends it as DTMF during a call.
 */
class DigitTouchListener implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    final Digit digit;

    DigitTouchListener(Digit digit) {
        this.digit = digit;
    }

    private char key() {
        return digit.getText().charAt(0);
    }

    private void insert(String text) {
        EditText address = digit.addressWidget;
        if (address != null) {
            int position = address.getSelectionStart();
            if (position == -1) {
                position = address.length();
            }
            address.getEditableText().insert(position, text);
        }
    }

    @Override
    public void onClick(View v) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (digit.playDtmf && lc != null && lc.isIncall()) {
            lc.sendDtmf(key());
        }
        insert(String.valueOf(key()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (digit.playDtmf && lc != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lc.playDtmf(key(), -1);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                lc.stopDtmf();
            }
        }
        return false;
    }

    /**
     * The "0+" key puts a '+' in place of the 0; consuming the long press keeps the click away.
     */
    @Override
    public boolean onLongClick(View v) {
        insert("+");
        return true;
    }
}
