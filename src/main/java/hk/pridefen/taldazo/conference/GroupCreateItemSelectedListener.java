/*
 * Moves keyboard focus into the name field of a selected member row, and hands focus back to the
 * list when nothing is selected.
 */
package hk.pridefen.taldazo.conference;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import hk.pridefen.taldazo.R;

class GroupCreateItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final GroupCreateDetailActivity activity;

    GroupCreateItemSelectedListener(final GroupCreateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView,
            View selectedItemView, int position, long id) {
        // Lets the row's children take focus before the list itself, so requestFocus on the
        // EditText can succeed.
        activity.memberListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The selected row must contain memberNameField, or findViewById returns null and the next
        // line throws.
        EditText editText = (EditText) selectedItemView.findViewById(R.id.memberNameField);
        editText.requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // Restores the list taking focus ahead of its rows.
        activity.memberListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }
}
