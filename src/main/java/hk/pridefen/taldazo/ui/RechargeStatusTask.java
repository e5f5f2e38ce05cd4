/*
 * Fetches the user's balance for RechargeActivity and sets its loaded and optionSelected flags
 * from it. The background step posts tel_number from activity.username to the balance URL and
 * returns the parsed Balance, or null on any exception. onPostExecute acts only on a non-null
 * Balance whose remark is success, and then always calls selectOption(true, optionSelected).
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.os.AsyncTask;

import org.json.JSONObject;

import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.Balance;
import hk.pridefen.taldazo.model.MonthlyBanlance;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.BalanceParser;

class RechargeStatusTask
  extends AsyncTask<Void, Void, Balance>
{
  final RechargeActivity activity;
  
  RechargeStatusTask(RechargeActivity paramRechargeActivity)
  {
    activity = paramRechargeActivity;
  }
  
  @Override
  protected Balance doInBackground(Void... paramVarArgs)
  {
    Balance localBalance;
    try
    {
      JSONObject localJSONObject = new JSONObject();
      String str = LabelFormatter.getTitledText(activity, R.string.balance_request_url);
      ApiRequest localApiRequest = new ApiRequest(str, localJSONObject, new BalanceParser());
      localJSONObject.put("tel_number", activity.username);
      localBalance = (Balance)NetUtil.postRequestPlain(activity, localApiRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localBalance = null;
    }
    return localBalance;
  }
  
  @Override
  protected void onPostExecute(Balance paramBalance)
  {
    // Null or non-success replies change nothing, so loaded keeps whatever value it had.
    if ((paramBalance != null) && ("success".equals(paramBalance.getRemark())))
    {
      activity.loaded = true;
      MonthlyBanlance localMonthlyBanlance = paramBalance.getMonthlyBalance();
      // optionSelected ends false with no monthly balance or exactly 0 bonus minutes, and true
      // otherwise: 0 gives false, while 45 or a null count gives true.
      if (localMonthlyBanlance == null)
      {
        activity.optionSelected = false;
      }
      else
      {
        Integer localInteger = localMonthlyBanlance.getBonusMinute();
        if ((localInteger != null) && (localInteger.intValue() == 0)) {
          activity.optionSelected = false;
        } else {
          activity.optionSelected = true;
        }
      }
      activity.selectOption(true, activity.optionSelected);
    }
    super.onPostExecute(paramBalance);
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
