/*
 * Contact record whose identity for equals, hashCode and ordering is the string made by joining
 * the phone number and the contact id. Username, lookup key and sort key ride along as data, and
 * the spelling comes from ContactBase.
 */
package hk.pridefen.taldazo.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * It holds a contact info, the core data about a contact.
 * Phone number and contact id together identify a contact.
 *
 */
public class ContactInfo extends ContactBase implements Comparable {
	private String username;
	private String phone;
	private String lookupKey;
	private int contactId;
	private String sortKey;
	
	private final List<ContactInfo> cache = new ArrayList<ContactInfo>();
	
	/**
	 * Orders this contact before or after another. A null other sorts before this one, and two
	 * null phones compare equal. Otherwise the joined strings are compared; for example, phone
	 * "555" with id 7 gives "5557", which comes before "5558".
	 */
	public int compareByKey(final ContactInfo other) {
		return this == other? 0: 
				other == null? 1: 
				this.phone == null? (other.phone == null? 0: -1): 
				other.phone == null? 1: 
				(phone+contactId).compareTo(other.phone+other.contactId);
	}
	
	public String getUsername() {
		return username;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public int getContactId() {
		return contactId;
	}
	
	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	/**
	 * Throws ClassCastException for anything that isn't a ContactInfo.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByKey((ContactInfo)another);
	}

	public String getLookupKey() {
		return lookupKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}
	
	/**
	 * True for the same instance, or when both joined phone-plus-id strings match. A null phone on
	 * this object always gives false for any other object.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = 
				  this == obj? true: 
				  phone == null || obj == null || !(obj instanceof ContactInfo)? false: 
				  (phone+contactId).equals(((ContactInfo)obj).phone+((ContactInfo)obj).contactId);
		
		return result;
	}

	/**
	 * @see #equals(Object)
	 */
	@Override
	public int hashCode() {
		// Uses the same joined string as equals, and 0 when the phone is null.
		return phone == null? 0 : (phone+contactId).hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(";username=").append(username)
		  .append(";phonenumber=").append(phone)
		  .append(";contactLookupKey=").append(lookupKey)
		  .append(";").append(super.toString());
		return sb.toString();
	}
}
