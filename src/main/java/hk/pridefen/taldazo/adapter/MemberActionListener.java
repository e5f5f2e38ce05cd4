/*
 * Callback that MemberDialAdapter rows use to ask for a dial or a hang-up on a member's number.
 */
package hk.pridefen.taldazo.adapter;

public interface MemberActionListener {
	void onAction(CallAction action, String number);
}
