/*
 * Loads the list of recharge cards for RechargeMainActivity and shows it in the activity's item
 * list. On a success result the background step stores the card list, the monthly card list and
 * the notify_url value in activity fields and returns the card list. Any other reply or an
 * exception returns null, and the list view then gets no new adapter.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hk.pridefen.taldazo.adapter.BillListAdapter;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.RechargeCard;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.CardListParser;

class LoadCardListTask
  extends AsyncTask<Void, Void, List<RechargeCard>>
{
  final RechargeMainActivity activity;
  
  LoadCardListTask(RechargeMainActivity paramRechargeMainActivity)
  {
    activity = paramRechargeMainActivity;
  }
  
  @Override
  protected List<RechargeCard> doInBackground(Void... paramVarArgs)
  {
    try
    {
      String str = LabelFormatter.getPrefixedText(activity, R.string.get_cardlist_url);
      // The request is sent with a null body.
      ApiRequest localApiRequest = new ApiRequest(str, null, new CardListParser());
      Map localMap = (Map)NetUtil.postRequest(activity, localApiRequest);
      if ((localMap != null) && ("success".equals((String)localMap.get("result"))))
      {
        // notify_url goes into activity.username, which RechargeTypeItemClickListener later needs
        // to be non-null before it opens the buy screen.
        activity.username = ((String)localMap.get("notify_url"));
        activity.items = ((List)localMap.get("cardList"));
        activity.rechargeCards = ((ArrayList)localMap.get("monthlyCardList"));
        return activity.items;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(List<RechargeCard> paramList)
  {
    super.onPostExecute(paramList);
    // The loading bar is hidden even when loading failed.
    activity.loadingBar.setVisibility(8);
    if (paramList != null)
    {
      BillListAdapter localBillListAdapter = new BillListAdapter(activity, paramList);
      activity.itemList.setAdapter(localBillListAdapter);
    }
  }
  
  @Override
  protected void onPreExecute()
  {
    activity.loadingBar.setVisibility(0);
    super.onPreExecute();
  }
}
