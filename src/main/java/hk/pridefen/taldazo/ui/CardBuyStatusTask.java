/*
 * Fetches the user's balance for the card purchase screen and turns it into two activity flags.
 * The background step posts tel_number from activity.username to the balance URL and parses the
 * reply into a Balance, or gives null on any exception. The UI step then sets detailsLoaded and
 * discountFlag and, in monthly mode, redraws the plan buttons from them.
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

class CardBuyStatusTask
  extends AsyncTask<Void, Void, Balance>
{
  final RechargeCardBuyActivity activity;
  
  CardBuyStatusTask(RechargeCardBuyActivity paramRechargeCardBuyActivity)
  {
    activity = paramRechargeCardBuyActivity;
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
    // loadingBar may be null, so it is checked before being set to GONE (8).
    if (activity.loadingBar != null) {
      activity.loadingBar.setVisibility(8);
    }
    // A null Balance skips all updates and leaves detailsLoaded and discountFlag unchanged.
    if (paramBalance != null)
    {
      if ("success".equals(paramBalance.getRemark()))
      {
        activity.detailsLoaded = true;
        MonthlyBanlance localMonthlyBanlance = paramBalance.getMonthlyBalance();
        // discountFlag is false when there is no monthly balance or its bonus minutes are exactly
        // 0, and true otherwise, including a null count: 30 minutes gives true, null gives true, 0
        // gives false.
        if (localMonthlyBanlance == null)
        {
          activity.discountFlag = false;
        }
        else
        {
          Integer localInteger = localMonthlyBanlance.getBonusMinute();
          if ((localInteger != null) && (localInteger.intValue() == 0)) {
            activity.discountFlag = false;
          } else {
            activity.discountFlag = true;
          }
        }
        if (activity.monthlyMode) {
          activity.updatePlanButtons(true, activity.discountFlag);
        }
      }
      else
      {
        activity.detailsLoaded = false;
      }
    }
    super.onPostExecute(paramBalance);
  }
  
  @Override
  protected void onPreExecute()
  {
    if (activity.loadingBar != null) {
      activity.loadingBar.setVisibility(8);
    }
    super.onPreExecute();
  }
}
