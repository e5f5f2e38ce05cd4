/*
 * Asks the update URL for the latest version and reports the outcome on the settings page. The
 * background step compares the server version with the installed version name and publishes either
 * the UpdateVersionInfo or null. onProgressUpdate hands a non-null info to ActionRunner and shows
 * the already-newest message for null. The Boolean result only says whether an exception occurred,
 * and onPostExecute then hides the progress shown in onPreExecute.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.os.AsyncTask;

import org.json.JSONObject;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.UpdateVersionInfo;
import hk.pridefen.taldazo.calllog.ActionRunner;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.network.SignatureChecker;
import hk.pridefen.taldazo.parser.AppUpdateParser;

class CheckUpdateTask
  extends AsyncTask<Void, UpdateVersionInfo, Boolean>
{
  final SettingPageActivity activity;
  
  CheckUpdateTask(SettingPageActivity paramSettingPageActivity)
  {
    activity = paramSettingPageActivity;
  }
  
  @Override
  protected Boolean doInBackground(Void... paramVarArgs)
  {
    boolean bool;
    try
    {
      JSONObject localObject = new JSONObject();
      String str1 = LabelFormatter.getPrefixedText(activity, R.string.check_updateversion_url);
      ApiRequest localApiRequest = new ApiRequest(str1, localObject, new AppUpdateParser());
      UpdateVersionInfo localUpdateVersionInfo = (UpdateVersionInfo)NetUtil.postRequest(activity, localApiRequest);
      if (localUpdateVersionInfo != null)
      {
        String localVersionName = SignatureChecker.getVersionName(activity);
        String str = localUpdateVersionInfo.getVersion();
        // a null entry means no newer version is available
        if (SignatureChecker.isNewerVersion(localVersionName, str)) {
          publishProgress(new UpdateVersionInfo[] { localUpdateVersionInfo });
        } else {
          publishProgress(new UpdateVersionInfo[] {
            null });
        }
      }
      else
      {
        // A null response also publishes null, so the user sees the already-newest message rather
        // than an error.
        publishProgress(new UpdateVersionInfo[] { localUpdateVersionInfo });
      }
      // true covers every outcome above; only an exception reaches false.
      bool = true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      bool = false;
    }
    return Boolean.valueOf(bool);
  }
  
  @Override
  protected void onPostExecute(Boolean paramBoolean)
  {
    activity.hideProgress();
    // Shown only when the background step threw; a null response does not get here.
    if (!paramBoolean.booleanValue()) {
      MessageHelper.showMessage(activity, R.string.signin_failed_info);
    }
  }
  
  @Override
  protected void onProgressUpdate(UpdateVersionInfo... paramVarArgs)
  {
    // Exactly one element is published each time, so only index 0 is read.
    if (paramVarArgs[0] != null) {
      new ActionRunner(activity, activity.settings).run(paramVarArgs[0]);
    } else {
      MessageHelper.showMessage(activity, R.string.alreay_newest_version);
    }
  }
  
  @Override
  protected void onPreExecute()
  {
    activity.showProgress(activity.getString(R.string.loading));
    super.onPreExecute();
  }
}
