/*
 * Manages the dialog shown while a voice clip is held down to record. The dialog and its views are
 * built on the first showRecording and reused, and every show resets them to the normal state.
 * stopRecording either closes it at once or shows a red too-short state that DismissHandler closes
 * 1000 ms later, and it stamps the time that isIntervalElapsed uses to keep one second between
 * recordings.
 */
package hk.pridefen.taldazo.xmpp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.pridefen.taldazo.R;

class RecordingIndicator {
	private final Context context;
	Dialog dialog;
	private TextView statusText;
	private ImageView iconView;
	private long lastTouchTime = 0;
	private Handler dismissHandler = new DismissHandler(this);
	private boolean cancelMode;
	private float downX;
	private float downY;

	public RecordingIndicator(Context context) {
		this.context = context;
	}

	public Dialog showRecording(float x, float y) {
		// setCancelMode reads iconView without a null check, so it needs this first call; callers
		// guard it with isDialogShowing.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.RecordingDialog);
			View view = View.inflate(context, R.layout.recording_dialog, null);
			statusText = (TextView) view.findViewById(R.id.recording_status_text);
			dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			iconView = (ImageView) view.findViewById(R.id.wx_recording_delete_btn);
		}
		iconView.setImageResource(R.drawable.wx_recording_default);
		statusText.setBackgroundColor(Color.WHITE);
		statusText.setText(R.string.wx_normal_record);
		downX = x;
		downY = y;
		cancelMode = false;
		dialog.show();
		return dialog;
	}

	public void stopRecording(long eventTime, boolean shortRecording) {
		// Stamped even when no dialog is showing.
		lastTouchTime = eventTime;
		
		if (isDialogShowing()) {
			if (iconView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable)iconView.getDrawable()).stop();
			}
			if (shortRecording) {
				iconView.setImageResource(R.drawable.wx_recording_cancel);
				statusText.setBackgroundColor(Color.RED);
				statusText.setText(R.string.wx_short_record);
				dismissHandler.sendEmptyMessageDelayed(
						DismissHandler.DISMISS_DIALOG, 1000);
			} else {
				dialog.dismiss();
			}
		}
	}

	public void setCancelMode(boolean cancel) {
		if (cancel) {
			cancelMode = true;
			if (iconView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable)iconView.getDrawable()).stop();
			}
			iconView.setImageResource(R.drawable.wx_recording_cancel);
			statusText.setBackgroundColor(Color.RED);
			statusText.setText(R.string.wx_cancel_record);
		} else {
			cancelMode = false;
			iconView.setImageResource(R.drawable.wx_recording_default);
			statusText.setBackgroundColor(Color.WHITE);
			statusText.setText(R.string.wx_normal_record);
			// The cast needs wx_recording_default to be an animation drawable; starting it resumes
			// the icon animation that cancel mode stopped.
			AnimationDrawable drawable = (AnimationDrawable) iconView.getDrawable();
			drawable.start();
		}
	}

	public boolean isDialogShowing() {
		boolean isDialogShowing = dialog != null && dialog.isShowing();
		return isDialogShowing;
	}

	public boolean isIntervalElapsed(long eventTime) {
		// 0 means no stop yet. Example: a stop at 5000 and a touch at 5800 give 800, not over
		// 1000, so false; at 6100 it is true.
		return (lastTouchTime == 0 || eventTime - lastTouchTime > 1000);
	}

	public boolean isCancelMode() {
		return cancelMode;
	}
}
