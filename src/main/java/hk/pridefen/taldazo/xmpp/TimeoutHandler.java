/*
 * Ends a recording still held 60 seconds after it started: message 100, posted by
 * VoiceRecordTouchListener, calls finishRecording with 60000 ms, reported as 60 seconds. Weak
 * references let the activity and listener be collected; then the message is ignored.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class TimeoutHandler extends Handler {
	private final WeakReference<Activity> activityRef;
	private final WeakReference<VoiceRecordTouchListener> listenerRef;

	public TimeoutHandler(Activity activity, VoiceRecordTouchListener listener) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.listenerRef = new WeakReference<VoiceRecordTouchListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = activityRef.get();
		VoiceRecordTouchListener listener = listenerRef.get();
		if (activity != null && listener != null) {
			switch (msg.what) {
			case 100:
				listener.finishRecording(0, 60000);
				break;
			}
		}
	}
}
