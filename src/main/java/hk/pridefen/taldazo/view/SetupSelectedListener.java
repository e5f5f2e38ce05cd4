/*
 * Listener a setup row calls before it handles a click and on selection.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

public interface SetupSelectedListener{
  
  public void onSelected(View view);
  public void onPreSelect(View view);
}
