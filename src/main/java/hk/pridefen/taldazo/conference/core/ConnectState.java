/*
 * Stages set by ConferenceManager: CONNECTING on start, then TALKING or FAILED from the start
 * reply.
 */
package hk.pridefen.taldazo.conference.core;

public enum ConnectState {

	NONE, CONNECTING, TALKING, FAILED
}
