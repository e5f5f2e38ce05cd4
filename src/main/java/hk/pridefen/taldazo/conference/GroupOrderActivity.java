/*
 * Lets the user set a topic and time for a group conference, switch a reminder on or off, and text
 * the chosen members; everything is saved on leaving. onCreate reads the group id, name, type,
 * phone and member list from the Intent. loadOrder then fills the screen from a saved
 * ConferenceOrderInfo, or from a default half an hour ahead. The date picker chains into the time
 * picker; both fill the year-to-minute fields that checkScheduledTime turns into timeMillis and
 * delayMillis. submitOrder runs on back, stores the order through ContactGroups, and schedules or
 * cancels the AlarmHelper timer keyed by the stored row id.
 */
package hk.pridefen.taldazo.conference;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ConferenceOrderInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.contacts.ContactGroups;
import hk.pridefen.taldazo.tab.FragmentTabActivityBase;
import hk.pridefen.taldazo.ui.view.SwitchButton;
import hk.pridefen.taldazo.network.AlarmHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupOrderActivity extends FragmentTabActivityBase implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        View.OnClickListener {
    private TextView timeText;
    private Button backButton;
    private EditText noteEdit;
    /**
     * Reminder toggle; loadOrder pairs a checked switch with orderMode "0".
     */
    private SwitchButton orderSwitch;
    private LinearLayout contactsLayout;
    /**
     * Starting point for both pickers, set once in loadOrder.
     */
    private Date scheduledDate;
    /**
     * month holds 1 to 12; the pickers' zero-based months are converted on the way in.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private String groupId;
    private String groupName;
    private String groupType;
    private String phone;
    /**
     * Target time as epoch milliseconds in string form, the format ConferenceOrderInfo stores.
     */
    private String timeMillis = "0";
    /**
     * "0" means the reminder is on and "1" means off, matching loadOrder's use with the switch.
     */
    private String orderMode = "1";
    private ArrayList<GroupMember> members;
    /**
     * Milliseconds from now until the target time, computed by checkScheduledTime.
     */
    private long delayMillis = 0;
    private ConferenceOrderInfo order;
    private int serverId;
    private Button sendButton;

    /**
     * Pads single digits for the date pattern and the display: 7 gives "07", 12 stays "12".
     */
    private static String twoDigits(int value) {
        if (value >= 10)
            return String.valueOf(value);
        return "0" + String.valueOf(value);
    }

    /**
     * Rebuilds the target time from the year-to-minute fields in the "yyyy-MM-dd HH:mm" pattern,
     * then measures how far ahead it is.
     */
    final boolean checkScheduledTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(twoDigits(year) + "-" + twoDigits(month) + "-" + twoDigits(day) + " "
                    + twoDigits(hour) + ":" + twoDigits(minute));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long mills = date.getTime();
        // A negative epoch value falls back to the previously stored timeMillis; otherwise the new
        // time is stored.
        if (mills < 0) {
            mills = Long.parseLong(this.timeMillis);
        } else {
            this.timeMillis = String.valueOf(mills);
        }
        // For example, picking 10:30 at 10:00 gives 1,800,000 ms.
        this.delayMillis = mills - (new Date()).getTime();
        if (this.delayMillis < 0) {
            // A past time turns the reminder off, shows an error toast and reports false.
            this.orderSwitch.setChecked(false);
            MessageHelper.showToast(this, R.string.conference_order_error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Saves the order first, because the alarm is keyed by the database row id read back right
     * after the save.
     */
    private void submitOrder() {
        ConferenceOrderInfo order = new ConferenceOrderInfo();
        order.setGroupId(this.groupId);
        order.setGroupType(this.groupType);
        order.setName(this.groupName);
        order.setPhone(this.phone);
        order.setStyle(this.getOrderMode());
        order.setTime(this.timeMillis);
        order.setTopic(this.noteEdit.getText().toString());
        ContactGroups.saveGroup(order, this);
        this.serverId = Integer.parseInt(ContactGroups.findRowId(
                this.groupId, this));
        // Short-circuits, so the time is checked only when the reminder is on. A past time, or
        // mode "1", cancels any existing timer instead.
        if ("0".equals(this.orderMode)
                && checkScheduledTime()) {
            AlarmHelper.scheduleTimer(this, serverId,
                    this.groupId, this.groupName,
                    groupType, this.delayMillis);
        } else {
            AlarmHelper.cancelTimer(this, serverId);
        }
        finish();
    }

    /**
     * Opens the SMS app addressed to every member after index 0, with a body describing the
     * meeting.
     */
    private void sendSms() {
        StringBuffer recvUsers = new StringBuffer("");
        if (members.size() > 1) {
            for (int i2 = 1; i2 < members.size(); i2++) {
                recvUsers.append(members.get(i2).getMemberNumber())
                        .append(";");
            }
        }
        Uri uri = Uri.parse("smsto:" + recvUsers.toString());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);

        String names = "";
        // Joins names as "Amy(123),Bob(456)", with a comma only between entries.
        for (int i = 1; i < members.size(); i++) {
            if (i == members.size() - 1) {
                names += members.get(i).getMemberName() + "("
                        + members.get(i).getMemberNumber() + ")";
            } else {
                names += members.get(i).getMemberName() + "("
                        + members.get(i).getMemberNumber() + "),";
            }
        }

        // Fills conference_order_mestext with the topic, the displayed time text and the joined
        // names, in that order.
        String smsString = String.format(
                getString(R.string.conference_order_mestext),
                this.noteEdit.getText().toString(), this.timeText.getText().toString(), names);

        it.putExtra("sms_body", smsString);
        startActivity(it);
    }

    /**
     * Index 0 of the incoming list is the caller's own entry, so only the others get a row.
     */
    private void loadOrder() {
        members = getIntent().getParcelableArrayListExtra("list");
        if (members != null) {
            for (int i = 1; i < members.size(); i++) {
                LinearLayout memsLayout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.group_order_member_item, null);
                TextView nameText = (TextView) memsLayout
                        .findViewById(R.id.group_order_member_name);
                nameText.setText(members.get(i).getMemberName() + ":"
                        + members.get(i).getMemberNumber());
                contactsLayout.addView(memsLayout);
            }
        }
        // set default date to half hour after.
        Date now = new Date();
        // Default is now plus 30 minutes (1000 × 60 × 30 ms).
        Date after = new Date(now.getTime() + 1000 * 60 * 30);
        this.scheduledDate = after;
        this.timeMillis = String.valueOf(after.getTime());
        // Date's getYear counts from 1900 and getMonth from 0, hence the corrections.
        this.year = after.getYear() + 1900;
        this.month = after.getMonth() + 1;
        this.day = after.getDate();
        this.hour = after.getHours();
        this.minute = after.getMinutes();
        this.timeText.setText(twoDigits(month) + getString(R.string.conference_ordermonth) + twoDigits(day)
                + getString(R.string.conference_orderday) + " " + twoDigits(hour) + ":" + twoDigits(minute));

        // A saved order overrides the topic, the time fields and the displayed time.
        order = ContactGroups.loadGroup(this.groupId, this);
        if (order != null) {
            noteEdit.setText(order.getTopic());
            this.timeMillis = order.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
            long timeLong = Long.parseLong(this.timeMillis);
            Date date = new Date(timeLong);
            this.year = date.getYear() + 1900;
            this.month = date.getMonth() + 1;
            this.day = date.getDate();
            this.hour = date.getHours();
            this.minute = date.getMinutes();
            this.timeText.setText(sdf.format(date));
            String orderStyle = order.getStyle();
            long now2 = (new Date()).getTime();
            // The reminder stays on only if it was saved on and the saved time is still in the
            // future; otherwise mode drops to "1".
            if ("0".equals(orderStyle) && (now2 - timeLong) < 0) {
                orderSwitch.setChecked(true);
                setOrderMode("0");
            } else {
                orderSwitch.setChecked(false);
                setOrderMode("1");
            }
        }
    }

    public String getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(String orderMode) {
        this.orderMode = orderMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabhost_button_back:
                submitOrder();
                break;
            // DatePickerDialog uses zero-based months. The picker opens at scheduledDate, which
            // keeps the half-hour default even when a saved order supplied the fields.
            case R.id.group_order_time_display:
                // open datepickerdialog
                DatePickerDialog dpd = new DatePickerDialog(this, this,
                        scheduledDate.getYear() + 1900, scheduledDate
                        .getMonth(), scheduledDate.getDate());
                dpd.show();
                break;
            case R.id.send_order_sms:
                sendSms();
                break;
        }
    }

    /**
     * True while onCreate runs loadOrder, including its orderSwitch.setChecked calls, and false
     * afterwards.
     */
    boolean initializing = true;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_order_activity);
        groupId = getIntent().getStringExtra("GROUPID");
        groupName = getIntent().getStringExtra("NAME");
        groupType = getIntent().getStringExtra("grouptyle");
        phone = getIntent().getStringExtra("phone");
        backButton = (Button) findViewById(R.id.tabhost_button_back);
        backButton.setOnClickListener(this);
        this.timeText = (TextView) findViewById(R.id.group_order_time_display);
        this.timeText.setOnClickListener(this);
        this.noteEdit = (EditText) findViewById(R.id.group_order_note);
        this.orderSwitch = (SwitchButton) findViewById(R.id.cloud_order_switch_button);
        this.orderSwitch.setOnCheckedChangeListener(new GroupOrderCheckListener(
                this));
        this.contactsLayout = (LinearLayout) findViewById(R.id.group_order_contact);
        sendButton = (Button) findViewById(R.id.send_order_sms);
        sendButton.setOnClickListener(this);
        // Must come after the views are found, because loadOrder writes into timeText, noteEdit,
        // orderSwitch and contactsLayout.
        loadOrder();
        initializing = false;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // click date button, opening time picker
        this.year = year;
        // Stored 1-based, as checkScheduledTime and the display expect.
        this.month = monthOfYear + 1;
        this.day = dayOfMonth;
        // The time picker starts at scheduledDate's hour and minute, not at the chosen fields.
        TimePickerDialog dpd = new TimePickerDialog(this, this,
                this.scheduledDate.getHours(), this.scheduledDate.getMinutes(),
                DateFormat.is24HourFormat(this));
        dpd.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitOrder();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        // The fields keep the chosen time even when the check fails; only the displayed text is
        // left unchanged.
        if (checkScheduledTime()) {
            this.timeText.setText(twoDigits(month) + getString(R.string.conference_ordermonth)
                    + twoDigits(day) + getString(R.string.conference_orderday) + " " + twoDigits(hour) + ":"
                    + twoDigits(minute));
        }
    }
}
