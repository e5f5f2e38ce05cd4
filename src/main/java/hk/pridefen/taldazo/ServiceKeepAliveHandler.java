/*
 * Periodic connection check for TaldaZoService. Message 0 is the check: with a saved account and a
 * network, it refreshes registration and disconnects after ten idle minutes. When not connected,
 * it starts ReconnectRunnable or a balance check instead. It then schedules the next check.
 * Message 4 flushes pending messages, scheduleCheck starts the cycle and cancelPending removes
 * both message kinds.
 */
package hk.pridefen.taldazo;

import android.os.Handler;
import android.os.Message;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.account.UserSession;

import java.lang.ref.WeakReference;

class ServiceKeepAliveHandler extends Handler {
	ServiceKeepAliveHandler(TaldaZoService service) {
		serviceRef = new WeakReference<TaldaZoService>(service);
	}

	private int reconnRetry = 0;
	private final WeakReference<TaldaZoService> serviceRef;

	public void cancelPending() {
		removeMessages(0);
		removeMessages(4);
	}
	
	/**
	 * When not logged in, any pending check is replaced by one due in 100 ms; when logged in, the
	 * normal interval applies.
	 */
	public void scheduleCheck(TaldaZoService service) {
		if (!service.registrationManager.isLoggedIn()) {
			if(hasMessages(0)) {
				removeMessages(0);
			}
			sendEmptyMessageDelayed(0, 100L);
		} else {
			scheduleNext();
		}
	}
	
	public void scheduleNext() {
		// The hasMessages guard keeps at most one pending check and never moves an earlier one;
		// 100000 ms is 100 seconds.
		if(!hasMessages(0)) {
			sendEmptyMessageDelayed(0, 100000L);
		}
	}
	
	public void handleMessage(Message msg) {
		final TaldaZoService service = serviceRef.get();
		if (service == null) {
			return;
		}

		if(msg.what == 4) {
			service.flushPendingMessages();
		} else if (msg.what == 0) {
			// Without a saved account nothing is rescheduled, so the cycle stops until
			// scheduleCheck is called again.
			if (UserSession.hasAccount(service.configuration)) {
				if (MessageHelper.isNetworkAvailable(service)) {
					service.registrationManager.refresh();
					if (service.registrationManager.isLoggingIn()
							|| service.registrationManager.isLoggedIn()) {
						if (service.registrationManager.isLoggedIn()
								&& service.lastActivityTime > 0) {
							if (System.currentTimeMillis()
									- service.lastActivityTime >= 600000) {
								// no activity for 10 minutes
								service.registrationManager.disconnect();
							} else {
								service.registrationManager.waitFor(0);
								reconnRetry ++;
							}
						}
					} else {
						// The login runs on a new thread so the handler's thread is not blocked;
						// when auto-login is not allowed, only the balance is checked.
						if (service.registrationManager.isAutoLoginAllowed()) {
							Thread thread = new Thread(new ReconnectRunnable(this, service));
							thread.start();
						} else {
							service.checkAccountBalance();
						}
					}
				}
				// Reached even without a network, so checks keep repeating until one finds
				// connectivity.
				scheduleNext();
			}
		}
		
	}
}
