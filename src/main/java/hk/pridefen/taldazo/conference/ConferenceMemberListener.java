/*
 * Callback subtype that reports a created group's id, name and member number string.
 */
package hk.pridefen.taldazo.conference;

public interface ConferenceMemberListener extends ConferenceCallback {
	public void onGroupCreated(String groupId, String groupName,
			String memberNum);
}
