/*
 * Creates a merchant order on the server and starts payment for it, with progress shown from
 * onPreExecute until onPostExecute. The request carries user_number, card_typeid and card_price,
 * plus activate_now from activity.selectedPlan only in monthly mode. The reply is parsed into a
 * PayInfo, or null on any exception. A successful PayInfo goes as XML to PayExecutor, a failed one
 * shows its text in a long toast, and null shows a generic error prompt.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.MerchantOrderParser;
import hk.pridefen.taldazo.payment.PayExecutor;
import hk.pridefen.taldazo.pay.PayInfo;

class CardOrderTask
  extends AsyncTask<Void, Void, PayInfo>
{
  final RechargeCardBuyActivity activity;
  
  CardOrderTask(RechargeCardBuyActivity paramRechargeCardBuyActivity)
  {
    activity = paramRechargeCardBuyActivity;
  }
  
  @Override
  protected PayInfo doInBackground(Void... paramVarArgs)
  {
    PayInfo localPayInfo;
    try
    {
      JSONObject localObject1 = new JSONObject();
      localObject1.put("user_number", activity.username);
      // typeId is sent as a string by concatenation, so 5 becomes "5".
      localObject1.put("card_typeid", "" + activity.typeId);
      localObject1.put("card_price", activity.price);
      if (activity.monthlyMode) {
        localObject1.put("activate_now", activity.selectedPlan);
      }
      String str = LabelFormatter.getStatusText(activity, R.string.union_pay_url);
      ApiRequest localApiRequest = new ApiRequest(str, localObject1, new MerchantOrderParser());
      localPayInfo = (PayInfo)NetUtil.postRequest(activity, localApiRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localPayInfo = null;
    }
    return localPayInfo;
  }
  
  @Override
  protected void onPostExecute(PayInfo paramPayInfo)
  {
    activity.hideProgress();
    if (paramPayInfo != null)
    {
      try
      {
        if (paramPayInfo.isSuccess()) {
          new PayExecutor().pay(activity, paramPayInfo.toXml());
        } else {
          Toast.makeText(activity, paramPayInfo.getText(), 1).show();
        }
      }
      catch (Exception localException)
      {
        // Errors from building the XML or starting payment are only logged, so the user sees no
        // message for them.
        Logger.log("RechargeCardBuyActivity", "Exception is " + localException);
      }
    }
    else
    {
      Toast.makeText(activity, R.string.unionpay_error_prompt1, 0).show();
    }
    super.onPostExecute(paramPayInfo);
  }
  
  @Override
  protected void onPreExecute()
  {
    activity.showProgress();
    super.onPreExecute();
  }
}
