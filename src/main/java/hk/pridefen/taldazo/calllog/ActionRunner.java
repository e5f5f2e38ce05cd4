/*
 * Holds an activity, the settings and a dialog flag. run starts an ActionTask for the given
 * UpdateVersionInfo, and the task reads settings and showDialog back from this object.
 */
package hk.pridefen.taldazo.calllog;

import android.app.Activity;

import hk.pridefen.taldazo.model.UpdateVersionInfo;
import hk.pridefen.taldazo.config.Settings;

public class ActionRunner {
    private final Activity activity;
    final Settings settings;
    final boolean showDialog;

    public ActionRunner(Activity activity, Settings account) {
        // The two-argument form shows the progress dialog.
        this(activity, account, true);
    }

    public ActionRunner(Activity activity, Settings account, boolean showDialog) {
        this.activity = activity;
        this.settings = account;
        this.showDialog = showDialog;
    }

    public void run(UpdateVersionInfo action) {
        new ActionTask(this.activity, this, action).execute(new Void[0]);
    }
}
