/*
 * Closes the usage guide when either the skip group or the start button is tapped. If the guide
 * was opened with source "SPLASH", it starts LoginActivity first.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.view.View;

import hk.pridefen.taldazo.LoginActivity;
import hk.pridefen.taldazo.R;

class UsageGuideClickListener implements View.OnClickListener {

    final UsageGuideActivity activity;

    UsageGuideClickListener(final UsageGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skip_button_group) {
            // Any other source, including null, only finishes the guide and starts nothing.
            if ("SPLASH".equals(activity.source)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
            activity.finish();
        } else if (id == R.id.start_button) {
            if ("SPLASH".equals(activity.source)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }

}
