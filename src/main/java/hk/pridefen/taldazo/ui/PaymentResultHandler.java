package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.alipay.PayResult;

/**
 * Builds a PayResult from msg.obj for every message, so obj must be a String or null.
 */
class PaymentResultHandler
  extends Handler
{
  final RechargeCardBuyActivity activity;
  
  PaymentResultHandler(RechargeCardBuyActivity paramRechargeCardBuyActivity)
  {
    activity = paramRechargeCardBuyActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    PayResult localPayResult = new PayResult((String)paramMessage.obj);
    switch (paramMessage.what)
    {
    // Both what values show the result message. Other values are ignored.
    case 1:
    case 2:
      Toast.makeText(activity, localPayResult.getMessage(), 0).show();
      break;
    default:
      break;
    }
  }
}
