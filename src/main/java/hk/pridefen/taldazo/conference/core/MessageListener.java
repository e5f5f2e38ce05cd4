package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.conference.protocol.ResponseMessageBase;

public interface MessageListener {
	
	/**
	 * Fires from {@link SocketConnection} when sth from server.
	 *
	 * @param msg the response message which is parsed from server response
	 */
	void onMessage(ResponseMessageBase msg);
	
	void onDisconnected();
	
}
