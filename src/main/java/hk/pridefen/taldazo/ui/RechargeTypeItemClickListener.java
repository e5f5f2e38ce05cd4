/*
 * Opens RechargeCardBuyActivity for the clicked card, passing its typeId, subject, detail, price
 * and options as extras and activity.username as notify_url.
 */
package hk.pridefen.taldazo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hk.pridefen.taldazo.model.RechargeCard;

class RechargeTypeItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RechargeMainActivity activity;
  
  RechargeTypeItemClickListener(RechargeMainActivity paramRechargeMainActivity)
  {
    activity = paramRechargeMainActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent(activity, RechargeCardBuyActivity.class);
    RechargeCard localRechargeCard = (RechargeCard)paramAdapterView.getItemAtPosition(paramInt);
    int typeId = localRechargeCard.getTypeId();
    // Only a negative typeId also sends the activity's rechargeCards list under
    // monthlyRechargeCard.
    if (typeId < 0) {
      localIntent.putExtra("monthlyRechargeCard", activity.rechargeCards);
    }
    localIntent.putExtra("typeId", typeId);
    localIntent.putExtra("subject", localRechargeCard.getSubject());
    localIntent.putExtra("detail", localRechargeCard.getDetail());
    localIntent.putExtra("price", localRechargeCard.getPrice());
    localIntent.putExtra("discountable", localRechargeCard.getOptions());
    // The buy screen starts only when username is set, which LoadCardListTask does after a success
    // result; before that a click does nothing.
    if (activity.username != null)
    {
      localIntent.putExtra("notify_url", activity.username);
      activity.startActivity(localIntent);
    }
  }
}
