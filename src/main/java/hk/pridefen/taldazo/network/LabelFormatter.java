/*
 * Builds display strings by reading a string resource and prepending a prefix resource chosen for
 * each kind of text. The private alternateLabels flag switches the prefixed and alt methods to the
 * message form, the titled method to the error form, and the status method to its alternate
 * prefix.
 */
package hk.pridefen.taldazo.network;

import android.content.Context;

import hk.pridefen.taldazo.R;

public final class LabelFormatter {
	private static boolean alternateLabels	= false;
	
	public static final String getPrefixedText( Context context, int id ) {
		String res = context.getString(id);
		
		if( alternateLabels ) {
			return getMessageText(context,id);
		}
		else {
			// concat inserts no separator, so any spacing has to be part of the prefix resource.
			return context.getString(R.string.LABEL_SPACE).concat(res);
		}
	}
	
    public static final String getTitledText( Context context, int id ) {
        String res = context.getString(id);
        
        if( alternateLabels ) {
        // When the flag is set, titled text uses the error prefix, not the message prefix.
        return getErrorText(context, id);
        }
        else {
            return context.getString(R.string.TITLE_SPACE).concat(res);
        }
    }
    
	public static final String getPrefixedTextAlt( Context context, int id ) {
		String res = context.getString(id);
		
		if( alternateLabels ) {
			return getMessageText(context,id);
		}
		else {
			return context.getString(R.string.LABELALT_SPACE).concat(res);
		}
	}
	
	public static final String getStatusText( Context context, int id ) {
		String res = context.getString(id);
		
		if( alternateLabels ) {
			// Status text keeps its own pair of prefixes for both flag values instead of using
			// another method's form.
			return context.getString(R.string.STATUSALT_SPACE).concat(res);
		}
		else {
			return context.getString(R.string.STATUS_SPACE).concat(res);
		}		
	}
	
	public static final String getMessageText( Context context, int id ) {
		String res = context.getString(id);
		
		return context.getString(R.string.MESSAGE_SPACE).concat(res);
	}
		
	public static final String getErrorText( Context context, int id ) {
		String res = context.getString(id);
		
		return context.getString(R.string.ERROR_SPACE).concat(res);
			
	}

	public static final String getHintText( Context context, int id ) {
		String res = context.getString(id);
		
		return context.getString(R.string.HINT_SPACE).concat(res);
			
	}	
}
