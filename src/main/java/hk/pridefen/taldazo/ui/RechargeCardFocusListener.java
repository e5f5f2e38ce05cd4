package hk.pridefen.taldazo.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import hk.pridefen.taldazo.R;

class RechargeCardFocusListener implements OnFocusChangeListener {

	final RechargeActivity activity;
	
	RechargeCardFocusListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Acts only when the card field loses focus.
		if (v.getId() == R.id.email && !hasFocus) {
			// The mode is reset when the value is cleared or checked again, and a later successful check may set it again.
			Editable txt = activity.emailEdit.getText();
			String value = txt.toString().trim();
			if (TextUtils.isEmpty(value)) {
				activity.mode = 0;
				activity.codeSent = false;
			} else {
				// Skips the check when the value equals the one last sent, so refocusing does not
				// repeat the request.
				if (!value.equals(activity.pendingValue)) {
					activity.mode = 0;
					RechargeCardCheckTask task = new RechargeCardCheckTask(activity);
					task.execute();
				}
			}
		}		
	}

}
