/*
 * Serializable base for contact types that carries the spelling field shared by ContactInfo and
 * ContactItem.
 */
package hk.pridefen.taldazo.contacts;

import java.io.Serializable;

public class ContactBase implements Serializable {
	private String userSpell;

	public void setUserSpell(String userSpell) {
		this.userSpell = userSpell;
	}

	public String getUserSpell() {
		return userSpell;
	}
	
	/**
	 * Adds Object's class-and-hash text, so two objects with the same userSpell still print
	 * differently.
	 */
	@Override
	public String toString() {
		return "userSpell=" + userSpell + ";instance=" + super.toString();
	}
}
