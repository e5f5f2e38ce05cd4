/*
 * Worker-thread body that sends an ADD_MEM request naming one user number for the current
 * conference. The reply reaches ConferenceManager.onMessage, where only a nonzero error code
 * triggers a callback.
 */
package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.conference.protocol.MemberRequest;
import hk.pridefen.taldazo.conference.protocol.MessageFactory;
import hk.pridefen.taldazo.conference.protocol.MessageType;

class MemberAddTask implements Runnable {

	final ConferenceManager manager;
	final String name;
	
	MemberAddTask(ConferenceManager manager, String name) {
		this.manager = manager;
		this.name = name;
	}
	
	@Override
	public void run() {
		MemberRequest req = (MemberRequest) MessageFactory.createRequest(MessageType.ADD_MEM);
		req.setConfNum(manager.sessionId);
		req.setSender(manager.roomId);
		req.setReceiver(manager.userName);
		req.setUserNumber(this.name);
		manager.session.send(req);
	}
}
