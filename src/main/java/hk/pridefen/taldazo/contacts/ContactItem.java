/*
 * Display entry for a contact that keeps its position, a label and a selected flag on top of the
 * spelling from ContactBase.
 */
package hk.pridefen.taldazo.contacts;

public class ContactItem extends ContactBase {
	private int position;
	private String label;
	private boolean selected;
	
	public ContactItem() {
	}

	public String getLabel() {
		return label;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
