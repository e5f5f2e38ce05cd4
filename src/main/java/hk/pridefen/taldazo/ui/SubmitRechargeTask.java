/*
 * Submits a recharge card for the phone number typed in RechargeActivity and reports the outcome.
 * The background step keeps the server text in message and returns true for a success result and
 * false for failed. It returns null for any other result, a null reply or an exception.
 * onPostExecute picks the prompt from that pair and always refreshes the captcha. Progress is
 * shown in onPreExecute and hidden in onPostExecute.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.RechargeResult;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.PurchaseParser;

class SubmitRechargeTask
  extends AsyncTask<Void, Void, Boolean>
{
  final RechargeActivity activity;
  /**
   * Written by doInBackground and read by onPostExecute; it stays null when no reply came back.
   */
  private String message = null;
  
  SubmitRechargeTask(RechargeActivity paramRechargeActivity)
  {
    activity = paramRechargeActivity;
  }
  
  @Override
  protected Boolean doInBackground(Void... paramVarArgs)
  {
    try
    {
      JSONObject localObject = new JSONObject();
      localObject.put("rechargetype", "normal");
      JSONObject localContext = new JSONObject();
      // The trimmed texts of usernameEdit, emailEdit and passwordEdit go into the nested context
      // object as telnumber, cardnumber and cardpassword.
      localContext.put("telnumber", activity.usernameEdit.getText().toString().trim());
      localContext.put("cardnumber", activity.emailEdit.getText().toString().trim());
      localContext.put("cardpassword", activity.passwordEdit.getText().toString().trim());
      // activate_now is sent only in STATE_LOAD mode, taking selectedOption.
      if (activity.mode == RechargeActivity.STATE_LOAD) {
        localContext.put("activate_now", activity.selectedOption);
      }
      localObject.put("context", localContext);
      String str = LabelFormatter.getPrefixedText(activity, R.string.recharge_request_url);
      ApiRequest localApiRequest = new ApiRequest(str, localObject, new PurchaseParser());
      RechargeResult localRechargeResult = (RechargeResult)NetUtil.postRequest(activity, localApiRequest);
      if (localRechargeResult != null)
      {
        message = localRechargeResult.getText();
        if ("success".equals(localRechargeResult.getResult())) {
          return Boolean.valueOf(true);
        }
        if ("failed".equals(localRechargeResult.getResult())) {
          return Boolean.valueOf(false);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(Boolean paramBoolean)
  {
    activity.hideProgress();
    if (paramBoolean != null)
    {
      if (paramBoolean.booleanValue())
      {
        // An empty server text gets a short toast, while a non-empty one is shown in a dialog that
        // the user must dismiss.
        if (TextUtils.isEmpty(message)) {
          Toast.makeText(activity, R.string.recharge_success, 0).show();
        } else {
          new AlertDialog.Builder(activity).setTitle(R.string.recharge).setMessage(message).setPositiveButton(R.string.ok, new DismissDialogListener3(this)).create().show();
        }
        activity.refreshCaptcha();
        // Only success clears all the inputs; failure clears just the captcha field.
        activity.clearInputs();
      }
      else
      {
        if (TextUtils.isEmpty(message)) {
          Toast.makeText(activity, activity.getResources().getString(R.string.recharge_failed), 0).show();
        } else {
          Toast.makeText(activity, message, 0).show();
        }
        activity.refreshCaptcha();
        activity.captchaEdit.setText("");
      }
    }
    else
    {
      // A null result uses the generic failure text, even if message was set by an unknown result
      // value.
      Toast.makeText(activity, activity.getResources().getString(R.string.recharge_failed), 0).show();
      activity.refreshCaptcha();
      activity.captchaEdit.setText("");
    }
    super.onPostExecute(paramBoolean);
  }
  
  @Override
  protected void onPreExecute()
  {
    activity.showProgress();
    super.onPreExecute();
  }
}
