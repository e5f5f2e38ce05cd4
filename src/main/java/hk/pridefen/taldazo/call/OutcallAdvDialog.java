/*
 * Post-call dialog that shows an ad image and three rating buttons, then uploads a call record
 * with the chosen score. Callers set details through setCallInfo and setCallType, then call show.
 * showDialog builds the sheet, shows a countdown label starting at 15, and arms the timer with
 * message 1 after one second. Tapping a rating, or touching or focusing the number field, removes
 * that message and hides the label; dismiss also closes the dialog. Package listeners read timer
 * and countdownView directly.
 */
package hk.pridefen.taldazo.call;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.adcache.AdViewBinder;
import hk.pridefen.taldazo.model.ConfigInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.network.CallerIdHelper;
import hk.pridefen.taldazo.task.CallRecordUploadTask;

public class OutcallAdvDialog implements View.OnClickListener {
	/**
	 * Stays null until the dialog is actually showing, so every place that stops the countdown
	 * checks it first.
	 */
	CountdownHandler timer = null;
	TextView countdownView;

	private final Activity activity;
	private final Settings settings;
	private final int callKind;

	private CallType callType = null;
	
	private String phoneNumber;
	private String callNumber;
	/** 本次通话时长 */
	private long duration;
	private long callTime;
	private long connectTime;

	private EditText numberInput;
	private Dialog dialog = null;

	public OutcallAdvDialog(Activity activity, Settings settings, int callKind) {
		this.activity = activity;
		this.settings = settings;
		this.callKind = callKind;
	}
	
	/**
	 * Any Throwable is caught and printed, so calling this before showDialog has built the dialog
	 * does not crash.
	 */
	final void dismiss(){
		try{
			dialog.dismiss();
			if (timer != null) {
				timer.removeMessages(1);
			}
			countdownView.setVisibility(View.GONE);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	void showCountdown(int counter){
		try{
			countdownView.setText(activity.getString(R.string.dialog_countdown_label, counter));
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * duration is divided by 1000 and truncated, so 65400 becomes 65. A time of zero or less is
	 * sent as an empty string instead of a formatted date.
	 */
	private void saveRecord(int score, String number) {
		int secondLength = (int) (duration / 1000);
		String callTimeString = "";
		String connectTimeString = "";
		if (callTime > 0) {
			callTimeString = DateUtils.format(new Date(callTime));
		}
		if (connectTime > 0) {
			connectTimeString = DateUtils.format(new Date(connectTime));
		}
		
		Logger.v("OutcallAdvDialogUtil", "phoneNumber=" + phoneNumber + ";callNumber="
				+ callNumber + ";duration="	+ secondLength + ";callTime=" + callTimeString + ";connectTime="	+ connectTimeString);

		// Call data is packed into a generic record. The name holds callNumber, host holds
		// phoneNumber, port holds callKind and timeout holds whole seconds. Path and url hold the
		// call and connect times, version holds the score, and key holds the typed number.
		ConfigInfo record = new ConfigInfo();
		record.setName(callNumber);
		record.setHost(phoneNumber);
		record.setPort(callKind);
		record.setTimeout(secondLength);
		record.setPath(callTimeString);
		record.setUrl(connectTimeString);

		// 2 marks a SIP call, 1 any other call
		if (callKind == 1) {
			// With callKind 1 and no type set, the code is 1; any callKind other than 1 always
			// gives 2.
			if (this.callType == null) {
				record.setRetries(1);
			} else {
				record.setRetries(this.callType == CallType.SIPCALL ? 2 : 1);
			}
		} else {
			record.setRetries(2);
		}
		record.setToken(CallerIdHelper.getToken(activity));
		record.setVersion(score);
		record.setKey(number);
		// The upload task gets the dialog as well as the record.
		new CallRecordUploadTask(activity, dialog, record).execute();
	}

	/**
	 * The content is sized to the screen minus 20 pixels in width and 40 in height; a 1080x1920
	 * screen gives 1060x1880.
	 */
	private void showDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.MaterialDialogSheet);
		dialog.setContentView(R.layout.dialog_outcall_advanced);
		WindowManager window = activity.getWindowManager();
		Display display = window.getDefaultDisplay(); // 为获取屏幕宽、高
		int popupWidth = display.getWidth();
		int popupHeight = display.getHeight();

		View view = dialog.findViewById(R.id.dialog_layout);
		ViewGroup.LayoutParams layout = view.getLayoutParams();
		layout.height = popupHeight - 40;
		layout.width = popupWidth - 20;
		view.setLayoutParams(layout);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.advertisement_image);
		AdViewBinder dialer = new AdViewBinder(activity, settings, 1);

		View button = dialog.findViewById(R.id.score_classical_button);
		button.setOnClickListener(this);
		button = dialog.findViewById(R.id.score_cooperation_button);
		button.setOnClickListener(this);
		button = dialog.findViewById(R.id.score_humorous_button);
		button.setOnClickListener(this);
		
		numberInput = (EditText) dialog.findViewById(R.id.dialog_callback_number);
		numberInput.setOnFocusChangeListener(new OutcallFocusListener(this));
		numberInput.setOnClickListener(new OutcallClickListener(this));

		this.countdownView = (TextView) dialog.findViewById(R.id.dialog_countdown);
		countdownView.setVisibility(View.VISIBLE);
		showCountdown(15);
		
		dialer.bindWithListener(imageView, new OutcallImageClickListener(this, dialer, imageView));
		dialog.setOnCancelListener(new DialogCancelListener(this));
		// The countdown is armed only if show did not throw and the dialog reports itself showing.
		try{
			dialog.show();
			if (dialog.isShowing()) {
				timer = new CountdownHandler(this);
				timer.sendEmptyMessageDelayed(1, 1000);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	public void show(Activity activity) {
		if(callKind == 2){
			
		}
		
		// A null argument falls back to the constructor's activity; a finishing activity gets no
		// dialog.
		if (activity == null) {
			activity = this.activity;
		}
		if (!activity.isFinishing()) {
			showDialog(activity);
		}
	}

	public void setCallType(CallType callType) {
		this.callType = callType;
	}

	/**
	 * saveRecord divides duration by 1000, and treats callTime or connectTime of zero or less as
	 * unset.
	 */
	public void setCallInfo(String phoneNumber, String callNumber, int duration, long callTime,
			long connectTime) {
		this.phoneNumber = phoneNumber;
		this.callNumber = callNumber;
		this.duration = duration;
		this.callTime = callTime;
		this.connectTime = connectTime;
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		// The number field is read and trimmed on every click, including clicks that save nothing.
		// The buttons give scores of 3, 2 and 1. Every click then stops the countdown.
		String keyword = numberInput.getText().toString().trim();
		if (vid == R.id.score_classical_button) {
			saveRecord(3, keyword);
		} else if (vid == R.id.score_cooperation_button) {
			saveRecord(2, keyword);
		} else if (vid == R.id.score_humorous_button) {
			saveRecord(1, keyword);
		}

		if (timer != null) {
			timer.removeMessages(1);
		}
		countdownView.setVisibility(View.GONE);
	}
}
