package hk.pridefen.taldazo.contacts;

import android.content.Context;

import java.util.List;

/**
 * Does the same work as ContactRefreshRunnable. The list reference is kept as given.
 */
final class ContactReloadRunnable implements Runnable {
    
    final Context context;
    
    final List items;
    
    ContactReloadRunnable(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void run() {
        GroupContactStore.updateContactIds(context, items);
    }
}
