package hk.pridefen.taldazo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "mobile.db", the number-area database that PhoneAreaLookup.installDatabase copies from the
 * assets. The file comes complete, so there is nothing to create or upgrade.
 */
class MobileDbHelper extends SQLiteOpenHelper {
	public MobileDbHelper(Context context) {
		super(context, "mobile.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
