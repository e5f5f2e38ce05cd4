/*
 * Worker-thread body of a conference start. It connects the session unless already joined, starts
 * receiving, sends a START request and then reports ready to listeners.
 */
package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.protocol.MessageFactory;
import hk.pridefen.taldazo.conference.protocol.MessageType;
import hk.pridefen.taldazo.conference.protocol.StartMessage;

import java.util.ArrayList;
import java.util.List;

class ConferenceStarter implements Runnable {

	final ConferenceManager manager;
	final List<GroupMember> members;
	
	ConferenceStarter(ConferenceManager manager, List<GroupMember> members) {
		this.manager = manager;
		this.members = members;
	}
	
	@Override
	public void run() {
		// A failed connect resets the state to NONE and reports onConnectFailed without sending
		// anything.
		if(!manager.joined) {
			manager.joined = manager.session.connect();
			if(!manager.joined) {
				manager.state.set(ConnectState.NONE);
				manager.notifier.onConnectFailed();
				return;
			}
		}
		
		manager.session.startReceiving();
		
		// Member numbers are joined with commas to form the conference name; for example, members
		// 101 and 102 give "101,102".
		StringBuilder sb = new StringBuilder();
		for(GroupMember mn : members) {
			if(sb.length() > 0) {
				sb.append(",");
			}
			sb.append(mn.getMemberNumber());
		}
		
		List<String> memberNumber = new ArrayList<String>();
		for(GroupMember user : members) {
			memberNumber.add(user.getMemberNumber());
		}
		StartMessage msg = (StartMessage) MessageFactory.createRequest(MessageType.START);
		msg.setSender(manager.roomId);
		msg.setReceiver(manager.userName);
		msg.setConfName(sb.toString());
		manager.session.send(msg);
		manager.notifier.onConferenceReady();
	}
}
