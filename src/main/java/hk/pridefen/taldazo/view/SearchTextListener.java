/*
 * Receives the search box text as one string after each change.
 */
package hk.pridefen.taldazo.view;

public interface SearchTextListener{
  
  public void onTextChanged(String text);
}
