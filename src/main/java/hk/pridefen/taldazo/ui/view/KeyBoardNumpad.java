/*
 * Keyboard-style variant of the keypad that inflates dialer_keyboard_numpad. It shares
 * DialerNumpad's recursive child search, DTMF hand-off and address-widget distribution. Unlike
 * DialerNumpad, DTMF is on unless the attribute says otherwise, and setWidgetEnabled leaves every
 * key enabled.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import hk.pridefen.taldazo.R;

import java.util.ArrayList;
import java.util.Collection;

public class KeyBoardNumpad extends LinearLayout implements AddressWidgetReceiver {
    private boolean playDtmf;

    public KeyBoardNumpad(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                R.styleable.Numpad);
        // An absent Numpad attribute reads as 1, so DTMF is on by default; any value other than 1
        // turns it off.
        playDtmf = 1 == attributesArray.getInt(0, 1);
        attributesArray.recycle();

        LayoutInflater.from(context).inflate(
                R.layout.dialer_keyboard_numpad, this);

        setLongClickable(true);
    }

    public KeyBoardNumpad(Context context, boolean play) {
        super(context);

        playDtmf = play;

        LayoutInflater.from(context).inflate(
                R.layout.dialer_keyboard_numpad, this);

        setLongClickable(true);
        // Building in code never triggers onFinishInflate, so it is called here to give the Digits
        // the flag.
        onFinishInflate();
    }

    /**
     * Depth-first search that collects matching leaf views only; ViewGroups are searched but never
     * collected themselves.
     */
    private final <T> Collection<T> findChildrenOfType(ViewGroup parent,
                                                       Class<T> type) {
        Collection<T> childrenOfType = new ArrayList<T>();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                childrenOfType.addAll(findChildrenOfType((ViewGroup) child, type));
            } else {
                if (type.isInstance(child)) {
                    childrenOfType.add(type.cast(child));
                }
            }
        }
        return childrenOfType;
    }

    public void setWidgetEnabled(boolean enabled) {
        //keep it enable
    }

    @Override
    protected final void onFinishInflate() {
        for (Digit digit : findChildrenOfType(this, Digit.class)) {
            digit.setPlayDtmf(playDtmf);
        }

        super.onFinishInflate();
    }

    @Override
    public void setAddressWidget(EditText text) {
        for (AddressWidgetReceiver childReceiver : findChildrenOfType(this, AddressWidgetReceiver.class)) {
            childReceiver.setAddressWidget(text);
        }
    }

    public void setPlayDtmf(boolean played) {
        // Digits keep the flag they already received until onFinishInflate runs again.
        playDtmf = played;
    }

}
