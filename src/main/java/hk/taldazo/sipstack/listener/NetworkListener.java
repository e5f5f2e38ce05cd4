/*
 * Callback for network changes, fanned out by SipEventDispatcher.
 */
package hk.taldazo.sipstack.listener;

import android.net.NetworkInfo;

public interface NetworkListener {
    void onNetworkChanged(NetworkInfo info);
}
