package org.linphone;

import hk.taldazo.sipstack.DefaultSipConfig;
import hk.taldazo.sipstack.SipConfig;
import hk.taldazo.sipstack.config.SipSettings;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.RegistrationReason;

/**
 * The service of the SIP stack: RegisterCodeService's registration watchdog, the LinphoneManager
 * it runs, and the hooks the app's service fills in.
 */
public abstract class SipStackService extends RegisterCodeService {

	/**
	 * A screen's listener for what the manager refuses or reports while it shows.
	 */
	public interface LinphoneGuiListener extends LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
		void onAlreadyInCall();

		void onCannotGetCallParameters();

		void onWrongDestinationAddress();

		void onDisplayStatus(String message);

		void onGlobalStateChangedToOn(String message);
	}

	public static SipStackService instance() {
		return (SipStackService) RegisterCodeService.instance();
	}

	/**
	 * Starts the manager when none runs (a running one is first destroyed when restart is set),
	 * then registers the stored account unless it is registered and autoRegister is not set.
	 */
	public void createLinphoneManager(SipSettings settings, SipConfig config, boolean autoRegister, boolean restart) {
		if (restart)
			LinphoneManager.destroy();
		if (!LinphoneManager.isInstanciated())
			LinphoneManager.create(this, this, config);
		if (autoRegister || !LinphoneManager.getLc().isRegistered()) {
			try {
				LinphoneManager.getInstance().initFromConf(this, settings, false);
			} catch (LinphoneManager.LinphoneConfigException e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract SipSettings onGetSipConfiguration();

	protected abstract void onIncomingReceived();

	/**
	 * Called after each registration change.
	 */
	protected abstract void onUpdateNotification();

	@Override
	protected SipSettings onCreateSipConfiguration() {
		return onGetSipConfiguration();
	}

	@Override
	protected void onCreateLinphoneManager(SipSettings configuration) {
		LinphoneManager.create(this, this, new DefaultSipConfig(this));
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		super.onCallStateChanged(call, state, message);
		if (state == LinphoneCall.State.IncomingReceived)
			onIncomingReceived();
	}

	@Override
	public void onRegistrationStateChanged(RegistrationState state, RegistrationReason reason, int errorCode, String message, String contact) {
		super.onRegistrationStateChanged(state, reason, errorCode, message, contact);
		onUpdateNotification();
	}
}
