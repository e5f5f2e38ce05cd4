/*
 * Callbacks that report group list loads, group deletions and updates, and whether member removal
 * or addition worked.
 */
package hk.pridefen.taldazo.conference;

public interface ConferenceGroupListener extends ConferenceCallback {
	public void onGroupListLoaded(boolean loadingResult);

	public void onGroupDeleted(String groupId);

	public void onMembersRemoved(boolean result);

	public void onMembersAdded(boolean result);

	public void onGroupUpdated(String groupId);
}
