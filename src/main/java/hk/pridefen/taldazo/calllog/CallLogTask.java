/*
 * Task with the same structure as CallLogLoader, but nothing in it assigns the cursor. query
 * publishes an empty progress update, showItems does nothing with it, and closeCursor closes the
 * cursor only if one is set. The three public date formats are shared static instances.
 */
package hk.pridefen.taldazo.calllog;

import android.database.Cursor;
import android.os.AsyncTask;

import hk.pridefen.taldazo.data.CallRecord2;

import java.text.SimpleDateFormat;
import java.util.List;

public class CallLogTask extends AsyncTask<Void, List<CallRecord2>, Void> {
    private static final String TAG = CallLogTask.class.getSimpleName();
    /**
     * The first two patterns put a fixed prefix before hour:minute; the third adds month and day
     * numbers. They use the default locale and time zone. SimpleDateFormat is not thread-safe, so
     * callers on different threads must not use these at once.
     */
    public static final SimpleDateFormat TODAY_FORMAT = new SimpleDateFormat("今天 HH:mm");
    public static final SimpleDateFormat YESTERDAY_FORMAT = new SimpleDateFormat("昨天 HH:mm");
    public static final SimpleDateFormat OTHER_DAY_FORMAT = new SimpleDateFormat("M月d日 HH:mm");
    private Cursor cursor;

    protected Void query(Void... params) {
        List<CallRecord2> items = null;
        if (items == null) {
            this.publishProgress(new List[0]);
        } else {
            this.publishProgress(new List[]{items});
        }
        return null;
    }

    protected void closeCursor(Void v) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    protected void showItems(List<CallRecord2>... values) {
        if (values.length > 0) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return query(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        closeCursor(aVoid);
    }

    @Override
    protected void onProgressUpdate(List<CallRecord2>[] values) {
        showItems(values);
    }
}
