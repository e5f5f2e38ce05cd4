package hk.pridefen.taldazo.ui;

import android.view.View;

/**
 * Closes the activity only for the view with this id. Other clicks are ignored.
 */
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
    if (paramView.getId() == 2131099909) {
      activity.finish();
    }
  }
}
