/*
 * Starts ConferenceService with the given contacts attached as a parcelable list under
 * "contact_list".
 */
package hk.pridefen.taldazo.conference;

import android.content.Intent;

import hk.pridefen.taldazo.conference.core.ConferenceService;

import java.util.ArrayList;

class GroupStartServiceRunnable implements Runnable {
    final GroupCommunicateActivity activity;
    final ArrayList contacts;

    GroupStartServiceRunnable(final GroupCommunicateActivity activity, final ArrayList contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        Intent serviceIntent = new Intent(activity, ConferenceService.class);
        // The raw list is passed unchecked, so every element must be Parcelable when the extras
        // are written.
        serviceIntent.putParcelableArrayListExtra("contact_list", contacts);
        activity.startService(serviceIntent);
    }
}
