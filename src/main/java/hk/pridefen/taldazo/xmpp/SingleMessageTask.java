/*
 * Saves one chat message without batching. It looks up the contact name of the other party and
 * stores the message with that name and the literal 0 through saveRosterMessage. It then reports
 * the server message id as read. Nothing happens if the service is gone.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.ContactQueries;

class SingleMessageTask implements Runnable {
    final MessageDispatchHandler handler;
    final XmppMessage message;
    
    SingleMessageTask(MessageDispatchHandler handler, XmppMessage message) {
        this.handler = handler;
        this.message = message;
    }

	@Override
	public void run() {
		TaldaZoService service = handler.serviceRef.get();
		if (service != null) {
			String contactName = ContactQueries.getContactName(service, this.message.getOtherParty());
	    	ChatStore.saveRosterMessage(service, this.handler.username, null, this.message, 0, contactName);
	    	MessageNetUtils.markMessageRead(service, this.handler.settings, String.valueOf(this.message.getServerMessageId()));
		}
	}
}
