/*
 * Callback interface receiving a progress value named as a percentage.
 */
package hk.pridefen.taldazo.events;

public interface OnProgressListener {
	void onProgress(int percentage);
}
