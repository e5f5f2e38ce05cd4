package hk.pridefen.taldazo.conference.core;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.conference.protocol.ErrorCode;

import java.util.List;

public interface ConferenceListener {

	/**
	 * Fires from onMessage when conference has started.
	 *
	 * @param confId
	 * @param result
	 */
	public void onConferenceConnected(int confId, ErrorCode result);

	/**
	 * Fires from onMessage when others update status.
	 *
	 * @param userNumber
	 * @param status
	 */
	public void onSignal(String userNumber, SignalType status);
	
	/**
	 * Fires when a conference is started with a member list.
	 *
	 * @param members
	 */
	public void onMembersUpdated(List<GroupMember> members);

	/**
	 * Fires from onMessage when error message returns.
	 * 
	 * @param confId
	 * @param errCode
	 */
	public void onConferenceStateChanged(int confId, ErrorCode errCode);

	/**
	 * Fires when connecting to the conference server fails.
	 */
	public void onConnectFailed();

	/**
	 * Fires after the start request has been sent to the conference server.
	 */
	public void onConferenceReady();

	/**
	 * Fires when the conference has stopped or the connection is lost.
	 */
	public void onConferenceDisconnected();
}
