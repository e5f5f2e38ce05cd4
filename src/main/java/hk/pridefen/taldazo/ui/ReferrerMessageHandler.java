/*
 * Shows the outcome of a referrer submission sent as a Message: what 1 means success and what 2
 * means failure. An optional prompt string in the message data replaces the default text.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class ReferrerMessageHandler
  extends Handler
{
  final SetupReferrerActivity activity;
  
  ReferrerMessageHandler(SetupReferrerActivity paramSetupReferrerActivity)
  {
    activity = paramSetupReferrerActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    // getData() creates an empty Bundle when none was set, so a missing prompt yields null and
    // falls back to the default text.
    String str = paramMessage.getData().getString("prompt");
    if (paramMessage.what == 1)
    {
      if (!TextUtils.isEmpty(str)) {
        Toast.makeText(activity, str, 1).show();
      } else {
        Toast.makeText(activity, activity.getString(R.string.submit_success), 0).show();
      }
      // Only the success case closes the screen; on failure the user stays on it.
      activity.finish();
    }
    else if (paramMessage.what == 2)
    {
      if (!TextUtils.isEmpty(str)) {
        Toast.makeText(activity, str, 0).show();
      } else {
        Toast.makeText(activity, activity.getString(R.string.set_referrer_fail), 0).show();
      }
    }
    super.handleMessage(paramMessage);
  }
}
