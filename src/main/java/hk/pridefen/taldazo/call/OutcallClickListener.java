/*
 * Click handler for the dialog's number field that stops the pending countdown message and hides
 * the countdown label.
 */
package hk.pridefen.taldazo.call;

import android.view.View;

class OutcallClickListener implements View.OnClickListener {
	final OutcallAdvDialog parent;
	OutcallClickListener(OutcallAdvDialog parent){
		this.parent = parent;
	}
	@Override
	public void onClick(View view) {
		if (parent.timer != null) {
			parent.timer.removeMessages(1);
		}
		parent.countdownView.setVisibility(View.GONE);
	}
}
