/*
 * Names the five tab kinds, each with a label equal to its constant name; toString returns the
 * label and fromValue maps it back. fromValue matches case-sensitively, returns null for an
 * unknown label and throws NullPointerException on a null value.
 */
package hk.pridefen.taldazo.tab;

public enum TabType {
    CONFERENCE ("CONFERENCE"),
    CONTACT  ("CONTACT"),
    IM       ("IM"),
    DIALER   ("DIALER"),
    MORE     ("MORE");

    private final String label;

    TabType(String label) {
        this.label = label;
    }

    public static TabType fromValue(String value) {
        return  value.equals(CONFERENCE.label) ? CONFERENCE :
                value.equals(CONTACT.label)  ? CONTACT  :
                value.equals(IM.label)       ? IM       :
                value.equals(DIALER.label)   ? DIALER   :
                value.equals(MORE.label)     ? MORE     :
                null;
    }

    @Override
    public String toString() {
        return label;
    }
}
