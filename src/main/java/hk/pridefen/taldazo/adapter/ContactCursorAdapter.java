/*
 * Binds contact rows from a cursor with the columns username, spellchar, lookupkey and CONTACTID.
 * Each row gets its name, a photo loaded by contact id, and a call button that carries a reusable
 * ContactTag read by the one shared ContactClickListener. A letter header is shown only on the
 * first row of each run of equal initials, found by stepping the cursor back one row and then
 * forward again. newView inflates the row and binds it at once.
 */
package hk.pridefen.taldazo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.call.ContactActionListener;
import hk.pridefen.taldazo.network.ImageLoaderHelper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactCursorAdapter extends CursorAdapter {
    
    /**
     * Package-visible because ContactClickListener reads it to forward taps.
     */
    final ContactActionListener callHandler;
    
    private final Context context;
	
	/**
	 * When false, bindView hides the call button instead of attaching the tag and the listener.
	 */
	private boolean clickable = true;
	
	private final Map<String, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	
    private View.OnClickListener clickListener = new ContactClickListener(this);

	@SuppressWarnings("deprecation")
	public ContactCursorAdapter(Context context, Cursor cursor, ContactActionListener handler) {
		super(context, cursor);
		this.callHandler = handler;
		this.context = context;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    int nameColumnIndex = cursor.getColumnIndex("username");
	    int firstCharColumnIndex = cursor.getColumnIndex("spellchar");
	    int lookupColumnIndex = cursor.getColumnIndex("lookupkey");
	    int idColumnIndex = cursor.getColumnIndex("CONTACTID");
	    
	    String name = cursor.getString(nameColumnIndex);
	    String firstChar = cursor.getString(firstCharColumnIndex);
	    
	    LinearLayout letterBar = (LinearLayout) view.findViewById(R.id.contact_letter_bar);
	    TextView label = (TextView) view.findViewById(R.id.contact_name);
	    label.setText(name);
	    
	    ImageView btnCall = (ImageView) view.findViewById(R.id.btn_call);
	    
	    ImageView avatar = (ImageView) view.findViewById(R.id.contact_photo);
	    String uri = cursor.getString(lookupColumnIndex);
	    // A null contact id becomes 0, and that value is used for both the photo lookup and the
	    // tag.
	    int id = cursor.isNull(idColumnIndex)? 0 : cursor.getInt(idColumnIndex);
	    
	    ImageLoaderHelper.displayContactPhotoById(context, avatar, id);
	    
	    // A recycled row keeps its tag and updates it in place, so the shared listener reads the
	    // data of the row as it was last bound.
	    ContactTag tag = (ContactTag) btnCall.getTag();
	    if (tag == null)  {
	        tag = new ContactTag(this, id, name, uri);
	    }
	    else {
	        tag.update(id, name, uri);
	    }
	    
	    if (clickable) {
	        btnCall.setTag(tag);
	        btnCall.setOnClickListener(clickListener);
	    }
	    else
	        btnCall.setVisibility(View.GONE);
	    
	    // An empty or null initial hides the header, and the previous row is not checked.
	    if (TextUtils.isEmpty(firstChar)) {
	        letterBar.setVisibility(View.GONE);
	    }
	    else {
	        TextView letterLabel = (TextView) view.findViewById(R.id.contact_letter);
	        letterLabel.setText(firstChar);
	        
	        String previousFirstChar = null;
	        
	        // The header shows only where the initial differs from the previous row's. With
	        // initials A, A, B, the second row hides it and the third shows it. The first row has
	        // no previous row and shows it.
	        if (!cursor.isFirst()) {
	            // Looking back moves the cursor the adapter is iterating over, so the next step
	            // has to put it back on this row before the base adapter goes on.
	            cursor.moveToPrevious(); 
	            previousFirstChar = cursor.getString(firstCharColumnIndex);
	            cursor.moveToNext();    // move cursor back to current position
	        }
	        
	        if (previousFirstChar != null && firstChar.equals(previousFirstChar))
	            letterBar.setVisibility(View.GONE);
	        else
	            letterBar.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    View view = View.inflate(context, R.layout.contact_list_item, null);
		
		// The base adapter also calls bindView after newView, so binding must give the same result
		// when it runs twice on one row.
		this.bindView(view, context, cursor);
		
		return view;
	}
	          

    
}
