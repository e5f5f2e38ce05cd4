/*
 * Actions a member row can request; the constant's name is stored in a view tag and turned back
 * into the constant with valueOf.
 */
package hk.pridefen.taldazo.adapter;

public enum CallAction {
	DIAL,
	HANGUP,
	REMOVE;
}
