/*
 * Dialog click listener that starts a LogoutTask for the settings activity it holds, whatever
 * button index it receives, passing no arguments to execute.
 */
package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

import hk.pridefen.taldazo.SettingActivityBase;

public class LogoutConfirmListener
  implements DialogInterface.OnClickListener
{
  final SettingActivityBase activity;
  
  public LogoutConfirmListener(SettingActivityBase paramSettingPageActivity)
  {
    activity = paramSettingPageActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    new LogoutTask(activity).execute(new String[0]);
  }
}
