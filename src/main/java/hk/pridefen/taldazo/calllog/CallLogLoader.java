/*
 * Reads call-log rows from a caller-supplied cursor on a background thread and builds CallRecord2
 * entries. Each entry gets a pinyin form and a keypad-digit key. The list goes to ResultCallback
 * on the UI thread through publishProgress, and the cursor is closed afterwards. Columns are read
 * by position: 1 phone, 2 call date, 4 system call-log id. The loop uses moveToNext, so the cursor
 * must still be before its first row.
 */
package hk.pridefen.taldazo.calllog;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import hk.pridefen.taldazo.data.CallRecord2;
import hk.pridefen.taldazo.network.PinyinUtil;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

public class CallLogLoader extends AsyncTask<Void, List<CallRecord2>, Void> {
    private static final String TAG = CallLogLoader.class.getSimpleName();
    private final Context context;
    private final Cursor cursor;
    private final ResultCallback callback;

    protected CallLogLoader(Context context, Cursor cursor, ResultCallback callback) {
        this.context = context;
        this.cursor = cursor;
        this.callback = callback;
    }

    /**
     * Maps lowercase letters to phone keypad digits 2 to 9, e.g. 's' gives '7'. Any other
     * character, including digits and uppercase, gives '0'.
     */
    private char toT9Digit(char letter) {
        switch (letter) {
            case 'a':
            case 'b':
            case 'c':
                return '2';
            case 'd':
            case 'e':
            case 'f':
                return '3';
            case 'g':
            case 'h':
            case 'i':
                return '4';
            case 'j':
            case 'k':
            case 'l':
                return '5';
            case 'm':
            case 'n':
            case 'o':
                return '6';
            case 'p':
            case 'q':
            case 'r':
            case 's':
                return '7';
            case 't':
            case 'u':
            case 'v':
                return '8';
            case 'w':
            case 'x':
            case 'y':
            case 'z':
                return '9';
            default:
                return '0';
        }
    }

    /**
     * For each position i, takes the first letter of the lowercased pinyin of the suffix starting
     * at i, so the key is as long as the input. Example: if the suffixes' pinyin start with 'z'
     * and 's', the key is "97". Null or empty input, or a pinyin format error, gives null.
     */
    private String toT9Key(String name) {
        try {
            if (name == null || name.length() == 0) {
                return null;
            }
            int len = name.length();
            char[] outkeys = new char[len];
            for (int i = 0; i < len; i++) {
                outkeys[i] = toT9Digit(PinyinUtil.toPinyin(name.substring(i), this.context).toLowerCase().charAt(0));
            }
            return new String(outkeys);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Entry point, since the constructor is protected.
     */
    public static void start(Context context, Cursor cursor, ResultCallback callback) {
        new CallLogLoader(context, cursor, callback).execute(new Void[0]);
    }

    /**
     * A null or empty cursor gives onResult(null). An exception part-way through keeps the rows
     * already added, and those are still delivered.
     */
    protected Void query(Void... params) {
        List<CallRecord2> items;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                items = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        String phone = cursor.getString(1);
                        String callDate = cursor.getString(2);
                        long logInfo = cursor.getLong(4);
                        CallRecord2 callRecord = new CallRecord2();
                        callRecord.setSyscallLogId(Long.valueOf(logInfo));
                        callRecord.setCallDate(callDate);
                        callRecord.setPhone(phone);
                        // A missing phone is replaced by the call date text. Prefixing with ""
                        // turns any remaining null into the text "null" instead of throwing.
                        if (callRecord.getPhone() == null) {
                            callRecord.setPhone(callRecord.getCallDate());
                        }
                        // The date field receives the pinyin of the phone text, and the username
                        // field receives the keypad key of that pinyin.
                        callRecord.setDate(PinyinUtil.toPinyin("" + callRecord.getPhone(), context));
                        String channelName = "" + callRecord.getDate();
                        String pinPingStr = toT9Key(channelName);
                        callRecord.setUsername(pinPingStr);
                        items.add(callRecord);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                items = null;
            }
            // The cursor is closed here; closeCursor later checks isClosed, so it does not close
            // it again.
            cursor.close();
        } else {
            items = null;
        }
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

    protected void deliver(List<CallRecord2>... values) {
        if (values.length > 0) {
            callback.onResult(values[0]);
        } else {
            callback.onResult(null);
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
        deliver(values);
    }
}
