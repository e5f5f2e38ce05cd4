/*
 * Handles a tap on a selected-number chip. It removes the chip view, drops its number from the
 * selected-member map and updates the count label. It then pushes the remaining keys to both
 * adapters so their check marks match.
 */
package hk.pridefen.taldazo.ui;

import android.view.View;

import hk.pridefen.taldazo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ChipRemoveListener implements View.OnClickListener {

    ChipRemoveListener(TaldazoNumberChooseActivity taldazoNumberChooseActivity) {
        activity = taldazoNumberChooseActivity;
    }

    final TaldazoNumberChooseActivity activity;

    @Override
    public void onClick(View view) {
        activity.chipContainer.removeView(view);
        // Each chip carries its number as its view tag, which is also the map key.
        String number = (String) view.getTag();
        activity.selectedMembers.remove(number);
        if (activity.selectedMembers.size() > 0) {
            // The label is formatted with one less than the remaining size, so two remaining
            // members show 1. An empty map falls back to the plain confirm text.
            activity.countText.setText(String.format(activity.getString(R.string.im_select_ok),
                    activity.selectedMembers.size() - 1));
        } else {
            activity.countText.setText(activity.getString(R.string.btn_title_confirm));
        }

        List<String> checkedNumbers = new ArrayList<String>();
        for (Iterator<String> iterator = activity.selectedMembers.keySet().iterator(); iterator
                .hasNext();) {
            String data = iterator.next();
            checkedNumbers.add(data);
        }
        activity.contactAdapter.setSelectedNumbers(checkedNumbers);
        activity.numberAdapter.setSelectedNumbers(checkedNumbers);
        activity.contactAdapter.notifyDataSetChanged();
        activity.numberAdapter.notifyDataSetChanged();
    }
}
