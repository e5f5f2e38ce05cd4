/*
 * Asks the server for the status of a UnionPay merchant order and shows the result. The background
 * step posts user_number and merchantOrderId to the check URL and parses the reply into a string
 * map, or gives null on any exception. onPostExecute toasts the server text, and a null map
 * triggers a retry.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ResultMapParser;

class UnionPayCheckTask
  extends AsyncTask<Void, Void, Map<String, String>>
{
  final RechargeCardBuyActivity activity;
  private String userNumber;
  private String orderId;
  /**
   * Counts the null replies seen so far across this task and its retries; each new task starts at
   * 0 unless the caller overwrites it.
   */
  int retryCount;
  
  public UnionPayCheckTask(RechargeCardBuyActivity paramRechargeCardBuyActivity, String paramString1, String paramString2)
  {
    activity = paramRechargeCardBuyActivity;
    userNumber = paramString1;
    orderId = paramString2;
    retryCount = 0;
  }
  
  @Override
  protected Map<String, String> doInBackground(Void... paramVarArgs)
  {
    Logger.e("RechargeCardBuyActivity", "UnionPayCheckTask--doInBackground:i=" + retryCount);
    Map<String, String> localMap;
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("user_number", userNumber);
      localJSONObject.put("merchantOrderId", orderId);
      String str = LabelFormatter.getStatusText(activity, R.string.union_pay_check_url);
      ApiRequest localApiRequest = new ApiRequest(str, localJSONObject, new ResultMapParser());
      localMap = (Map<String, String>)NetUtil.postRequest(activity, localApiRequest);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localMap = null;
    }
    return localMap;
  }
  
  @Override
  protected void onPostExecute(Map<String, String> paramMap)
  {
    if (paramMap != null)
    {
      if ("success".equals(paramMap.get("result")))
      {
        Logger.e("RechargeCardBuyActivity", "UnionPayCheckTask--result:" + paramMap.get("result"));
        String str = paramMap.get("text");
        // On success the text is toasted without the emptiness check used in the other branch.
        Toast.makeText(activity, str, 1).show();
      }
      else
      {
        String str = paramMap.get("text");
        // A non-success reply with empty text shows nothing to the user.
        if (!TextUtils.isEmpty(str))
        {
          Logger.e("RechargeCardBuyActivity", "UnionPayCheckTask--result-->" + paramMap.get("result"));
          Logger.e("RechargeCardBuyActivity", "UnionPayCheckTask--text-->" + paramMap.get("text"));
          Toast.makeText(activity, str, 1).show();
        }
      }
    }
    else
    {
      Logger.e("RechargeCardBuyActivity", "UnionPayCheckTask--result:null");
      retryCount += 1;
      // repeats the check once, on a new task that keeps the count
      if (retryCount < 2) {
        // An AsyncTask instance runs only once, so the retry needs a new task. The first null
        // moves the count to 1 and starts a retry; the retry's null moves it to 2 and stops, so at
        // most two requests are made.
        UnionPayCheckTask retry = new UnionPayCheckTask(activity, userNumber, orderId);
        retry.retryCount = retryCount;
        retry.execute(new Void[0]);
      }
    }
    super.onPostExecute(paramMap);
  }
}
