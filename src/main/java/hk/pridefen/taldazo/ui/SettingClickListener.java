/*
 * Dispatches clicks on the settings page rows by view id, all from onPreSelect. The actions are
 * the web page, logout, about, update check, rate page, usage guide and dial introduction.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.content.Intent;
import android.view.View;

import hk.taldazo.common.log.LogcatService;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.view.SetupSelectedListener;

class SettingClickListener
  implements SetupSelectedListener
{
  final SettingPageActivity activity;
  
  SettingClickListener(SettingPageActivity paramSettingPageActivity)
  {
    activity = paramSettingPageActivity;
  }
  
  @Override
  public void onPreSelect(View paramView)
  {
    // The ids are compared as raw numbers, so they must match the ids of the views this listener
    // is attached to.
    int i = paramView.getId();
    if (i == 2131100497)
    {
      activity.openWebPage();
      return;
    }
    if (i == 2131100498)
    {
      // When the logcat flag string parses as true, LogcatService is stopped before the logout
      // prompt; any Throwable from that is printed and the prompt still opens.
      if (Boolean.parseBoolean(activity.getString(R.id.logcat_enabled))) {
        try
        {
          Intent localIntent = new Intent(activity, LogcatService.class);
          activity.stopService(localIntent);
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
        }
      }
      activity.confirmLogout();
      return;
    }
    if (i == 2131100496)
    {
      activity.openAbout();
      return;
    }
    if (i == 2131100494)
    {
      // The update check runs only with a network; otherwise the same message as a failed check is
      // shown.
      if (MessageHelper.isNetworkAvailable(activity))
      {
        new CheckUpdateTask(activity).execute(new Void[0]);
        return;
      }
      MessageHelper.showMessage(activity, R.string.signin_failed_info);
      return;
    }
    if (i == 2131100492)
    {
      Intent localIntent = new Intent(activity, WebActivity.class);
      localIntent.putExtra("url", activity.getResources().getString(R.string.taldazo_rate_url));
      localIntent.putExtra("title", activity.getResources().getString(R.string.taldazo_rate));
      activity.startActivity(localIntent);
      return;
    }
    if (i == 2131100495)
    {
      Intent localIntent = new Intent(activity, UsageGuideActivity.class);
      activity.startActivity(localIntent);
      return;
    }
    if (i == 2131100493)
    {
      Intent localIntent = new Intent(activity, DialIntroduceActivity.class);
      activity.startActivity(localIntent);
    }
  }
  
  /**
   * Nothing happens after selection; every action runs in onPreSelect.
   */
  @Override
  public void onSelected(View paramView) {}
}
