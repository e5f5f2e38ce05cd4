/*
 * Runnable that saves an unread message with a caller-chosen timestamp and no ver through
 * MessageManager.saveMessage, so the insert can run on its own thread; the result is dropped.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;

import java.util.Date;

final class SaveMessageAtTimeTask implements Runnable {
	final Context context; 
	final String userNumber;
	final int type;
	final String content;
	final Date time;
	
    SaveMessageAtTimeTask(Context context, String userNumber, int type, String content, Date time) {
    	this.context = context;
    	this.userNumber = userNumber;
    	this.type = type;
    	this.content = content;
    	this.time = time;
    }
    
    @Override
    public void run() {
    	MessageManager.saveMessage(context, userNumber, type, content, null, time, false);
    }
}
