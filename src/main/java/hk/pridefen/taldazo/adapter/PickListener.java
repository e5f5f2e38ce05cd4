package hk.pridefen.taldazo.adapter;

/**
 * Callback that receives a picked phone number together with its name.
 */
public interface PickListener {
	
	void onPicked(String phone, String name);
}
