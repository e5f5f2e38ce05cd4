/*
 * Receives recording start, then file name and whole seconds at finish.
 */
package hk.pridefen.taldazo.xmpp;

interface RecordCallback {
	public void onRecordStarted();

	public void onRecordFinished(String fileName, int duration);
}
