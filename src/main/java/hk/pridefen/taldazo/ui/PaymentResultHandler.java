package hk.pridefen.taldazo.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hk.pridefen.taldazo.alipay.PayResult;

/**
 * Builds a PayResult from msg.obj for what 1 and 2, so obj must then be a String or null.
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
    switch (paramMessage.what)
    {
    // Both what values show the result message. Other values are ignored.
    case 1:
    case 2:
      Toast.makeText(activity, new PayResult((String)paramMessage.obj).getMessage(), 0).show();
      break;
    default:
      break;
    }
  }
}
