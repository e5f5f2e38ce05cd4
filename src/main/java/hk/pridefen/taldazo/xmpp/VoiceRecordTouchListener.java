/*
 * Hold-to-record touch handling for a voice button. A press starts the recorder, shows the
 * indicator and schedules a 60-second timeout in TimeoutHandler; a release stops the recorder
 * without reporting in cancel mode, finishes and reports when held 2000 ms or more, or shows the
 * too-short state and stops without reporting. Dragging above the view's top edge turns cancel
 * mode on, and back below turns it off.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import hk.pridefen.taldazo.audio.SpeexRecorder;

class VoiceRecordTouchListener implements View.OnTouchListener {
	private SpeexRecorder recorder = null;
	private final RecordCallback callback;
	private final Activity activity;
	private RecordingIndicator indicator = null;
	private final TimeoutHandler timeoutHandler;

	VoiceRecordTouchListener(Activity activity, RecordCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.timeoutHandler = new TimeoutHandler(activity, this);
		indicator = new RecordingIndicator(activity);
	}

	private void startRecording(float x, float y) {
		try {
			if (recorder == null) {
				// Created on the first press and reused after.
				recorder = new SpeexRecorder(activity);
			}
			recorder.startRecording();
			indicator.showRecording(x, y);
			callback.onRecordStarted();
			timeoutHandler.sendEmptyMessageDelayed(100, 60000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also run by the timeout with eventTime 0, which resets the indicator's interval so the next
	 * press may start at once. Seconds are truncated: 2999 ms reports 2.
	 */
	void finishRecording(long eventTime, long actualDuration) {
		indicator.stopRecording(eventTime, false);
		if (recorder != null) {
			String fileName = recorder.getFileName();
			recorder.stopRecording();
			int duration = (int) (actualDuration / 1000);
			callback.onRecordFinished(fileName, duration);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean intervalReached = indicator.isIntervalElapsed(event
					.getEventTime());
			// A press is ignored while the dialog shows or within one second of the last stop.
			if (!indicator.isDialogShowing() && intervalReached) {
				timeoutHandler.removeMessages(100);
				if (event.getPointerCount() == 1) {
					startRecording(event.getX(), event.getY());
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			timeoutHandler.removeMessages(100);
			if (indicator.isDialogShowing()) {
				if (indicator.isCancelMode()) {
					indicator.stopRecording(event.getEventTime(), false);
					if (recorder != null) {
						recorder.stopRecording();
					}
				} else {
					// Example: held 1500 ms gives the too-short branch; 2000 ms finishes.
					long duration = event.getEventTime() - event.getDownTime();
					if (duration >= 2000) {
						finishRecording(event.getEventTime(), duration);
					} else {
						indicator.stopRecording(event.getEventTime(), true);
						if (recorder != null) {
							recorder.stopRecording();
						}
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getY() < 0) {
				if (indicator.isDialogShowing()) {
					indicator.setCancelMode(true);
				}
			}
			else {
				if (indicator.isDialogShowing()) {
					indicator.setCancelMode(false);
				}
			}

		}
		return false;
	}
}
