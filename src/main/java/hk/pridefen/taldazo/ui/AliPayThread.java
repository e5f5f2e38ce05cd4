/*
 * Runs an AliPay payment for one order string on its own thread, logs the returned result, and
 * sends it to the activity's handler as a Message with what 1 and the result string in obj.
 */
package hk.pridefen.taldazo.ui;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

import hk.taldazo.common.log.Logger;

class AliPayThread
  extends Thread
{
  final RechargeCardBuyActivity activity;
  final String orderInfo;
  
  AliPayThread(RechargeCardBuyActivity paramRechargeCardBuyActivity, String paramString)
  {
    activity = paramRechargeCardBuyActivity;
    orderInfo = paramString;
  }
  
  @Override
  public void run()
  {
    AliPay localAliPay = new AliPay(activity, activity.handler);
    String str = localAliPay.pay(orderInfo);
    Logger.log("RechargeCardBuyActivity", "result = " + str);
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = str;
    activity.handler.sendMessage(localMessage);
  }
}
