/*
 * Resolves a phone number to a display name off the UI thread and writes it into a TextView.
 * doInBackground takes the number as the first String parameter and combines a contact name with
 * an area name. onPostExecute then shows the result.
 */
package hk.pridefen.taldazo.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import hk.pridefen.taldazo.data.PhoneAreaLookup;

public class ContactNameTask extends AsyncTask {
    private final Context context;
    private final TextView textView;
    public ContactNameTask(Context context,TextView textView) {
        this.context = context;
        this.textView = textView;
    }
    /**
     * A failed name lookup is printed and treated as no name. For phone 123 with area A the result
     * is "123(A)" when no name was found, or "Ann(A)" for name Ann; with no area the name is
     * returned as is, possibly null.
     */
    protected String queryDisplayName(String... params) {
        String name = null;
        String phone = params[0];
        try{
            name = ContactQueries.getContactName(context, phone);
        }catch(Exception e){
	        e.printStackTrace();
        }
        String areaName = PhoneAreaLookup.lookupMobileArea(context, phone);
        if(areaName != null){
        	if(name == null){
        		name = phone+"("+areaName+")";
        	}else{
        		name += "("+areaName+")";
        	}
        }
        return name;
    }
    /**
     * A null result leaves the view untouched; otherwise the same text is set as both the view's
     * text and its tag.
     */
    protected void showName(String result) {
        if(result != null) {
            try {
                textView.setText(result);
                textView.setTag(result);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return queryDisplayName((String[]) params);
    }
    @Override
    protected void onPostExecute(Object result) {
        showName((String) result);
    }
}
