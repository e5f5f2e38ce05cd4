/*
 * Keypad layout that inflates dialer_numpad_layout into itself and pushes settings down to its
 * leaf children. A recursive child search gives each Digit the DTMF flag and gives each
 * AddressWidgetReceiver the shared EditText. From XML, the flag comes from the Numpad attribute
 * and the framework calls onFinishInflate. The code-only constructor calls onFinishInflate itself.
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

public class DialerNumpad extends LinearLayout implements AddressWidgetReceiver {
    private boolean playDtmf;

    public DialerNumpad(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs,
                R.styleable.Numpad);
        // DTMF is on only when attribute 0 equals 1; an absent attribute reads as 0, so XML
        // keypads are silent by default.
        playDtmf = 1 == attributesArray.getInt(0, 0);
        attributesArray.recycle();

        LayoutInflater.from(context).inflate(
                R.layout.dialer_numpad_layout, this);

        setLongClickable(true);
    }

    public DialerNumpad(Context context, boolean play) {
        super(context);

        playDtmf = play;

        LayoutInflater.from(context).inflate(
                R.layout.dialer_numpad_layout, this);

        setLongClickable(true);
        // The manual call is needed because building the view in code never triggers
        // onFinishInflate, and the Digits would otherwise keep their default flag.
        onFinishInflate();
    }

    /**
     * Walks the tree depth first. A ViewGroup is only searched, never tested against the type
     * itself, so only leaf views are collected.
     */
    private final <T> Collection<T> findChildrenOfType(ViewGroup parent,
                                                       Class<T> type) {
        Collection<T> childrenOfType = new ArrayList<T>();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                childrenOfType.addAll(findChildrenOfType((ViewGroup) child,
                        type));
            } else {
                if (type.isInstance(child)) {
                    childrenOfType.add(type.cast(child));
                }
            }
        }
        return childrenOfType;
    }

    /**
     * Only Digits are disabled here; other receivers such as the erase or call buttons keep their
     * state.
     */
    public void setWidgetEnabled(boolean enabled) {
        for (Digit digit : findChildrenOfType(this, Digit.class)) {
            digit.setClickable(enabled);
            digit.setEnabled(enabled);
        }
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

    /**
     * Only updates the field. Digits already set up keep their old flag until onFinishInflate runs
     * again.
     */
    public void setPlayDtmf(boolean played) {
        playDtmf = played;
    }
}
