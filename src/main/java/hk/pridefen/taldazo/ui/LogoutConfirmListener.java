package hk.pridefen.taldazo.ui;

import android.content.DialogInterface;

/**
 * Starts logout for any button of its dialog, because paramInt is not checked.
 */
class LogoutConfirmListener
  implements DialogInterface.OnClickListener
{
  final SettingPageActivity activity;
  
  LogoutConfirmListener(SettingPageActivity paramSettingPageActivity)
  {
    activity = paramSettingPageActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    new LogoutTask(activity).execute(new String[0]);
  }
}
