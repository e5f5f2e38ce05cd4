/*
 * Receives loaded call records and hands them to the contact adapter with no keyword. It also
 * keeps a copy in the activity's items list, which the dialer's filter searches.
 */
package hk.pridefen.taldazo.tab;

import hk.pridefen.taldazo.data.CallRecord2;
import hk.pridefen.taldazo.calllog.ResultCallback;

import java.util.List;

class DialerCallLogListener implements ResultCallback {

    final DialerTabActivity activity;

    DialerCallLogListener(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<CallRecord2> items) {
        // A null list is ignored, so the adapter and the cached items stay as they were.
        if (items != null) {
            activity.contactAdapter.updateData(items, null);
            activity.items.clear();
            activity.items.addAll(items);
        }
    }
}
