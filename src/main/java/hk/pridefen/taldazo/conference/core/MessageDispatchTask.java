/*
 * Hands one parsed message to the loop's session. ReceiveLoop runs this task inline, so dispatch
 * stays on the receive thread.
 */
package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.conference.protocol.ResponseMessageBase;

class MessageDispatchTask implements Runnable {

	final ReceiveLoop loop;
	final ResponseMessageBase msg;
	
	MessageDispatchTask(ReceiveLoop loop, ResponseMessageBase msg) {
		this.loop = loop;
		this.msg = msg;
	}
	
	@Override
	public void run() {
		loop.session.onMessage(msg);
	}
}
