/*
 * Runnable that saves an unread message with no ver through MessageManager.saveMessageNow, stamped
 * with the time it runs rather than the time it was created.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;

final class SaveMessageTask implements Runnable {
	final Context context; 
	final String userNumber;
	final int type;
	final String content;
	
    SaveMessageTask(Context context, String userNumber, int type, String content) {
    	this.context = context;
    	this.userNumber = userNumber;
    	this.type = type;
    	this.content = content;
    }
    
    @Override
    public void run() {
    	MessageManager.saveMessageNow(context, userNumber, type, content, null, false);
    }
}
