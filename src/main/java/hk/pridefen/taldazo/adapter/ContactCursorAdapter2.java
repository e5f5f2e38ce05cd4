/*
 * Binds contact cursor rows to list items showing the display name, with an initial-letter header
 * shown only where the initial differs from the previous row's. Each row's clickable layout
 * carries the contact's lookup value as its tag. One shared ContactClickListener2 passes that tag
 * to the callback given at construction.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.ui.StringCallback;

/**
 * Contact adapter powered by a database cursor.
 */
public class ContactCursorAdapter2 extends CursorAdapter {
    /**
     * One listener serves every row and tells rows apart by the view tag set in bindView.
     */
    private View.OnClickListener clickListener = new ContactClickListener2(this);

    final StringCallback contactSelectListener;

    public ContactCursorAdapter2(Context context, Cursor cursor,StringCallback contactSelectListener) {
        super(context, cursor);
        this.contactSelectListener = contactSelectListener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column indexes are looked up on every bind. getColumnIndex returns -1 for a missing
        // column, and only the sort_key index is checked for that below.
        final int displayNameColumn = cursor.getColumnIndex("display_name");
        final int sortKeyColumn = cursor.getColumnIndex("sort_key");
        final int keyColumn = cursor.getColumnIndex("lookup");

        String displayName = cursor.getString(displayNameColumn);

        final LinearLayout header = (LinearLayout) view.findViewById(R.id.listitem_linearlayout_header);

        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setText(displayName);

        LinearLayout mainLinearLayout = (LinearLayout) view.findViewById(R.id.rellay_1);
        mainLinearLayout.setOnClickListener(clickListener);
        String lookup = cursor.getString(keyColumn);
        mainLinearLayout.setTag(lookup);

        if (sortKeyColumn >= 0) {
            // Set header text; hide the header when the previous row has the same initial
            final String thisValue = ContactQueries.getInitialAt(cursor, sortKeyColumn);
            TextView headerText = (TextView) view.findViewById(R.id.txtHeader);
            headerText.setText(thisValue);

            String prevValue = null;
            if (!cursor.isFirst()) {
                // Steps back to read the previous row's initial, then steps forward again so the
                // cursor is left on the row being bound. For example, rows Ann, Amy and Bob give
                // header A shown, A hidden, B shown. The first row shows its header because
                // prevValue stays null.
                cursor.moveToPrevious();
                prevValue = ContactQueries.getInitialAt(cursor, sortKeyColumn);
                cursor.moveToNext();
            }

            if (prevValue != null && thisValue.equals(prevValue)) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
        } else {
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // A null cursor yields an empty string. Otherwise sort_key is used, and display_name is
        // the fallback when that column is absent.
        if (cursor == null) {
            return "";
        }

        final int sortKeyIndex = cursor.getColumnIndex("sort_key");
        if (sortKeyIndex >= 0) {
            return cursor.getString(sortKeyIndex);
        } else {
            final int displayNameIndex = cursor.getColumnIndex("display_name");
            return cursor.getString(displayNameIndex);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = View.inflate(context, R.layout.listitem_contact_home, null);
        bindView(rowView, context, cursor);
        return rowView;
    }

}
