/*
 * Dialer address field that also carries an optional display name and picture for the typed
 * number, both cleared whenever the text changes.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.EditText;

import org.linphone.LinphoneManager.AddressType;

/**
 * The address widget. Holds the number of the remote party together with an optional displayed name and picture.
 */
public class AddressText extends EditText implements AddressType {
    private String displayedName;

    private Uri pictureUri;

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the name to an empty string rather than null.
     */
    public void resetDisplayedName() {
        displayedName = "";
    }


    @Override
    public String getDisplayedName() {
        return displayedName;
    }


    public Uri getPictureUri() {
        return pictureUri;
    }

    /**
     * Every edit, including programmatic setText, clears the name and picture so they never
     * describe a different number. Callers must therefore set them after setting the text.
     */
    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        resetDisplayedName();
        pictureUri = null;
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }

    public void setPictureUri(Uri pictureUri) {
        this.pictureUri = pictureUri;
    }


}
