/*
 * Handles a system packet that asks to drop a group. It leaves the group given by the packet's k()
 * value in GroupContactStore. Only if that returns true does it report the packet's g() id as
 * read. Any exception is printed and swallowed.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class RemoveGroupTask implements Runnable {
    final MessageDispatchHandler handler;
    final org.b.a.d.k message;
    
    RemoveGroupTask(MessageDispatchHandler handler, org.b.a.d.k message) {
        this.handler = handler;
        this.message = message;
    }

	@Override
	public void run() {
		try {
			TaldaZoService service = handler.serviceRef.get();
			if (service != null) {
	        	if (GroupContactStore.leaveGroup(service, this.handler.username, this.message.k())) {
	            	MessageNetUtils.markMessageRead(service, this.handler.settings, String.valueOf(this.message.g()));
	        	}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
