/*
 * Callback a contact search view calls when its search control is clicked.
 */
package hk.pridefen.taldazo.view;

public interface ContactSearchCallback{
  
  public void onSearchClicked();
}
