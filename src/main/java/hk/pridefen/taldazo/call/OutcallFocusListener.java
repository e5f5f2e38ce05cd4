/*
 * Focus handler for the number field: gaining focus stops the countdown and hides its label, and
 * losing focus changes nothing.
 */
package hk.pridefen.taldazo.call;

import android.view.View;

class OutcallFocusListener implements View.OnFocusChangeListener {
	final OutcallAdvDialog parent;
	OutcallFocusListener(OutcallAdvDialog parent){
		this.parent = parent;
	}
	@Override
	public void onFocusChange(View view, boolean focused) {
		if (focused) {
			if (parent.timer != null) {
				parent.timer.removeMessages(1);
			}
			parent.countdownView.setVisibility(View.GONE);
		}
	}
}
