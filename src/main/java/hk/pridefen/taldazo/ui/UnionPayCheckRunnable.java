/*
 * Runnable that starts a UnionPayCheckTask with activity.username, read when run rather than when
 * built, and with the order id fixed at construction.
 */
package hk.pridefen.taldazo.ui;

class UnionPayCheckRunnable
  implements Runnable
{
  final RechargeCardBuyActivity activity;
  final String orderId;
  
  UnionPayCheckRunnable(RechargeCardBuyActivity paramRechargeCardBuyActivity, String paramString)
  {
    activity = paramRechargeCardBuyActivity;
    orderId = paramString;
  }
  
  @Override
  public void run()
  {
    new UnionPayCheckTask(activity, activity.username, orderId).execute(new Void[0]);
  }
}
