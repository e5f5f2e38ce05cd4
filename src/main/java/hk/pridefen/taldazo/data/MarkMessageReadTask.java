/*
 * Runnable that marks one message read through MessageManager.markMessageRead, so the update can
 * run on a separate thread; the boolean result is discarded.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;

final class MarkMessageReadTask implements Runnable {
	final Context context;
	final int messageId;
	
    MarkMessageReadTask(Context context, int messageId) {
    	this.context = context;
    	this.messageId = messageId;
    }
    
    @Override
    public void run() {
    	MessageManager.markMessageRead(context, messageId);
    }
}
