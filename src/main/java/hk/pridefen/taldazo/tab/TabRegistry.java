/*
 * Holds the fixed, ordered list of the app's five tabs and finds a tab's position by type. Array
 * order sets the positions: dialer 0, IM 1, contact 2, conference 3, more 4. So findImIndex
 * returns 1, findContactIndex 2 and findMoreIndex 4, and reordering the array changes these
 * results.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.R;

public class TabRegistry {
    private static final TabInfo[] tabs = {
            new TabInfo(TabType.DIALER, R.drawable.btn_keypand_selector,
                    R.string.dialer_title, DialerTabActivity.class),
            new TabInfo(TabType.IM, R.drawable.im_selector,
                    R.string.tab_title_im, IMTabActivity.class),
            new TabInfo(TabType.CONTACT, R.drawable.contact_selector,
                    R.string.tab_title_contact, ContactTabActivity.class),
            new TabInfo(TabType.CONFERENCE, R.drawable.conf_selector,
                    R.string.tab_title_conference, GroupcallTabActivity.class),
            new TabInfo(TabType.MORE, R.drawable.square_selector,
                    R.string.function_squire, MoreTabActivity.class)
    };

    /**
     * Returns the registry's own array, not a copy, so a caller that writes into it changes what
     * every later caller sees.
     */
    public static TabInfo[] getTabs() {
        return tabs;
    }

    /**
     * Each finder returns the first index whose type matches, or -1 if no tab has that type.
     */
    public static int findMoreIndex() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getType() == TabType.MORE) {
                return i;
            }
        }
        return -1;
    }
    
    public static int findContactIndex() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getType() == TabType.CONTACT) {
                return i;
            }
        }
        return -1;
    }

    public static int findImIndex() {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getType() == TabType.IM) {
                return i;
            }
        }
        return -1;
    }
}
