/*
 * Relays a check change from the layout's check box or radio button to its valueListener, passing
 * the layout rather than the button, and drops it when none is set.
 */
package hk.pridefen.taldazo.view;

import android.widget.CompoundButton;

class SetupCheckedListener implements CompoundButton.OnCheckedChangeListener{
  
  final SetupLinearLayout layout;
  
  SetupCheckedListener(SetupLinearLayout layout){
    this.layout = layout;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
    if(layout.valueListener!=null){
      layout.valueListener.onValueChanged(layout, isChecked);
    }
  }
  
}
