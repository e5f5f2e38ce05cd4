/*
 * Turns numbered emoticon markers in text into inline 20 dip image spans, and holds the id tables
 * that the emoticon pages draw from. insertSmileys finds each marker with emoticionRegex and maps
 * its number to a drawable in the small or big table. It then fetches a scaled bitmap from a
 * weak-reference cache and sets an ImageSpan over the marker. buildSmileySpannable handles new
 * strings and applySmileys handles edited text, while containsSmiley and endsWithSmileyMarker only
 * test text. All state is static and shared by every caller.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyHelper
{
	/**
	 * Flag 2 is Pattern.CASE_INSENSITIVE. insertSmileys and containsSmiley both use this pattern,
	 * and insertSmileys expects group 1 to hold a decimal number.
	 */
	private static Pattern emoticionRegex = Pattern.compile("", 2);
	private static Pattern SMILEY_MARKER_RE = Pattern.compile("", 2);
	private static Pattern SMILEY_REF_RE = Pattern.compile("", 2);
	/**
	 * Filled by initSmileyLabels, which has to run before any lookup. Nothing in this class clears
	 * the map.
	 */
	public static HashMap<String, String> smileyLabels = new HashMap();
	
	
	static final int[] smileyIdsSmall = {
    };
	
	/*表情符号*/
	static final String[] smileyCodes = new String[] {
		"","","","","","",
        "","","","","","",
        "","","","","","",
        "","","","","","","",
        "","","","","","",
        "","","","","","","","",
        "","","","","","","","",
        "","","","","","",
        "","","","","","",
        "","","","","","",
        "","","","","","",
        "","","","",""
    };
	
	/**
	 * Holds 25 entries, with delete icons at indices 20 and 24. insertSmileys steps numbers past
	 * index 20 by shifting every number of 20 or more up by one.
	 */
	static final int[] smileyIdsBig = {
        R.drawable.ic_emoticon_0,R.drawable.ic_emoticon_1,R.drawable.ic_emoticon_2,
        R.drawable.ic_emoticon_3,R.drawable.ic_emoticon_4,R.drawable.ic_emoticon_5,
        R.drawable.ic_emoticon_6,R.drawable.ic_emoticon_7,R.drawable.ic_emoticon_8,
        R.drawable.ic_emoticon_9,R.drawable.ic_emoticon_10,R.drawable.ic_emoticon_11,
        R.drawable.ic_emoticon_12,R.drawable.ic_emoticon_13,R.drawable.ic_emoticon_14,
        R.drawable.ic_emoticon_15,R.drawable.ic_emoticon_16,R.drawable.ic_emoticon_17,
        R.drawable.ic_emoticon_18,R.drawable.ic_emoticon_19,R.drawable.ic_emoticon_delete,
        R.drawable.ic_emoticon_20,R.drawable.ic_emoticon_21,R.drawable.ic_emoticon_22,
        R.drawable.ic_emoticon_delete
    };

	static final String[] smileyNamesBig = {
		"","","","","","",
		"","","","","","",
		"","","","","","",
		"","","","",""
	};
    
	/**
	 * Integer division counts only full pages of 21. The 25 big ids give 1 page, leaving 4 ids on
	 * a partial page that EmoticonPageAdapter.getCount handles.
	 */
	static int smallPageCount = smileyIdsSmall.length / 21;       
    static int bigPageCount = smileyIdsBig.length / 21;
	
	public static String[] smileyLabels2 = 
		{
		   "","","",
		   "","","",
		   "","","",
		   "","","",
		   "","","",
		   "","","",
		   "","","",
		   "","",""
		   
		};

	/**
	 * Returns the cached bitmap while its weak reference still holds it. Otherwise it decodes the
	 * resource, scales it to a 20 dip square and caches a fresh weak reference. The garbage
	 * collector may drop cached entries, and they are rebuilt on the next call.
	 */
	static public Bitmap loadSmileyBitmap(final Context ctx, int resId)
	{
		WeakReference wr = (WeakReference) smileyBitmapCache.get(resId);
		Bitmap bmp;
		if (wr != null)
		{
			if ((bmp = (Bitmap) wr.get()) != null)
			{
				return bmp;
			}
		}
		Bitmap bmp2 = BitmapFactory.decodeResource(ctx.getResources(), resId);
		int dim = MessageHelper.dipToPx(ctx, 20);

		// The unscaled decode is used only to produce this scaled copy.
		bmp = Bitmap.createScaledBitmap(bmp2, dim, dim, true);

		if (bmp != null)
		{
			WeakReference ref = new WeakReference(bmp);
			smileyBitmapCache.put(resId, ref);
		}
		
		return bmp;
	}

	public static SpannableString buildSmileySpannable(Context context,
			String message)
	{
		Log.i("", message + "");
		
		// insertSmileys adds the spans to this new string in place.
		SpannableString sp = new SpannableString(message);
		insertSmileys(context, sp);
		return sp;
	}
	
	/**
	 * Picks one of three forms by the digit count of index: under 10, under 100, or larger. num ==
	 * 0 selects one set of forms, and any other num selects the other.
	 */
	public static String formatIndex(int index,int num){
		if(num == 0){
			if(index < 10){
				return ""+ index + "";
			} else if(index < 100){
				return ""+ index + "";	
			} else {
				return ""+ index + "";
			}
		} else {
			if(index < 10){
				return ""+ index + "";
			} else if(index < 100){
				return ""+ index + "";	
			} else {
				return ""+ index + "";
			}
		}
	}
	
	/**
	 * Each put replaces any earlier entry with an equal key, so running this again adds no
	 * duplicate entries.
	 */
	public static void initSmileyLabels(){
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
	    smileyLabels.put("", "");
	    smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
	    smileyLabels.put("", "");
	    smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
		smileyLabels.put("", "");
	}

	/**
	 * Only a SpannableStringBuilder gets spans. Any other Editable is left untouched.
	 */
	public static void applySmileys(Context context, Editable editable)
	{
		if ((editable instanceof SpannableStringBuilder))
		{
			SpannableStringBuilder ssb = (SpannableStringBuilder) editable;
			insertSmileys(context, ssb);
		}
	}

	private static void insertSmileys(Context context, Spannable ssb)
	{
		Matcher m = emoticionRegex.matcher(ssb);
		while (m.find())
		{
			int resId = 0;
			String label = m.group(1);
			// parseInt throws NumberFormatException if group 1 holds anything other than a decimal
			// integer.
			int key = Integer.parseInt(label);
			// numbers 100 and up address the big set; each block of 20 numbers skips one extra slot in the id array
			if (key < 100)
			{
				if (key >= 60)
				{
					key += 3;
				} else if (key >= 40)
				{
					key += 2;
				} else if (key >= 20)
				{
					key += 1;
				}
				resId = smileyIdsSmall[key];
			} else
			{
				// For example, 120 becomes 20 and then 21, which is ic_emoticon_20. 119 stays 19,
				// and 122 becomes 23, which is ic_emoticon_22.
				key = key-100;
				if (key >= 60)
				{
					key += 3;
				} else if (key >= 40)
				{
					key += 2;
				} else if (key >= 20)
				{
					key += 1;
				}
				resId = smileyIdsBig[key];
			}
			Bitmap icon = loadSmileyBitmap(context, resId);
			ImageSpan is = new ImageSpan(context, icon);
			// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the marker
			// does not join the image span.
			ssb.setSpan(is, m.start(), m.end(), 33);
		}
	}

	/**
	 * Null or empty text returns false. Otherwise it returns true on the first match of the same
	 * pattern that insertSmileys uses.
	 */
	public static boolean containsSmiley(String content)
	{
		if (TextUtils.isEmpty(content))
		{
			return false;
		}
		Matcher matcher = emoticionRegex.matcher(content);
		if (matcher.find())
		{
			return true;
		}
		return false;
	}


	/**
	 * Returns true only for non-empty text that passes the suffix test and in which
	 * SMILEY_MARKER_RE finds a match.
	 */
	public static boolean endsWithSmileyMarker(String content)
	{
		if((!TextUtils.isEmpty(content))&&(content.endsWith(""))){
			Matcher matcher = SMILEY_MARKER_RE.matcher(content);
			if (matcher.find())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Keyed by drawable resource id. It is declared last, but static initialization completes
	 * before any static method of this class runs, so loadSmileyBitmap never sees it null.
	 */
	private static final SparseArray<WeakReference<Bitmap>> smileyBitmapCache = new SparseArray();
}
