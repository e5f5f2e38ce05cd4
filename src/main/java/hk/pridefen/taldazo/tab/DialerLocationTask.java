/*
 * Looks up a place name for a dialed number on a background thread. On success it shows the name
 * in the given text view and reveals the activity's name view, tagged with that number. Numbers
 * starting with 0 go to the area code lookup. Numbers starting with 1 whose first three digits are
 * a known mobile prefix are looked up only at exactly six or seven digits.
 */
package hk.pridefen.taldazo.tab;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hk.pridefen.taldazo.data.PhoneAreaLookup;

class DialerLocationTask extends AsyncTask<String, Void, String> {

    final DialerTabActivity activity;

    private final Context context;
    private final TextView textView;
    private final String number;

    public DialerLocationTask(DialerTabActivity activity,
                              Context context, TextView textView, String number) {
        this.activity = activity;
        this.context = context;
        this.textView = textView;
        this.number = number;
    }

    @Override
    protected String doInBackground(String... params) {
        // Input from execute is ignored and only the constructor's number is used. Fewer than two
        // digits, or any other shape, gives null. For example, a six-digit number starting with 1
        // that has a known prefix uses the short lookup, while an eight-digit one returns null.
        if (!TextUtils.isEmpty(number) && number.length() >= 2) {
            if (number.startsWith("0")) {
                return PhoneAreaLookup.lookupAreaCode(context, number);
            } else if (number.startsWith("1") && number.length() >= 6) {
                String prefix = number.substring(0, 3);
                if (PhoneAreaLookup.getMobilePrefixes().contains(prefix)) {
                    if (number.length() == 6) {
                        return PhoneAreaLookup.lookupMobileAreaShort(context, number);
                    } else if (number.length() == 7) {
                        return PhoneAreaLookup.lookupMobileAreaExact(context, number);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String value) {
        // A null or empty result leaves the views as they were.
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
            activity.nameView.setTag(number);
            activity.nameView.setVisibility(View.VISIBLE);
        }
    }
}
