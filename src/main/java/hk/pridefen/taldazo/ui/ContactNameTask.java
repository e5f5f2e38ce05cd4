/*
 * Fills a name text view with the area-lookup result for one number, computed off the UI thread.
 * doInBackground calls loadDisplayName, and onPostExecute calls setName.
 */
package hk.pridefen.taldazo.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import hk.pridefen.taldazo.data.PhoneAreaLookup;

class ContactNameTask extends AsyncTask<String, Void, String> {

    public ContactNameTask(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    private final Context context;

    private final TextView textView;

    protected String loadDisplayName(String... numbers) {
        // Only the first argument is used, so at least one must be passed to execute.
        String number = numbers[0];
        return PhoneAreaLookup.lookupMobileArea(context, number);
    }

    protected void setName(String name) {
        // A null or empty result leaves the view's text untouched, and a failure while setting
        // text is printed and ignored.
        if (!TextUtils.isEmpty(name)) {
            try {
                textView.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return loadDisplayName(params);
    }

    @Override
    protected void onPostExecute(String result) {
        setName(result);
    }
}
