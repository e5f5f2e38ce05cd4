package org.linphone;

import android.media.MediaPlayer;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.RegistrationReason;

/**
 * Marker of the listeners that LinphoneManager.addListener takes; each event goes to the listeners
 * implementing its interface.
 */
public interface LinphoneSimpleListener {

	interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
		void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
	}

	/**
	 * code is the SIP provisional answer, 180 ringing or 183 session progress.
	 */
	interface LinphoneOnCallProceedingListener extends LinphoneSimpleListener {
		void onCallProceeding(LinphoneCall call, int code, String message);
	}

	interface LinphoneOnCallEncryptionChangedListener extends LinphoneSimpleListener {
		void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken);
	}

	interface LinphoneOnAudioChangedListener extends LinphoneSimpleListener {
		enum AudioState {
			EARPIECE, SPEAKER
		}

		void onAudioStateChanged(AudioState state);
	}

	interface LinphoneOnUserPasswordReceivedListener extends LinphoneSimpleListener {
		void onUserPasswordReceived(boolean messaged, String password);
	}

	interface LinphoneOnUserRightListener extends LinphoneSimpleListener {
		void onUserRightMessageReceived(int errorCode, boolean canCall, int allowedMaxTime);
	}

	interface LinphoneOnBalanceReceivedListener extends LinphoneSimpleListener {
		void onBalanceReceived(String state, int minute, String money, int defminute, boolean isRemited, int type);
	}

	interface LinphoneOnAdvListener extends LinphoneSimpleListener {
		void onClickAdvSuccessed(int errorCode, String advertiser, String admtype, String rechargemoney, String remainmoney);
	}

	/**
	 * The service's listener: it gets the engine's events and every fee-channel message.
	 */
	interface LinphoneServiceListener extends LinphoneOnCallStateChangedListener, LinphoneOnCallProceedingListener,
			LinphoneOnCallEncryptionChangedListener, LinphoneOnAdvListener, LinphoneOnBalanceReceivedListener,
			LinphoneOnUserRightListener {
		void OnContactReceiced(String[] contacts);

		void onGetReferrerReceived(String response);

		void onSigninMessageReceiced(String userid, int score, String statement, String signDate);

		void onRegisterReceiced(int errorCode, String rechargemoney, String remainmoney);

		void onSetReferrerReceived(int errorCode, String refererCode, String invitedResult, String message);

		void onServerNotifyReceived(String message);

		void tryingNewOutgoingCallButAlreadyInCall();

		void tryingNewOutgoingCallButWrongDestinationAddress();

		void tryingNewOutgoingCallButCannotGetCallParameters();

		void onGlobalStateChanged(GlobalState state, String message);

		void onDisplayStatus(String message);

		void onRegistrationStateChanged(RegistrationState state, RegistrationReason reason, int errorCode, String message, String contact);

		void onRingerPlayerCreated(MediaPlayer mediaPlayer);
	}
}
