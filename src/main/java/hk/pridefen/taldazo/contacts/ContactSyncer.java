/*
 * Mirrors a set of device contacts into the contact and cloud-number tables of the contacts
 * provider. syncContacts first deletes contact rows whose lookup key is absent from the set. It
 * then rereads the stored keys and the phone lists and queues inserts for new contacts and new
 * numbers, applying them all in one batch. startSync launches UploadContactsTask with this syncer,
 * guarded by the syncing flag.
 */
package hk.pridefen.taldazo.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import hk.pridefen.taldazo.config.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactSyncer {

    private final Activity activity;
    private final Settings settings;

    /**
     * startSync checks and sets this so a second upload task is not launched while it is true.
     */
    boolean syncing = false;

    public ContactSyncer(Activity activity,Settings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    /**
     * Synchronized so two calls on one instance cannot interleave their delete and insert phases.
     * contactSet must not be null, because this first loop dereferences it before the later null
     * check.
     */
    synchronized void syncContacts(Set<ContactInfo> contactSet) {
        List<String> lookupKeys = new ArrayList<String>();
        for(ContactInfo contact : contactSet){
        	lookupKeys.add(contact.getLookupKey());
        }

        // delete stored contacts whose lookup key is no longer in the given set
        List<String> dbKeys = ContactQueries.getIdAndLookupKeys(activity);
        if(dbKeys != null && dbKeys.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < dbKeys.size(); i ++) {
                String key = dbKeys.get(i);
                if(!lookupKeys.contains(key)){
                    if(sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append("'");
                    sb.append(key);
                    sb.append("'");
                }
            }
            if(sb.length() > 0) {
                Uri uri = ContactUris.getContactUri(activity);
                // For example, stored keys a, b and c with only b in the set build "lookupkey IN
                // ('a','c')". The parenthesis and prefix are added only once at least one key
                // qualified, and only the contact table is targeted.
                sb.append(")");
                sb.insert(0, "lookupkey IN (");
                activity.getContentResolver().delete(uri, sb.toString(), null);
            }
        }
        
        if(contactSet != null && contactSet.size() > 0){
        	// Reread after the delete, so the list holds only the keys that remain.
        	List<String> idAndKeys = ContactQueries.getIdAndLookupKeys(activity);
        	if(idAndKeys == null) {
        		idAndKeys = new ArrayList<String>();
        	}
        	Map<String,List<String>> phoneNumbers = ContactQueries.getPhoneToLookupKeys(activity);
        	if(phoneNumbers == null) {
        		phoneNumbers = new HashMap<String,List<String>>();
        	}
        	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        	for(ContactInfo contact : contactSet){
        		// idAndKeys grows as new contacts are queued, so a later ContactInfo with the same
        		// lookup key takes the known-contact branch and only adds its phone.
        		if(idAndKeys.contains(contact.getLookupKey())){
        			// known contact: only add phone numbers not yet stored for it
        			List<String> phones = phoneNumbers.get(contact.getLookupKey());
        			// A number is queued only if its key has no stored phones yet or the phone is
        			// not among them.
        			if(phones == null || !phones.contains(contact.getPhone())) {
	        			ContentValues values = new ContentValues();
	                    // An empty name falls back to the phone number, so every inserted row has
	                    // a username.
	                    if(TextUtils.isEmpty(contact.getUsername())) {
	                       values.put("username", contact.getPhone());
	                    } else {
	                       values.put("username", contact.getUsername());
	                    }
	                    values.put("phone", contact.getPhone());
	                    values.put("lookupkey", contact.getLookupKey());
	                    // Without a sort key, both sort_key and spellchar are written as NULL,
	                    // even when a spelling exists.
	                    if(TextUtils.isEmpty(contact.getSortKey())){
	                    	values.putNull("sort_key");
	                    	values.putNull("spellchar");
	                    }else{
	                    	values.put("sort_key", contact.getSortKey());
	                        values.put("spellchar", contact.getUserSpell());
	                    }
	                    values.put("CONTACTID", contact.getContactId());
	                    ops.add(ContentProviderOperation.newInsert(ContactUris.getCloudNumberUri(activity)).withValues(values).build());
	                    // Recording the queued phone stops a duplicate entry later in the set from
	                    // queuing a second insert.
	                    if(phones == null) {
	                    	phones = new ArrayList<String>();
	                    	phones.add(contact.getPhone());
	                    	phoneNumbers.put(contact.getLookupKey(), phones);
	                    } else {
	                    	phones.add(contact.getPhone());
	                    }
        			}
        		}else{
        			// new contact: insert into the contact table and the number table
        			ContentValues values = new ContentValues();
        			if(TextUtils.isEmpty(contact.getUsername())) {
        				values.put("username", contact.getPhone());
                    } else {
                    	values.put("username", contact.getUsername());
                    }

        			values.put("phone", contact.getPhone());
        			values.put("lookupkey", contact.getLookupKey());
                    if(TextUtils.isEmpty(contact.getSortKey())){
                    	values.putNull("sort_key");
                    	values.putNull("spellchar");
                    }else{
                    	values.put("sort_key", contact.getSortKey());
                    	values.put("spellchar", contact.getUserSpell());
                    }
	                values.put("CONTACTID", contact.getContactId());
	                // The same values go to both tables, so a new contact's contact row and its
	                // first cloud-number row are both queued from this one entry.
	                ops.add(ContentProviderOperation.newInsert(ContactUris.getContactUri(activity)).withValues(values).build());
	                idAndKeys.add(contact.getLookupKey());
	                ops.add(ContentProviderOperation.newInsert(ContactUris.getCloudNumberUri(activity)).withValues(values).build());
	                List<String> phones = phoneNumbers.get(contact.getLookupKey());
	                if(phones == null) {
	                	phones = new ArrayList<String>();
	                	phones.add(contact.getPhone());
	                	phoneNumbers.put(contact.getLookupKey(), phones);
	                } else {
	                	phones.add(contact.getPhone());
	                }
        		}
        	}
        	if(ops.size() > 0){
        		try {
        			// All queued inserts go to the provider's authority in one applyBatch. A
        			// failure is only printed, and the delete done earlier is not undone.
        			activity.getContentResolver().applyBatch(ContactUris.getAuthority(activity), ops);
        		} catch (Throwable e){
        			e.printStackTrace();
        		}
        	}
        }
    }

    public void startSync(boolean isBackground) {
        // Does nothing while syncing is true. Otherwise it sets the flag and runs
        // UploadContactsTask with this syncer, the activity and the background flag.
        if(!syncing) {
            syncing = true;
            new UploadContactsTask(this,activity,isBackground).execute(new Void[0]);
        }
    }

    public boolean isSyncing() {
        return syncing;
    }
}
