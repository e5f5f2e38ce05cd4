/*
 * Saves one group message without batching. It looks up the group and stores the message with the
 * group's name, which is null if the group is unknown, then reports the server message id as read.
 * If the lookup found nothing, it asks XmppManager.saveToContacts to sync the group afterwards.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.contacts.ChatStore;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class SingleGroupMessageTask implements Runnable {
    final MessageDispatchHandler handler;
    final XmppMessage message;
    
    SingleGroupMessageTask(MessageDispatchHandler handler, XmppMessage message) {
        this.handler = handler;
        this.message = message;
    }

	@Override
	public void run() {
		TaldaZoService service = handler.serviceRef.get();
		if (service != null) {
			GroupInfo groupInfo = GroupContactStore.getGroupById(service, this.handler.username, this.message.getGroupId());
			String groupName = groupInfo == null ? null : groupInfo.getName();
			
        	ChatStore.saveGroupMessage(service, this.handler.username, null, this.message, this.message.getGroupId(), groupName);
        	MessageNetUtils.markMessageRead(service, this.handler.settings, String.valueOf(this.message.getServerMessageId()));
			
        	// saveToContacts repeats the lookup under a class-wide lock before syncing, so a group
        	// that has appeared in the meantime is not synced again.
        	if (groupInfo == null) {
        		XmppManager.saveToContacts(service, this.handler.username, this.message);
        	}
		}
	}
}
