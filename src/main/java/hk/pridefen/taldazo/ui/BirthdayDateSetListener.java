/*
 * Copies the date picked in a DatePickerDialog into a UserInfoActivity's birth fields and then
 * asks the activity to refresh its birthday text.
 */
package hk.pridefen.taldazo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    final UserInfoActivity activity;

    BirthdayDateSetListener(final UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.birthYear = year;
        // DatePickerDialog gives a zero-based month, where January is 0, and the value is stored
        // unchanged.
        activity.birthMonth = monthOfYear;
        activity.birthDay = dayOfMonth;
        activity.updateBirthdayText();
    }

}
