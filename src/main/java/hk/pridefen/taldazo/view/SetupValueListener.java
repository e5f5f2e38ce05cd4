/*
 * Receives a setup row together with its new boolean check value.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

public interface SetupValueListener{
  
  public void onValueChanged(View view, boolean value);
}
