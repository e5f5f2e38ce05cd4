/*
 * Finishes the message screen when the back panel is clicked; clicks on any other view do nothing.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;
import android.view.View.OnClickListener;

import hk.pridefen.taldazo.R;

class MessageCloseListener implements OnClickListener {

	final MessageActivity activity;
	
	MessageCloseListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_panel) {
			activity.finish();
		}
	}

}
