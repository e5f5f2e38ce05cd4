/*
 * Content provider whose database helper is a ContactsDbHelper and whose URI routing comes from a
 * ContactUriRouter, both supplied through TaldaZoContentProviderBase's factory methods.
 */
package hk.pridefen.taldazo.contacts;

import android.database.sqlite.SQLiteOpenHelper;

import hk.pridefen.taldazo.data.TaldaZoContentProviderBase;
import hk.pridefen.taldazo.data.TableRouter;

public final class CloudContactContentProvider extends TaldaZoContentProviderBase {

	@Override
	protected SQLiteOpenHelper createDbHelper() {
		return new ContactsDbHelper(getContext());
	}
	
	@Override
	protected TableRouter createTableRegistry() {
		return new ContactUriRouter();
	}

}
