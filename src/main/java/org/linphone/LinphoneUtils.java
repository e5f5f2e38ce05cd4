package org.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore;

public final class LinphoneUtils {
	private LinphoneUtils() {
	}

	public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
		return new ArrayList<LinphoneCall>(Arrays.asList(lc.getCalls()));
	}

	/**
	 * The engine holds no conferences, so these are all its calls.
	 */
	public static List<LinphoneCall> getLinphoneCallsNotInConf(LinphoneCore lc) {
		return getLinphoneCalls(lc);
	}

	public static List<LinphoneCall> getCallsInState(LinphoneCore lc, Collection<State> states) {
		List<LinphoneCall> found = new ArrayList<LinphoneCall>();
		for (LinphoneCall call : lc.getCalls()) {
			if (states.contains(call.getState()))
				found.add(call);
		}
		return found;
	}

	public static boolean isCallRunning(LinphoneCall call) {
		return call.getState() == State.StreamsRunning || call.getState() == State.CallUpdatedByRemote;
	}

	public static boolean isCallEstablished(LinphoneCall call) {
		return isCallRunning(call) || call.getState() == State.Paused || call.getState() == State.PausedByRemote;
	}

	/**
	 * Wi-Fi and other non-mobile links count as high bandwidth, as do mobile ones faster than
	 * GPRS, EDGE, CDMA, 1xRTT and iDEN.
	 */
	public static boolean isHightBandwidthConnection(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return false;
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return true;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Back (not repeated) opens the home screen and is consumed.
	 */
	public static boolean onKeyBackGoHome(Activity activity, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0)
			return false;
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	/**
	 * Volume keys change the call volume and are consumed while the manager runs.
	 */
	public static boolean onKeyVolumeAdjust(int keyCode) {
		if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
				|| !LinphoneManager.isInstanciated())
			return false;
		AudioManager audio = (AudioManager) LinphoneManager.getInstance().context.getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, keyCode == KeyEvent.KEYCODE_VOLUME_UP
				? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		return true;
	}
}
