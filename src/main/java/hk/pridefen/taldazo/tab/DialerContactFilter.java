package hk.pridefen.taldazo.tab;

import android.widget.Filter;

import hk.pridefen.taldazo.data.CallRecord2;

import java.util.ArrayList;

/**
 * Filters the activity's cached call records by the typed keyword and pushes the matches to the
 * contact adapter. A record matches if its username starts with the keyword or its call date
 * contains it. Each match's enabled flag records which test hit. That flag is set on the shared
 * record objects themselves, so the change shows wherever they are held.
 */
class DialerContactFilter extends Filter {

    final DialerTabActivity activity;

    DialerContactFilter(DialerTabActivity activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence cs) {
        String keyword = cs.toString();
        FilterResults results = new FilterResults();
        if (activity.items.size() > 0) {
            ArrayList<CallRecord2> filteredList = new ArrayList<CallRecord2>();
            for (CallRecord2 record : activity.items) {
                // A username prefix match marks the record disabled and a date substring match
                // marks it enabled. With keyword "12", username "123" matches as disabled;
                // otherwise a date containing "12" matches as enabled.
                if (record.getUsername().startsWith(keyword)) {
                    record.setEnabled(false);
                    filteredList.add(record);
                } else {
                    if (record.getCallDate().indexOf(keyword) > -1) {
                        record.setEnabled(true);
                        filteredList.add(record);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
        } else {
            results.values = null;
            results.count = 0;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence cs, FilterResults results) {
        ArrayList<CallRecord2> cursorList = (ArrayList<CallRecord2>)results.values;
        String keyword = cs.toString();
        if (cursorList != null) {
            activity.contactAdapter.updateData(cursorList, keyword);
        }
    }
}
