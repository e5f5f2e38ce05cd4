/*
 * Receives CallLogLoader's records on the UI thread. It gets null when the cursor was null or had
 * no rows.
 */
package hk.pridefen.taldazo.calllog;

import hk.pridefen.taldazo.data.CallRecord2;

import java.util.List;

public interface ResultCallback {
    void onResult(List<CallRecord2> list);
}
