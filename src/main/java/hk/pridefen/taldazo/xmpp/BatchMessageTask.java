/*
 * Runs on the dispatch handler's thread pool and stores a batch of queued one-to-one (roster)
 * messages, then reports the same batch as read through MessageNetUtils.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.contacts.ChatStore;

import java.util.List;

class BatchMessageTask implements Runnable {
    final MessageDispatchHandler manager;
    final List messages;
    
    BatchMessageTask(MessageDispatchHandler manager, List messages) {
        this.manager = manager;
        this.messages = messages;
    }

	@Override
	public void run() {
		TaldaZoService service = manager.serviceRef.get();
		// The handler holds the service weakly, so null means it is gone, and the batch is then
		// neither saved nor marked read.
		if (service != null) {
        	ChatStore.saveRosterMessages(service, this.manager.username, this.messages);
        	MessageNetUtils.markMessagesRead(service, this.manager.settings, this.messages);
		}
	}
}
