/*
 * Logs the user out and returns to the login screen. A non-cancelable progress dialog is shown
 * first. Then activity.logout() runs in the background, followed by a fixed 2000 ms pause. Back on
 * the UI thread the task stops TaldaZoService, dismisses the dialog, finishes the live
 * MainActivity if one exists, starts LoginActivity and finishes the settings activity.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import hk.pridefen.taldazo.SettingActivityBase;
import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.LoginActivity;
import hk.pridefen.taldazo.MainActivity;

class LogoutTask
  extends AsyncTask<String, Void, Void>
{
  private ProgressDialog progressDialog;
  final SettingActivityBase activity;
  
  public LogoutTask(SettingActivityBase paramSettingPageActivity)
  {
    activity = paramSettingPageActivity;
  }
  
  @Override
  protected void onPostExecute(Void paramVoid)
  {
    try
    {
      Intent localIntent = new Intent("android.intent.action.MAIN").setClass(activity, TaldaZoService.class);
      // A failure to stop the service is printed, and the rest of the teardown still runs.
      activity.stopService(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    try
    {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if (MainActivity.isInstantiated())
    {
      // finish comes before unregisterListeners, and both call getInstance() only after
      // isInstantiated() reports an instance.
      MainActivity.getInstance().finish();
      MainActivity.getInstance().unregisterListeners();
    }
    Intent localIntent = new Intent(activity, LoginActivity.class);
    activity.startActivity(localIntent);
    activity.finish();
  }
  
  @Override
  protected Void doInBackground(String... paramVarArgs)
  {
    activity.logout();
    try
    {
      Thread.sleep(2000L);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    return null;
  }
  
  @Override
  protected void onPreExecute()
  {
    progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.logouting), false, false);
    progressDialog.show();
  }
}
