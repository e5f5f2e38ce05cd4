/*
 * Listener told before and when a detail setup row is selected.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

public interface DetailSelectedListener{
  
  public void onSelected(View view);
  public void onPreSelect(View view);
}
