/*
 * Mutable data attached to a contact row's call button. ContactCursorAdapter fills it or refreshes
 * it on each bind, and ContactClickListener reads its fields when the button is tapped.
 */
package hk.pridefen.taldazo.adapter;

class ContactTag {
    final ContactCursorAdapter owner;
    int contactId;
    String name;
    String lookupKey;
    
    ContactTag(ContactCursorAdapter owner, int id, String name, String key) {
        this.owner = owner;
        this.contactId = id;
        this.name = name;
        this.lookupKey = key;
    }
    
    /**
     * Refreshes the fields in place so a recycled button keeps the same tag object.
     */
    void update(int id, String name, String key) {
        this.contactId = id;
        this.name = name;
        this.lookupKey = key;
    }
}
