/*
 * Mutable holder for an address text and a display name. Each getter returns the stored field and
 * each setter replaces it, with no checks or conversion.
 */
package org.linphone;

public class DefaultAddressType implements LinphoneManager.AddressType {

    private CharSequence text;
    private String displayName;

    /**
     * Both values are stored as given. A null is accepted and is later returned unchanged by the
     * matching getter.
     */
    public DefaultAddressType(CharSequence text, String displayName) {
        this.text = text;
        this.displayName = displayName;
    }

    @Override
    public String getDisplayedName() {
        return displayName;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setDisplayedName(String displayName) {
        this.displayName = displayName;

    }

    @Override
    public void setText(CharSequence text) {
        this.text = text;

    }

}
