/*
 * Receives packets from the connection and routes them by type code. Chat and group messages
 * become XmppMessage objects through XmppManager.fillMessage, which also notifies listeners, and
 * are then queued for a batched save or saved straight away. System packets with a known action
 * are posted to the dispatch handler as what 4, 5 or 6, with the packet as obj. The second
 * callback only forwards its packet.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.Message;
import android.text.TextUtils;

import java.util.Date;

class IncomingMessageListener implements org.b.a.n {
    final XmppManager manager;

    IncomingMessageListener(XmppManager pManager) {
    	this.manager = pManager;
    }

    @Override
    public void a(org.b.a.d.k pPacket) {

		// fromCode maps any unknown type code to NORMAL, so such packets are handled as chat
		// messages.
		MessageType type = MessageType.fromCode(pPacket.e());
		if (type == MessageType.NORMAL || type == MessageType.GROUPRECV) {
			
			pPacket.l();
			
			// receivedTime is both the message's local date and the fallback server time inside
			// fillMessage.
			Date receivedTime = new Date();
			XmppMessage message = new XmppMessage(MessageOrientation.IN, receivedTime);
			this.manager.fillMessage(message, pPacket, type, receivedTime);
			
			long now = System.currentTimeMillis();
			// lastActivityTime starts at -1, so the first message ever takes the else branch,
			// which starts the clock and queues it. Example: with last activity at t=0, a message
			// at t=12000 gives a gap of 12000 > 10000 and is saved at once; at t=5000 it joins the
			// batch.
			if (this.manager.lastActivityTime > 0) {
				// after more than 10 seconds of silence, store each message directly instead of batching
				if (now - this.manager.lastActivityTime > 10000L) {
					this.manager.dispatchHandler.dispatchIncoming(type, message);
				} else {
					this.manager.dispatchHandler.enqueueIncoming(type, message);
				}
			}
			else {
				this.manager.lastActivityTime = now;
				this.manager.dispatchHandler.enqueueIncoming(type, message);
			}
			
		} else if (type == MessageType.SYSTEM){
			String action = pPacket.j();
			if ("deletegroupdata".equals(action)) {
				// Group removal is requested only when k() is non-empty; RemoveGroupTask passes
				// that same value to leaveGroup.
				if (!TextUtils.isEmpty(pPacket.k())) {
					Message msg = this.manager.dispatchHandler.obtainMessage(4);
					msg.obj = pPacket;
					this.manager.dispatchHandler.sendMessage(msg);
				}
			}
			else if ("updategroupsetting".equals(action)) {
				Message msg = this.manager.dispatchHandler.obtainMessage(5);
				msg.obj = pPacket;
				this.manager.dispatchHandler.sendMessage(msg);
			}
			else if ("updategroupdata".equals(action)) {
				Message msg = this.manager.dispatchHandler.obtainMessage(6);
				msg.obj = pPacket;
				this.manager.dispatchHandler.sendMessage(msg);
			}
		}
    }

	/**
	 * Packets of this kind are forwarded only when the manager's listener also implements
	 * XmppPacketListener; otherwise they are dropped.
	 */
	@Override
	public void a(org.b.a.d.l packet) {
		if (this.manager.eventListener instanceof XmppPacketListener) {
			((XmppPacketListener)this.manager.eventListener).onPacket(packet);
		}
	}
}
