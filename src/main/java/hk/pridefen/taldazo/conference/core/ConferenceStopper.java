/*
 * Worker-thread body that sends a STOP request for the current conference number.
 * ConferenceManager.onMessage handles the STOP_RESP and closes the socket on success.
 */
package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.conference.protocol.MessageFactory;
import hk.pridefen.taldazo.conference.protocol.MessageType;
import hk.pridefen.taldazo.conference.protocol.StopMessage;

class ConferenceStopper implements Runnable {

	final ConferenceManager manager;

	ConferenceStopper(ConferenceManager conferenceManager) {
		manager = conferenceManager;
	}

	@Override
	public void run() {
		StopMessage msg = (StopMessage) MessageFactory.createRequest(MessageType.STOP);
		msg.setConfNum(manager.sessionId);
		msg.setSender(manager.roomId);
		msg.setReceiver(manager.userName);
		manager.session.send(msg);
	}
}
