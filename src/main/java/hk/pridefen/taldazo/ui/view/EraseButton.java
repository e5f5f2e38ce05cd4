/*
 * Backspace button for the shared address field. A click deletes one character before the cursor,
 * and a long click clears the field.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class EraseButton extends Button implements View.OnClickListener, View.OnLongClickListener, AddressWidgetReceiver  {
    private EditText addressWidget;

    public EraseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void setWidgetEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void onClick(View v) {
        if (addressWidget.getText().length() > 0) {
            // With "123" and the cursor at 3, characters 2 to 3 are deleted, leaving "12". Only
            // the selection start is used, so a range loses just the one character before it.
            int currentPosition = addressWidget.getSelectionStart();
            // With no cursor (-1) the position becomes length minus one. "123" then gives 2 and
            // loses "2", leaving "13".
            if (currentPosition == -1) {
                currentPosition = addressWidget.getEditableText().length() - 1;
            }
            // Position 0 means nothing precedes the cursor, so nothing is deleted.
            if (currentPosition > 0) {
                addressWidget.getEditableText().delete(currentPosition - 1, currentPosition);
            }
        }
    }

    @Override
    public boolean onLongClick(View arg0) {
        addressWidget.getEditableText().clear();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void setAddressWidget(EditText editText) {
        addressWidget = editText;

    }

}
