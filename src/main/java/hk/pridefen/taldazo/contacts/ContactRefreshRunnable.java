package hk.pridefen.taldazo.contacts;

import android.content.Context;

import java.util.List;

/**
 * When run, passes the context and list to GroupContactStore.updateContactIds. The list reference
 * is kept as given.
 */
final class ContactRefreshRunnable implements Runnable {
    final Context context;
    
    final List items;
    
    ContactRefreshRunnable(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void run() {
        GroupContactStore.updateContactIds(context, items);
    }

}
