/*
 * Mirrors changes of activity.settingCheckBox into activity.settings by calling setSettingChecked
 * and then saveSettingChecked with the new state; changes on any other button are ignored.
 */
package hk.pridefen.taldazo.ui;

import android.widget.CompoundButton;

class SettingSwitchListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SettingPageActivity activity;
  
  SettingSwitchListener(SettingPageActivity paramSettingPageActivity)
  {
    activity = paramSettingPageActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramCompoundButton == activity.settingCheckBox)
    {
      activity.settings.setSettingChecked(paramBoolean);
      activity.settings.saveSettingChecked(paramBoolean);
    }
  }
}
