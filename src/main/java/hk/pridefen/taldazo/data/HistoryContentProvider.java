/*
 * Concrete provider that plugs a HistoryDbHelper for storage and a DefaultTableRouter for
 * URI-to-table lookup into the shared provider base.
 */
package hk.pridefen.taldazo.data;

import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryContentProvider extends
        TaldaZoContentProviderBase {

    @Override
    protected SQLiteOpenHelper createDbHelper() {
        return new HistoryDbHelper(getContext());
    }

    @Override
    protected TableRouter createTableRegistry() {
        return new DefaultTableRouter();
    }

}
