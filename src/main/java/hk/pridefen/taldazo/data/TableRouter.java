/*
 * Contract for picking the BaseTable that handles a given content URI.
 */
package hk.pridefen.taldazo.data;

import android.content.Context;
import android.net.Uri;

public interface TableRouter {
	BaseTable getTableForUri(Context context, Uri uri);
}
