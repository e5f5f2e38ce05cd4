/*
 * Reads up to 50 recent system call-log rows for the numbers shown on a contact detail screen and
 * turns them into call records. It then fills in a recorded call state for outgoing calls from the
 * app's own call-log table. The background pass publishes the record list once after the first
 * query, and publishes again with no values after the states are set. onProgressUpdate hands both
 * publishes to publishCallLogs on the UI thread. The states are written into the same record
 * objects the first publish handed over.
 */
package hk.pridefen.taldazo.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import hk.taldazo.common.util.DateUtils;
import hk.pridefen.taldazo.model.CallRecord;
import hk.pridefen.taldazo.call.CallType;
import hk.pridefen.taldazo.data.BaseTable;
import hk.pridefen.taldazo.data.CallLogTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Void result is unused; all output goes through progress updates.
 */
class CallLogLoadTask extends AsyncTask<Void, List<CallRecord>, Void> {

    CallLogLoadTask(ContactDetailActivity contactDetailActivity) {
        activity = contactDetailActivity;
    }

    final ContactDetailActivity activity;

    protected Void loadCallLogs(Void... params) {

        // The cutoff is midnight on the first day of the month three months back: a run on day 15
        // of a month gives day 1 of the month three earlier, at 00:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        Cursor logCursor = null, hisCursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("number in (");
            int count = 0;
            List<String> args = new ArrayList<String>();

            // Builds a selection such as "number in (?,?,?)" with one argument per number. A
            // contact number plus two selected numbers gives three placeholders and, with the
            // date, four arguments.
            if (activity.contactNumber != null) {
                sb.append("?");
                args.add(activity.contactNumber);
                count++;
            }
            List<String> numbers = activity.contactHeader.getSelectedNumbers();
            if (numbers.size() > 0) {
                for (String number : numbers) {
                    if (count > 0) {
                        sb.append(",");
                    }
                    sb.append("?");
                    args.add(String.valueOf(number));
                    count++;
                }
            }
            // With no number at all there is nothing to query, so the task ends without publishing
            // anything.
            if (count == 0) {
                return null;
            }
            sb.append(") AND date>?");
            args.add(String.valueOf(time));

            // The default sort order is newest first, and the appended LIMIT keeps at most 50
            // rows.
            logCursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    ContactDetailActivity.callLogProjection, sb.toString(),
                    args.toArray(new String[args.size()]),
                    CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT 50");
            List<CallRecord> logs = null;
            if (null != logCursor) {

                Calendar todayCal = Calendar.getInstance();
                Calendar yestodayCal = Calendar.getInstance();
                yestodayCal.add(Calendar.DATE, -1);

                if (logCursor.moveToFirst()) {

                    logs = new ArrayList<CallRecord>();
                    int nameIdx = logCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int numberIdx = logCursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int dateIdx = logCursor.getColumnIndex(CallLog.Calls.DATE);
                    int durationIdx = logCursor.getColumnIndex(CallLog.Calls.DURATION);
                    int typeIdx = logCursor.getColumnIndex(CallLog.Calls.TYPE);
                    int idIdx = logCursor.getColumnIndex(CallLog.Calls._ID);
                    do {
                        String name = logCursor.getString(nameIdx);
                        String number = logCursor.getString(numberIdx);
                        int type = logCursor.getInt(typeIdx);
                        // The call log stores duration in seconds, so 75 becomes 75000 ms before
                        // formatting.
                        long duration = logCursor.getLong(durationIdx) * 1000L;
                        String durationStr = DateUtils.formatDuration(new Date(duration));

                        CallRecord log = new CallRecord(number, type);
                        log.setName(name);
                        Date date = new Date(logCursor.getLong(dateIdx));
                        log.setDate(date);
                        log.setRemark(durationStr);
                        // The today and yesterday calendars are made once per run, so every row's
                        // label is judged against the same reference days.
                        String dateStr = activity.formatDate(todayCal, yestodayCal, date);
                        log.setLabel(dateStr);
                        log.setCallLogId(logCursor.getInt(idIdx));
                        logs.add(log);

                    } while (logCursor.moveToNext());
                    // First publish: the complete list, sent only when at least one row was read.
                    this.publishProgress(logs);
                }
                logCursor.close();
                // Set to null so the finally block does not close it a second time.
                logCursor = null;
            }

            if (logs != null && logs.size() > 0) {

                // look up the recorded call state of each outgoing call
                sb = new StringBuilder();
                // Every record starts as NONE. Only outgoing records put their IDs into the list,
                // giving for example "syscallLogId IN (12,15)". Records without a matching row
                // keep NONE.
                sb.append("syscallLogId IN (");
                count = 0;
                for (CallRecord rcd : logs) {
                    rcd.setState(CallType.NONE);
                    if (rcd.getType() == CallLog.Calls.OUTGOING_TYPE) {
                        if (count > 0) {
                            sb.append(",");
                        }
                        sb.append(rcd.getCallLogId());
                        count++;
                    }
                }
                if (count > 0) {
                    sb.append(")");
                    BaseTable table = new CallLogTable();
                    hisCursor = activity.getContentResolver().query(
                            table.getContentUri(activity),
                            ContactDetailActivity.syncProjection, sb.toString(), null, null);
                    if (hisCursor != null) {
                        if (hisCursor.moveToFirst()) {
                            int stateIdx = hisCursor.getColumnIndex("calloutype");
                            int logIdIdx = hisCursor.getColumnIndex("syscallLogId");
                            do {
                                int syslid = hisCursor.getInt(logIdIdx);
                                int cstate = hisCursor.getInt(stateIdx);
                                for (CallRecord rcd : logs) {
                                    if (rcd.getCallLogId() == syslid) {
                                        rcd.setState(CallType.fromCode(cstate));
                                    }
                                }
                            } while (hisCursor.moveToNext());
                            // The second publish carries no values, so publishCallLogs only
                            // refreshes the adapter.
                            this.publishProgress();
                        }
                        hisCursor.close();
                        hisCursor = null;
                    }
                }

            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; the finally block still closes whichever
            // cursor is open.
            e.printStackTrace();
        } finally {
            if (logCursor != null && !logCursor.isClosed()) {
                logCursor.close();
            }
            if (hisCursor != null && !hisCursor.isClosed()) {
                hisCursor.close();
            }
        }
        return null;
    }

    protected void publishCallLogs(List<CallRecord>... rds) {
        // An empty values array, as sent by the second publish, adds nothing and leaves the
        // progress view as it is.
        if (rds.length > 0) {
            List<CallRecord> rd = rds[0];
            activity.callLogs.addAll(rd);
        }
        activity.logAdapter.notifyDataSetChanged();
        if (rds.length > 0) {
            activity.contactHeader.setProgressVisible(true);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadCallLogs(params);
    }

    @Override
    protected void onProgressUpdate(List<CallRecord>[] values) {
        publishCallLogs(values);
    }
}
