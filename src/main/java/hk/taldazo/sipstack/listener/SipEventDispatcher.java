/*
 * Process-wide fan-out of network and registration events. Listeners register once, and each
 * dispatch call invokes every current listener in registration order on the caller's thread. The
 * lists are static, so all callers share them through the single instance.
 */
package hk.taldazo.sipstack.listener;

import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

public class SipEventDispatcher {
    private static final SipEventDispatcher instance;
    /**
     * Copy-on-write lists let listeners add or remove themselves during a dispatch: the loop keeps
     * iterating the snapshot taken when it began and raises no ConcurrentModificationException.
     */
    private static final List<RegistrationListener> registrationListeners;
    private static final List<NetworkListener> networkListeners;

    static {
        instance = new SipEventDispatcher();
        registrationListeners = new CopyOnWriteArrayList<RegistrationListener>();
        networkListeners = new CopyOnWriteArrayList<NetworkListener>();
    }

    public static SipEventDispatcher getInstance() {
        return instance;
    }

    public void dispatchNetworkChanged(NetworkInfo info) {
        // If one listener throws, the exception leaves the loop and the later listeners are not
        // called.
        for (NetworkListener l : networkListeners) {
            l.onNetworkChanged(info);
        }
    }

    public void addNetworkListener(NetworkListener listner) {
        // Null listeners and listeners already present (compared by equals) are ignored, so
        // registering twice still yields one call per event.
        if (listner != null && !networkListeners.contains(listner)) {
            networkListeners.add(listner);
        }
    }

    public void addRegistrationListener(RegistrationListener listen) {
        if (listen != null && !registrationListeners.contains(listen)) {
            registrationListeners.add(listen);
        }
    }

    public void dispatchRegistrationChanged(LinphoneCore.RegistrationState state, RegistrationReason reason, int code, String message, String password) {
        for (RegistrationListener listener : registrationListeners) {
            listener.onRegistrationChanged(state, reason, code, message, password);
        }
    }

    public void removeNetworkListener(NetworkListener listner) {
        if (listner != null) {
            networkListeners.remove(listner);
        }
    }

    public void removeRegistrationListener(RegistrationListener listen) {
        if (listen != null) {
            registrationListeners.remove(listen);
        }
    }
}
