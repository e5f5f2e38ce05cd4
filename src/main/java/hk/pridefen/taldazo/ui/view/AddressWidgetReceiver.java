package hk.pridefen.taldazo.ui.view;

import android.widget.EditText;

/**
 * A dialer widget that works on the address field.
 */
public interface AddressWidgetReceiver {

    void setAddressWidget(EditText editText);

    void setWidgetEnabled(boolean enabled);

    default void setActive(boolean enabled) {
        setWidgetEnabled(enabled);
    }
}
