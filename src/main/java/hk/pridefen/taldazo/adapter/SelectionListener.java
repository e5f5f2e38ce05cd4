package hk.pridefen.taldazo.adapter;

/**
 * Receives each selection change: whether the number was added, the number itself, and its name.
 */
public interface SelectionListener {
	
	void onSelectionChanged(boolean added, String phone, String name);
}
