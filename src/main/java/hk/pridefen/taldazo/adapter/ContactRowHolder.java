/*
 * Mutable per-row record owned by a SelectableContactAdapter; update overwrites its three values
 * when that adapter rebinds a row.
 */
package hk.pridefen.taldazo.adapter;

class ContactRowHolder {
	
	int position;
	String name;
	String phone;
	
	final SelectableContactAdapter owner;

	ContactRowHolder(SelectableContactAdapter owner, int position, String name, String phone) {
		this.owner = owner;
		this.position = position;
		this.name = name;
		this.phone = phone;
	}
	
	void update(int position, String name, String phone) {
		this.position = position;
		this.name = name;
		this.phone = phone;
	}
}
