/*
 * Reloads the message list on the UI thread when a message with the system-messages fetch code
 * arrives; any other code is ignored.
 */
package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;

import hk.pridefen.taldazo.task.FetchSystemMessagesTask;

class MessageHandler extends Handler {

	final MessageActivity activity;
	
	MessageHandler(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == FetchSystemMessagesTask.MESSAGE_WHAT) {
			activity.initList();
		}
		
	}
}
