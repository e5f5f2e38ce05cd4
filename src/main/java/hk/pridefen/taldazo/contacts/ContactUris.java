/*
 * Gives lazily built static content URIs for the contact, cloud-number and group tables, plus the
 * provider authority. Each URI getter checks its own AtomicReference, then checks again inside a
 * lock on that reference before asking a new provider object for its URI. Once set, a URI is
 * reused for the rest of the process.
 */
package hk.pridefen.taldazo.contacts;

import hk.pridefen.taldazo.R;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

public class ContactUris {

    private static AtomicReference<Uri> contactUriCache = new AtomicReference<Uri>();

    private static AtomicReference<Uri> cloudNumberUriCache = new AtomicReference<Uri>();

    private static AtomicReference<Uri> groupUriCache = new AtomicReference<Uri>();
    
    /**
     * Reads the same resource as BaseContactsProvider.getAuthority, so batch operations target the
     * provider that those table classes describe.
     */
    public static String getAuthority(Context context) {
        return context.getString(R.id.contacts_provider_authority);
    }

    public static Uri getContactUri(Context context) {
        // Whichever context arrives first fixes the cached URI for all later callers.
        Uri uri = contactUriCache.get();
        if (uri == null) {
            synchronized (contactUriCache) {
                uri = contactUriCache.get();
                if (uri == null) {
                    CloudContactProvider dao = new CloudContactProvider();
                    uri = dao.getContentUri(context);
                    contactUriCache.set(uri);
                }
            }
        }
        return uri;
    }
    
    public static Uri getCloudNumberUri(Context context) {
        Uri uri = cloudNumberUriCache.get();
        if (uri == null) {
            synchronized (cloudNumberUriCache) {
                uri = cloudNumberUriCache.get();
                if (uri == null) {
                    CloudNumberProvider dao = new CloudNumberProvider();
                    uri = dao.getContentUri(context);
                    cloudNumberUriCache.set(uri);
                }
            }
        }
        return uri;
    }

    public static Uri getGroupUri(Context context) {
        // The group URI is taken from ImMessageProvider.
        Uri uri = groupUriCache.get();
        if (uri == null) {
            synchronized (groupUriCache) {
                uri = groupUriCache.get();
                if (uri == null) {
                    ImMessageProvider dao = new ImMessageProvider();
                    uri = dao.getContentUri(context);
                    groupUriCache.set(uri);
                }
            }
        }
        return uri;
    }
    
}
