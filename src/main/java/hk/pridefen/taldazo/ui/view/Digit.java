/*
 * Single keypad button that gets its behaviour from a DigitTouchListener once it has a label. It
 * stores the address widget and DTMF flag given by its keypad. Every constructor makes it
 * long-clickable.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

public class Digit extends Button implements AddressWidgetReceiver {
    EditText addressWidget;
    boolean playDtmf;

    public Digit(Context context) {
        super(context);
        setLongClickable(true);
    }

    public Digit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLongClickable(true);
    }

    public Digit(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLongClickable(true);
    }

    /**
     * A no-op; DialerNumpad disables Digits directly instead.
     */
    @Override
    public void setWidgetEnabled(boolean enabled) {
        // Here do nothing
    }

    /**
     * Each non-empty label installs a new listener for clicks and touches, replacing the previous
     * one.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (text != null && text.length() >= 1) {
            DigitTouchListener touchListener = new DigitTouchListener(this);
            setOnClickListener(touchListener);
            setOnTouchListener(touchListener);

            // only the "0+" key reacts to long clicks
            CharSequence zeroPlusTag = (String) getTag();
            // The tag, when set, decides instead of the label. A tag or, if no tag is set, a label
            // of "0+" is what gets the long-click handler.
            if ("0+".equals(zeroPlusTag == null ? text : zeroPlusTag)) {
                setOnLongClickListener(touchListener);
            }
        }
    }

    @Override
    public void setAddressWidget(EditText editText) {
        addressWidget = editText;
    }

    public void setPlayDtmf(boolean played) {
        playDtmf = played;
    }

}
