/*
 * Keeps a reference to the More tab as an ad listener and declares no callbacks of its own.
 */
package hk.pridefen.taldazo.tab;

import hk.taldazo.adv.AdListener;

class MoreTabAdListener implements AdListener {
    final MoreTabActivity activity;

    MoreTabAdListener(MoreTabActivity activity) {
        this.activity = activity;
    }
}
