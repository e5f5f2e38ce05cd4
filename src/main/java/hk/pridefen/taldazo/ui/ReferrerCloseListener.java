/*
 * Click listener for SetupReferrerActivity that finishes the activity only when the clicked view
 * has the setup_referrer_close id; any other view is ignored.
 */
package hk.pridefen.taldazo.ui;

import hk.pridefen.taldazo.R;

import android.view.View;

class ReferrerCloseListener
  implements View.OnClickListener
{
  final SetupReferrerActivity activity;
  
  ReferrerCloseListener(SetupReferrerActivity paramSetupReferrerActivity)
  {
    activity = paramSetupReferrerActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.setup_referrer_close) {
      activity.finish();
    }
  }
}
