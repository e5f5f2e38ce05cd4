/*
 * Calls MessageManager.markAllMessagesRead with the activity as context each time it is run.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.data.MessageManager;

class MessageRefreshRunnable implements Runnable {

	final MessageActivity activity;
	
	MessageRefreshRunnable(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageManager.markAllMessagesRead(activity);
	}
}
